/*
 * Binds shopping-cart items to list rows, showing an image, names, prices with a discount label, a
 * checkbox and an editable quantity with plus and minus buttons. Checkbox states live in the
 * static mChecked list, indexed by row position in parallel with slist. When a row's quantity text
 * changes, the item's quantity is updated, the caller's Handler gets empty message 1, and the
 * change is saved. A logged-in member's change goes to the server through editShopCart, and a
 * guest's change goes to the "shopInfo" preference under "Cart". Tapping a row opens
 * GoodInfoActivity for that item.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页面ListView适配器
 * 
 * 
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
@SuppressLint("InflateParams")
public class ShopCartAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Static, so it is shared by all instances, and each constructor replaces it with a new list;
	 * entry i holds the checked state of slist entry i.
	 */
	public static List<Boolean> mChecked;
	List<ShopInfo> slist;
	ImageLoader loader;
	TextView tv_save_money;
	TextView tv_money;
	TextView tv_confirm, tv_cancle;
	/**
	 * Receives empty message 1 after every quantity change so the owner can react to the new cart
	 * contents.
	 */
	Handler handler;
	ConnectUtil connectUtil;
	/**
	 * Overwritten on each getView call with the quantity text of the row just bound.
	 */
	String num;

	public ShopCartAdapter(Context context, List<ShopInfo> slist,
			TextView tv_money, TextView tv_save_money, Handler handler) {
		this.slist = slist;
		this.context = context;
		this.mChecked = new ArrayList<Boolean>();
		this.loader = ImageLoader.getInstance();
		this.tv_money = tv_money;
		this.tv_save_money = tv_save_money;
		this.handler = handler;
		connectUtil = new ConnectUtil(context);
		// The same wine drawable is shown while loading, for an empty URL and on failure, and
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_one_wine)
				.showImageForEmptyUri(R.drawable.iv_one_wine)
				.showImageOnFail(R.drawable.iv_one_wine).cacheInMemory(true)
				.cacheOnDisc().build();
		// Must run after slist is assigned, because mChecked is sized from it.
		initDate();
	}

	/**
	 * 初化加载复选框
	 */
	public void initDate() {
		// Starts again with one false per item, so a check never passes to another row.
		mChecked.clear();
		for (int i = 0; i < slist.size(); i++) {
			mChecked.add(false);
		}
	}

	/**
	 * 传入list数据
	 * 
	 * @param slist
	 */
	public void setList(List<ShopInfo> slist) {
		// The list is kept by reference, and initDate then makes its checkbox entries anew.
		this.slist = slist;
		initDate();
	}

	/**
	 * 获得list数据
	 * 
	 * @return slist
	 */
	public List<ShopInfo> getList() {
		return slist;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return slist == null ? 0 : slist.size();
	}

	@Override
	public Object getItem(int position) {
		return slist == null ? null : slist.get(position);
	}

	/**
	 * 从集合中删除指定对象
	 * 
	 * @param info
	 */
	public void remove(ShopInfo info) {

		// Removes the first element equal to info; setList then makes mChecked anew for the rest.
		slist.remove(info);
		setList(slist);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A view is reused only when it carries a ViewHolder tag; otherwise a fresh row is
		// inflated and its child views are looked up.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_shop, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_wine_name);
			holder.iv_wine = (ImageView) convertView.findViewById(R.id.iv_wine);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_wine_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_save_money = (TextView) convertView
					.findViewById(R.id.tv_save_money);
			holder.tv_old_money = (TextView) convertView
					.findViewById(R.id.tv_old_money);
			// setFlags replaces all paint flags with the strike-through flag alone.
			holder.tv_old_money.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);// 划线
			holder.tv_jia = (TextView) convertView.findViewById(R.id.tv_jia);
			holder.tv_jian = (TextView) convertView.findViewById(R.id.tv_jian);
			holder.et_num = (EditText) convertView.findViewById(R.id.et_num);
			holder.cb_check = (CheckBox) convertView
					.findViewById(R.id.cb_change);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		loader.displayImage(slist.get(position).getIconUrl(), holder.iv_wine,
				options);
		holder.tv_name.setText(slist.get(position).getChineseName().toString());
		holder.et_num.setText(slist.get(position).getQuantity().toString());
		// A discount is shown only when goodPrice is present, not "0.00" and numerically below
		// markPrice. For example, goodPrice 80.00 and markPrice 100.00 give 80/100*10 = 8.0, shown
		// as "8.0折". A non-numeric price string makes parseDouble throw.
		if (slist.get(position).getGoodPrice() != null
				&& !"".equals(slist.get(position).getGoodPrice())
				&& !"0.00".equals(slist.get(position).getGoodPrice().toString())
				&& Double.parseDouble(slist.get(position).getGoodPrice()
						.toString()) < Double.parseDouble(slist.get(position)
						.getMarkPrice().toString())) {
			holder.tv_save_money.setVisibility(View.VISIBLE);
			holder.tv_old_money.setVisibility(View.VISIBLE);
			holder.tv_old_money.setText("￥"
					+ slist.get(position).getMarkPrice());
			holder.tv_money.setText(slist.get(position).getGoodPrice());
			System.out.println(slist.get(position).getGoodPrice().toString()
					+ "        "
					+ slist.get(position).getMarkPrice().toString());
			// Prints the same discount text that the next statement puts on the label.
			System.out
					.println(String
							.format("%.1f",
									Double.parseDouble(slist.get(position)
											.getGoodPrice().toString())
											/ Double.parseDouble(slist.get(
													position).getMarkPrice()
													.toString()) * 10)
							+ "折");
			holder.tv_save_money.setText(String.format("%.1f", Double
					.parseDouble(slist.get(position).getGoodPrice().toString())
					/ Double.parseDouble(slist.get(position).getMarkPrice()
							.toString()) * 10)
					+ "折");
		} else {
			// Without a discount the mark price is the current price, and GONE keeps the hidden
			// labels from taking space.
			holder.tv_money.setText(slist.get(position).getMarkPrice()
					.toString());
			holder.tv_save_money.setVisibility(View.GONE);
			holder.tv_old_money.setVisibility(View.GONE);
		}
		holder.tv_type
				.setText(slist.get(position).getEnglishName().toString());
		// Restores the checkbox from mChecked; setChecked here does not write back, because only a
		// click listener is attached.
		holder.cb_check.setChecked(mChecked.get(position));

		num = holder.et_num.getText().toString();
		// A final copy lets the anonymous listeners below reach this row's views.
		final ViewHolder holder1 = holder;
		holder.cb_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips both the widget and the stored state for this position.
				if (mChecked.get(position)) {
					holder1.cb_check.setChecked(false);
					mChecked.set(position, false);
				} else {
					holder1.cb_check.setChecked(true);
					mChecked.set(position, true);
				}

			}
		});
		holder.tv_jia.setTag(position);
		holder.tv_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the text is changed here; the watcher below then caps, stores and saves the
				// new quantity. Empty text makes parseInt throw.
				holder1.et_num.setText(String.valueOf(Integer
						.parseInt(holder1.et_num.getText().toString()) + 1));

			}
		});
		holder.tv_jian.setTag(position);
		holder.tv_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrementing stops at 1, so a quantity never drops below 1 through this button.
				if (Integer.parseInt(holder1.et_num.getText().toString()) <= 1) {
					holder1.et_num.setText("1");
				} else
					holder1.et_num.setText(String.valueOf(Integer
							.parseInt(holder1.et_num.getText().toString()) - 1));

			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodInfoActivity.class);
				// The detail screen receives the goods id and the st value as the extras "id" and
				// "st".
				intent.putExtra("id", slist.get(position).getGoodsId());
				intent.putExtra("st", slist.get(position).getSt());
				context.startActivity(intent);
			}
		});
		// A new watcher is added on every bind, so one EditText can carry several watchers at
		// once.
		holder.et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			String bnum;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Records the text before the edit so afterTextChanged can compare the parsed
				// number with it.
				bnum = holder1.et_num.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs only when the text differs from the stored quantity. The setText calls
				// below re-enter this watcher, and the nested pass stores and saves the corrected
				// value before the outer pass continues.
				if (!holder1.et_num.getText().toString()
						.equals(slist.get(position).getQuantity().toString())) {
					int num;
					String snum = holder1.et_num.getText().toString();
					// Empty text or "0" is replaced with "1".
					if (holder1.et_num.getText().toString().length() < 1
							|| "0".equals(holder1.et_num.getText().toString())) {
						holder1.et_num.setText("1");
					} else {
						num = Integer.parseInt(snum);
						// Rewrites the text in canonical form when its number equals the previous
						// text. For example, bnum "5" and typed "05" parse to 5, so the text
						// becomes "5".
						if (String.valueOf(num).equals(bnum)) {
							holder1.et_num.setText(String.valueOf(num));
						}
					}
					// Quantities are capped at 99.
					if (Integer.parseInt(holder1.et_num.getText().toString()) > 99) {
						holder1.et_num.setText("99");
					}
					// The item is updated before the handler is notified, so the owner sees the
					// new quantity.
					slist.get(position).setQuantity(
							holder1.et_num.getText().toString());
					handler.sendEmptyMessage(1);
					// A member's change goes to the server; otherwise the locally stored guest
					// cart is edited.
					if (MyApplication.user != null
							&& MyApplication.user.getMemberId() != null) {
						// The server payload is a one-element array holding goodsId, num and
						// cartId for this item.
						JSONArray mJsonArray = new JSONArray();
						JSONObject mJsonObject = new JSONObject();
						try {
							mJsonObject.put("goodsId", slist.get(position)
									.getGoodsId());
							mJsonObject.put("num", slist.get(position)
									.getQuantity());
							mJsonObject.put("cartId", slist.get(position)
									.getCartId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mJsonArray.put(mJsonObject);
						editShopCart(mJsonArray.toString());
					} else {

						String shopData = PreferencesUtil
								.getSharedPreferencesData("shopInfo", "Cart",
										context);
						// When no guest cart is stored yet, nothing is saved.
						if (shopData != null) {
							List<ShopInfo> list = new ArrayList<ShopInfo>();
							List<String> goods = new ArrayList<String>();
							list = connectUtil.parseArray(
									shopData, ShopInfo.class);
							// Sets the new quantity on every stored entry with this goods id and
							// collects all stored ids.
							for (int i = 0; i < list.size(); i++) {
								if (slist.get(position).getGoodsId()
										.equals(list.get(i).getGoodsId())) {
									list.get(i).setQuantity(
											holder1.et_num.getText().toString());
								}
								goods.add(list.get(i).getGoodsId());
							}
							System.out.println(slist.get(position).getGoodsId());
							// An item not yet in the stored cart is appended as a copy of its
							// displayed fields.
							if (!goods.contains(slist.get(position).getGoodsId())) {
								ShopInfo shop = new ShopInfo();
								shop.setChineseName(slist.get(position)
										.getChineseName());
								shop.setGoodsId(slist.get(position)
										.getGoodsId());
								shop.setEnglishName(slist.get(position)
										.getEnglishName());
								shop.setQuantity(slist.get(position)
										.getQuantity());
								shop.setIconUrl(slist.get(position)
										.getIconUrl());
								shop.setMarkPrice(slist.get(position)
										.getMarkPrice());
								shop.setGoodPrice(slist.get(position)
										.getGoodPrice());
								shop.setSt(slist.get(position).getSt());
								list.add(shop);
							}
							Gson son = new Gson();
							// The whole list is serialized again with Gson and replaces the stored
							// cart.
							PreferencesUtil.saveSharedPreferencesData(
									"shopInfo", son.toJson(list).toString(),
									"Cart", context);
							System.out.println(son.toJson(list).toString());
						}
					}
				}

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_wine;
		TextView tv_name;
		TextView tv_type;
		TextView tv_money;
		TextView tv_save_money;
		TextView tv_old_money;
		TextView tv_jia;
		TextView tv_jian;
		EditText et_num;
		CheckBox cb_check;

	}

	private DisplayImageOptions options;

	/**
	 * Posts the member id, username, st and the JSON payload as goodsidnumjson to EDIT_SHOPCART;
	 * the response is printed and not otherwise acted on here. An exception thrown while building
	 * the request, such as from a null user, is caught and printed.
	 */
	private void editShopCart(String car) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("memberId", MyApplication.user.getMemberId());
			map.put("username", MyApplication.user.getUsername());
			map.put("st", MyApplication.user.getSt());
			map.put("goodsidnumjson", car);
			FastHttp.ajax(HttpUrls.EDIT_SHOPCART, map, new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity r) {
					System.out.println(r);
					"1".equals(connectUtil.parseJsonFinal(r).get("result"));
				}

				@Override
				public boolean stop() {
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
