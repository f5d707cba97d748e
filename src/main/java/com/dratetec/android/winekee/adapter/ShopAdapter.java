/*
 * Adapts a list of cart entries into rows showing the wine image, names, prices with a discount
 * label, a checkbox and a quantity editor with plus and minus buttons. Check states live in a
 * static list indexed by position, built by initDate whenever the adapter gets a list. Editing a
 * quantity updates the entry, sends message 1 to the supplied handler, and then persists the
 * change. For guests it rewrites the JSON cart kept in shared preferences; for logged-in users it
 * posts the change to the server through editShopCart.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class ShopAdapter extends BaseAdapter{
	
	private Context context;
	ConnectUtil connectUtil;
	List<ShopInfo> slist;
	ImageLoader loader;
	private DisplayImageOptions options;
	String num;
	TextView tv_confirm,tv_cancle;
	TextView tv_money,tv_save_money,tv_num;
	/**
	 * One Boolean per row position, shared by every instance because it is static; the constructor
	 * replaces it with a new empty list.
	 */
	public static List<Boolean> mChecked;
	Handler handler;
	
	/**
	 * The three TextViews and the handler are only stored here; the handler later receives message
	 * 1 after each quantity change.
	 */
	public ShopAdapter(Context context,List<ShopInfo> slist,TextView tv_money,TextView tv_save_money,TextView tv_num,Handler handler) {
		
		this.slist = slist;
		this.context = context;

		mChecked = new ArrayList<Boolean>();
		loader = ImageLoader.getInstance();
		this.tv_money = tv_money;
		this.tv_save_money = tv_save_money;
		this.tv_num = tv_num;
		this.handler = handler;
		connectUtil =new ConnectUtil(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iv_one_wine)
		.showImageForEmptyUri(R.drawable.iv_one_wine)
		.showImageOnFail(R.drawable.iv_one_wine).cacheInMemory(true)
		.cacheOnDisc()
		.build();
		// Must run after slist is assigned and mChecked is created, since it reads slist.size()
		// and appends to mChecked.
		initDate();
		
	}

	/**
	 * Starts mChecked again with one false per current item, so a check never passes to another
	 * row when the list changes.
	 */
	public void initDate() {
		mChecked.clear();
		for (int i = 0; i < slist.size(); i++) {
			mChecked.add(false);
		}
	}
	/**
	 * 获取更新list
	 * @param shoplist
	 */
	public void setList(List<ShopInfo> shoplist) {
		// 把shoplist重新赋值
		this.slist = shoplist;
		initDate();
	}

	public List<ShopInfo> getList() {
		return this.slist;
	}

	@Override
	public int getCount() {
		return slist == null ? 0 : slist.size();
	}

	@Override
	public Object getItem(int position) {
		return slist == null ? null : slist.get(position);
	}
	
	/**
	 * Removes by equals on ShopInfo, then goes through setList so initDate starts the checks again
	 * for the shortened list.
	 */
	public void remove(ShopInfo bean){
		slist.remove(bean);
		setList(slist);
		
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 界面布局显示
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Reuses the holder only when the recycled view carries one as its tag; otherwise a fresh
		// row is inflated and its views looked up.
		if (convertView == null || convertView.getTag() == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_shop, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_wine_name);			
			holder.iv_wine = (ImageView) convertView.findViewById(R.id.iv_wine);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_wine_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_save_money = (TextView) convertView.findViewById(R.id.tv_save_money);
			holder.tv_old_money = (TextView) convertView.findViewById(R.id.tv_old_money);
			// Sets the strike-through flag on the old price's Paint so the list price reads as
			// crossed out.
			holder.tv_old_money.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_jia = (TextView) convertView.findViewById(R.id.tv_jia);
			holder.tv_jian = (TextView) convertView.findViewById(R.id.tv_jian);
			holder.et_num = (EditText) convertView.findViewById(R.id.et_num);
			holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_change);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}	
		
			loader.displayImage(slist.get(position).getIconUrl(),holder.iv_wine , options);
			holder.tv_name.setText(slist.get(position).getChineseName().toString());
			holder.et_num.setText(slist.get(position).getQuantity().toString());
			// The discount branch needs a goods price that is not null, not empty, not "0.00", and
			// strictly lower than the mark price; any other case falls to the plain mark price.
			// Both prices are parsed as doubles, so non-numeric text throws here.
			if(slist.get(position).getGoodPrice()!=null&&!"".equals(slist.get(position).getGoodPrice())&&!"0.00".equals(slist.get(position).getGoodPrice().toString())&&
					Double.parseDouble(slist.get(position).getGoodPrice().toString())<Double.parseDouble(slist.get(position).getMarkPrice().toString()))
			{			
				holder.tv_save_money.setVisibility(View.VISIBLE);
				holder.tv_old_money.setVisibility(View.VISIBLE);
				holder.tv_old_money.setText("￥"+slist.get(position).getMarkPrice());
				holder.tv_money.setText(slist.get(position).getGoodPrice());
				System.out.println(slist.get(position).getGoodPrice().toString()+"        "+slist.get(position).getMarkPrice().toString());
				System.out.println(String.format("%.1f",Double.parseDouble(slist.get(position).getGoodPrice().toString())/
						Double.parseDouble(slist.get(position).getMarkPrice().toString())*10)+"折");
				// The label is the ratio scaled to tenths: goods price 80 and mark price 100 give
				// 80/100*10 = 8.0, shown as "8.0折".
				holder.tv_save_money.setText(String.format("%.1f",Double.parseDouble(slist.get(position).getGoodPrice().toString())/
						Double.parseDouble(slist.get(position).getMarkPrice().toString())*10)+"折");
			}
			else {
				holder.tv_money.setText(slist.get(position).getMarkPrice().toString());
				holder.tv_save_money.setVisibility(View.GONE);
				holder.tv_old_money.setVisibility(View.GONE);
			}
			holder.tv_type.setText(slist.get(position).getEnglishName().toString());
			// Restores the row's check state from mChecked, because a recycled CheckBox still
			// shows whatever the previous row left on it.
			holder.cb_check.setChecked(mChecked.get(position));
			num = holder.et_num.getText().toString();
			holder.cb_check.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Toggles from the stored value rather than the CheckBox's own state, keeping
					// mChecked and the view in step.
					if (mChecked.get(position)) {
						holder.cb_check.setChecked(false);
						mChecked.set(position, false);
					} else {
						holder.cb_check.setChecked(true);
						mChecked.set(position, true);
						}
					}
				});
			
			holder.tv_jia.setTag(position);
			holder.tv_jia.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
							// Adds one to the current text; the watcher below then clamps the
							// value to 99 and persists it.
							holder. et_num.setText(String.valueOf(Integer.parseInt( holder.et_num.getText().toString())+1));
				}

			});
			holder.tv_jian.setTag(position);
			holder.tv_jian.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// Never lets the minus button take the quantity below 1.
				if (Integer.parseInt(holder.et_num.getText().toString()) <= 1) {
					holder.et_num.setText("1");
				} else {
					holder.et_num.setText(String.valueOf(Integer.parseInt(holder.et_num.getText().toString())
							-1));
						}
					}
			});
			
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodInfoActivity.class);
					intent.putExtra("id",slist.get(position).getGoodsId());
					intent.putExtra("st",slist.get(position).getSt());
					context.startActivity(intent);
				}
			});
			
			// Every quantity change flows through this watcher, including the changes made by the
			// plus and minus buttons.
			holder.et_num.addTextChangedListener(new TextWatcher() {
				
				String bnum ;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					// Records the text before the edit so afterTextChanged can compare the new
					// number with the old one.
					bnum = holder.et_num.getText().toString();
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				
					// Stops when the text already equals the stored quantity. This ends the
					// re-entry caused by the setText calls below, once the entry holds the new
					// value.
					if (holder.et_num.getText().toString().equals(slist.get(position).getQuantity().toString())) {
						return ;
					}
					String snum = holder.et_num.getText().toString();
					// An empty field or "0" becomes "1". That setText triggers this watcher again
					// before the rest of the method runs.
					if (holder.et_num.getText().toString().length() < 1||"0".equals(holder.et_num.getText().toString())) {
						holder.et_num.setText("1");
					} else {
						
						int num = Integer.parseInt(snum);
						if (String.valueOf(num).equals(bnum)) {
							holder.et_num.setText(String.valueOf(num));

						}
					}
					// Caps the quantity at 99. A value of 150, for example, is rewritten to "99".
					if (Integer.parseInt(holder.et_num.getText().toString())>99) {
						holder.et_num.setText("99");
					}
					//设置数量
					slist.get(position).setQuantity(holder.et_num.getText().toString());
					// The entry's quantity is already updated at this point, so whatever the
					// handler does with message 1 sees the new value.
					handler.sendEmptyMessage(1);
					// With no logged-in user or no member id, the cart is kept locally. Otherwise
					// the change is sent to the server.
					if (MyApplication.user==null||MyApplication.user.getMemberId()==null) {
						String listStr = PreferencesUtil.getSharedPreferencesData(
								"shopInfo", "Cart", context);
							
							// With no saved cart string, nothing is written locally, although the
							// in-memory entry has already been updated.
							if (listStr!=null) {
						List<ShopInfo> shopList = new ArrayList<ShopInfo>();
						List<String> list2 = new ArrayList<String>();
						shopList = connectUtil.parseArray(listStr,
								ShopInfo.class);
						// Updates the saved copy whose goodsId matches this row, and gathers every
						// saved id for the presence check below.
						for (int i = 0; i < shopList.size(); i++) {
							if (slist.get(position).getGoodsId().equals(shopList.get(i).getGoodsId())) {
								shopList.get(i).setQuantity(holder.et_num.getText().toString());
								
							}
							list2.add(shopList.get(i).getGoodsId());
						}
						System.out.println(slist.get(position).getGoodsId());
							// When the goods are absent from the saved cart, a copy of this row's
							// fields is appended, so the stored cart gains the item.
							if (!list2.contains(slist.get(position).getGoodsId())) {
								ShopInfo shopInfo = new ShopInfo();
								shopInfo.setChineseName(slist.get(position).getChineseName());
								shopInfo.setGoodsId(slist.get(position).getGoodsId());
								shopInfo.setEnglishName(slist.get(position).getEnglishName());
								shopInfo.setQuantity(slist.get(position).getQuantity());
								shopInfo.setIconUrl(slist.get(position).getIconUrl());
								shopInfo.setMarkPrice(slist.get(position).getMarkPrice());
								shopInfo.setGoodPrice(slist.get(position).getGoodPrice());
								shopInfo.setSt(slist.get(position).getSt());
								shopList.add(shopInfo);
							}
						Gson gson=new Gson();
						// Overwrites the whole "shopInfo" value under "Cart" with the
						// re-serialised list.
						PreferencesUtil.saveSharedPreferencesData("shopInfo",gson.toJson(shopList).toString(),
								"Cart", context);
						
						System.out.println(gson.toJson(shopList).toString());
						
					}
				}
					// 登陆和未登录区分
					else {
						// Builds a one-element array of goodsId, num and cartId, the form
						// editShopCart sends as goodsidnumjson.
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("goodsId", slist.get(position).getGoodsId());
							jsonObject.put("num", slist.get(position).getQuantity());
							jsonObject.put("cartId", slist.get(position).getCartId());
						} catch (JSONException e) {

							e.printStackTrace();
						}
						jsonArray.put(jsonObject);
						editShopCart(jsonArray.toString());
					}
				}
			});
		
		return convertView;
		
	}
	/**
	 * Caches a row's child views so that getView finds them only once per inflated row.
	 */
	private class ViewHolder {
		TextView tv_name;
		TextView tv_money;
		TextView tv_save_money;
		TextView tv_type;		
		TextView tv_old_money;
		CheckBox cb_check;
		ImageView iv_wine;
		TextView tv_jia;
		TextView tv_jian;
		EditText et_num;

	}
/**
 * Posts the member's id, username and st, with the JSON string, to the edit-cart URL. Any
 * exception while building or sending is printed, and no request goes out.
 */
private void editShopCart(String jsonArray) {
	
	HashMap<String, String> params = new HashMap<String, String>();
	try {
		params.put("memberId", MyApplication.user.getMemberId());
		params.put("username", MyApplication.user.getUsername());
		params.put("st", MyApplication.user.getSt());
		params.put("goodsidnumjson", jsonArray);
		FastHttp.ajax(HttpUrls.EDIT_SHOPCART, params,
				new AjaxCallBack() {

					@Override
					public void callBack(ResponseEntity r) {
						System.out.println(r);
						Map<String, Object> map = connectUtil
								.parseJsonFinal(r);
						// Parses the response into a map; a result of "1" leads to no further
						// action here.
						if ("1".equals(map.get("result"))) {
						}
					}
					@Override
					public boolean stop() {
						// Returning false lets the callback run when the response arrives.
						return false;
					}
				});
	} catch (Exception e) {

		e.printStackTrace();
	}
}

}
