/*
 * Binds a list of discounted goods to grid rows, each showing an image, both names, the sale price
 * with its discount ratio, the struck-through list price and a countdown to the sale end, and
 * handles each row's cart button. A tap by a member with an id sends a one-item JSON array to the
 * server through addShopCart. Anyone else gets the item merged into a JSON cart kept in shared
 * preferences. Both paths add one to the badge counter stored under "num"/"CardNum"; the server
 * path does so only after a success reply. Rows are recycled through ViewHolder tags, so every
 * field is rewritten on each bind.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.entity.ActGoods;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class SpecialsGridViewAdapter extends BaseAdapter {

	/**
	 * Backing list read by getView and by the click listeners when the tap happens, so a listener
	 * uses whatever list holds at that moment, indexed by the position it captured.
	 */
	List<ActGoods> list;
	private Context context;
	LoadingDialog dialog;// 加载对话框
	ImageLoader loader;// 网络加载图片工具类
	/**
	 * JSON helper used both to parse the stored cart into ShopInfo objects and to turn server
	 * replies into maps.
	 */
	ConnectUtil connectUtil;
	private DisplayImageOptions options;// 网络加载配置
	private PopupWindow pop;
	private View popview;
	TextView tv_confirm, tv_cancle;
	LinearLayout ll_main;

	public SpecialsGridViewAdapter(Context _context, List<ActGoods> _list,
			LinearLayout _ll_main) {
		list = _list;
		context = _context;
		dialog = new LoadingDialog(_context, R.style.dialog);
		loader = ImageLoader.getInstance();
		connectUtil = new ConnectUtil(_context);
		ll_main = _ll_main;
		// One option set is reused for every row: a placeholder wine picture while loading, for an
		// empty URL and on failure, with memory and disc caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_one_wine)
				.showImageForEmptyUri(R.drawable.iv_one_wine)
				.showImageOnFail(R.drawable.iv_one_wine).cacheInMemory(true)
				.cacheOnDisc().build();

	}

	public void setList(List<ActGoods> _list) {
		list = _list;
	}

	public List<ActGoods> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	/**
	 * Removes the first element equal to info; nothing here notifies the grid of the change.
	 */
	public void remove(ActGoods info) {
		list.remove(info);
		this.setList(list);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when no recycled view is given, caching the child lookups in a
	 * ViewHolder, then fills every field from the item at position and attaches a new cart
	 * listener.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ActGoods item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_specials_gv, null);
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
			// The strike-through flag is set once at inflation and stays on the paint when the row
			// is recycled.
			holder.tv_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		loader.displayImage(item.getPicurl1(), holder.iv_wine, options);
		// getChineseName and getEnglishName must be non-null, since toString() is called on them.
		holder.tv_name.setText(item.getChineseName().toString());
		holder.tv_type.setText(item.getEnglishName().toString());
		// A sale price that is null, empty, "0" or "0.00" counts as no sale: only the list price
		// shows, the discount label is hidden and the old price is blanked, so a recycled row
		// keeps no stale value.
		if (item.getGoodSale() == null || "".equals(item.getGoodSale())
				|| "0".equals(item.getGoodSale())
				|| "0.00".equals(item.getGoodSale())) {
			holder.tv_money.setText("￥" + item.getGoodPrice());
			holder.tv_save_money.setVisibility(View.GONE);
			holder.tv_old_money.setText("");
		} else {
			holder.tv_money.setText("￥" + item.getGoodSale().toString());
			holder.tv_save_money.setVisibility(View.VISIBLE);
			// The discount is sale over list price times ten, to one decimal; for example, 80 and
			// 100 give 8.0折. Both strings must parse as numbers or parseDouble throws.
			holder.tv_save_money.setText(String.format("%1.1f", Double
					.parseDouble(item.getGoodSale().toString())
					/ Double.parseDouble(item.getGoodPrice().toString()) * 10)
					+ "折");
			holder.tv_old_money.setText("￥" + item.getGoodPrice().toString());
		}
		// End times are parsed in the device's default time zone with this pattern; a string that
		// does not match goes to the ParseException branch.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date d2 = new Date();
			Date d1 = df.parse(item.getSaleendtime());
			// diff is the milliseconds left; d is whole days and h the whole hours left after
			// those days, e.g. 3 days 5 hours 20 minutes gives d=3, h=5.
			long diff = d1.getTime() - d2.getTime();
			long d = diff / (1000 * 60 * 60 * 24);
			long h = (diff - d * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			// Any time left shows, e.g. 3 days 0 hours or 0 days 5 hours; only a past end shows "0天0小时".
			if (diff > 0) {
				holder.tv_time.setText(d + "天" + h + "小时");
			} else {
				holder.tv_time.setText("0天0小时");
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// A reused row would otherwise keep the previous item's time.
			holder.tv_time.setText("");
		}
		// A new listener is set on every bind, so a recycled row's button acts on its current
		// position.
		holder.iv_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in member with an id goes through the server cart; anyone else gets the
				// local cart.
				if (MyApplication.user != null
						&& MyApplication.user.getMemberId() != null) {
					// goodsInfo is a JSON array of {goodsId, num}; a single tap always sends one
					// entry with num "1".
					JSONArray array = new JSONArray();
					JSONObject object = new JSONObject();
					try {
						object.put("goodsId", list.get(position).getGoodsid());
						object.put("num", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(object);
					addShopCart(array.toString());
				} else {
					// The local cart is a JSON array of ShopInfo under key "shopInfo" in the
					// "Cart" preferences; null or "[]" counts as empty and starts a new array in
					// the else branch.
					String json = PreferencesUtil.getSharedPreferencesData(
							"shopInfo", "Cart", context);
					if (json != null && !"[]".equals(json)) {
						List<ShopInfo> list1 = new ArrayList<ShopInfo>();
						List<String> list2 = new ArrayList<String>();
						list1 = connectUtil.parseArray(json, ShopInfo.class);
						// Raises the quantity of a matching entry by one and collects every stored
						// goods id, so the check after the loop adds a new entry only when none
						// matched.
						for (int i = 0; i < list1.size(); i++) {
							if (list.get(position).getGoodsid().equals(list1.get(i).getGoodsId())) {
								int num = Integer.parseInt(list1.get(i).getQuantity());
								list1.get(i).setQuantity(String.valueOf(num+1));
							}
							list2.add(list1.get(i).getGoodsId());
						}
						if (!list2.contains(list.get(position).getGoodsid())) {
							// A new entry keeps the list price as markPrice and the sale price as
							// goodPrice, the same mapping as the fresh array built in the else
							// branch.
							ShopInfo info = new ShopInfo();
							info.setChineseName(list.get(position).getChineseName());
							info.setGoodsId(list.get(position).getGoodsid());
							info.setEnglishName(list.get(position).getEnglishName());
							info.setQuantity("1");
							info.setIconUrl(list.get(position).getPicurl1());
							info.setMarkPrice(list.get(position).getGoodPrice());
							info.setGoodPrice(list.get(position).getGoodSale());
							info.setSt(list.get(position).getSt());
							list1.add(info);
						}
						Gson gson = new Gson();
						PreferencesUtil.saveSharedPreferencesData("shopInfo",
								gson.toJson(list1).toString(), "Cart", context);
						System.out.println(gson.toJson(list1).toString());
					} else {
						// Keys mirror the ShopInfo setters used above, so later taps can read this
						// array back through parseArray.
						JSONArray array = new JSONArray();
						JSONObject object = new JSONObject();
						try {
							object.put("goodsId",list.get(position).getGoodsid());
							object.put("quantity", "1");
							object.put("chineseName",list.get(position).getChineseName());
							object.put("englishName", list.get(position).getEnglishName());
							object.put("goodPrice", list.get(position).getGoodSale());
							object.put("iconUrl", list.get(position).getPicurl1());
							object.put("markPrice",list.get(position).getGoodPrice());
							object.put("st", list.get(position).getSt());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						array.put(object);
						PreferencesUtil.saveSharedPreferencesData("shopInfo", array.toString(), "Cart", context);
					}
					// The badge count is a separate string counter, raised by one per tap whether
					// the item was new or merged; a missing value starts it at 1.
					String cardNum = PreferencesUtil.getSharedPreferencesData(
							"num", "CardNum", context);
					if (cardNum != null) {
						PreferencesUtil.saveSharedPreferencesData("num", String
								.valueOf(Integer.parseInt(cardNum) + 1), "CardNum",
								context);
					} else {
						PreferencesUtil.saveSharedPreferencesData("num", "1",
								"CardNum", context);
					}
					Toast.makeText(context, "已加入购物车", 1500).show();
				}
			}
		});
		return convertView;
	}

	/**
	 * 加入购物车的方法
	 */
	private void addShopCart(String array) {
		// Each call shows a new LoadingDialog assigned to the field; stop() later dismisses
		// whatever dialog the field holds then.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		// memberId, username and st come from MyApplication.user, which the caller has checked has
		// a member id; goodsInfo is the JSON array string.
		final HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("goodsInfo", array);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.ADD_SHOPCART, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity arg0) {
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(arg0);
					// Result "1" is success and bumps the badge counter like the local path; "0"
					// shows the server's errorInfo; any other value shows nothing.
					if ("1".equals(map.get("result"))) {
						Toast.makeText(context, "已加入购物车", 2000).show();
						String cardNum = PreferencesUtil.getSharedPreferencesData("num", "CardNum", context);
						if (cardNum != null) {
							PreferencesUtil.saveSharedPreferencesData("num",String.valueOf(Integer.parseInt(cardNum) + 1),"CardNum", context);
						}else{
							PreferencesUtil.saveSharedPreferencesData("num", "1", "CardNum",context);
						}
					} else if ("0".equals(map.get("result"))) {
						Toast.makeText(context, map.get("errorInfo").toString(), 2000).show();
					}
				}
				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loginDialog() {
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login,
				null);
		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ColorDrawable dw = new ColorDrawable(0x000000);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.PopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, LoginActivity.class));
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// 按popview以外的区域结束popview
		popview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Holds a row's child views and is stored as the row tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_name;// 名称
		ImageView iv_wine;// 图片
		TextView tv_type;// 类型
		TextView tv_money;// 窖价
		TextView tv_save_money;// 节省金额
		TextView tv_old_money;// 原价
		TextView tv_time;// 有效时间
		ImageView iv_shop;// 加入购物车图片
	}
}
