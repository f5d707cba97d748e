/*
 * Backs a list of favorited goods. Each row shows an image loaded through Universal Image Loader,
 * the Chinese and English names, the price with an optional struck-through original price and
 * discount, the sales and comment counts, and a cart icon. Tapping the cart icon adds one unit of
 * that good. With no logged-in member, it merges the good into a JSON cart kept in preferences
 * ("shopInfo" under "Cart"). With a member, it posts a one-item goodsInfo array to the server.
 * Both paths increment the cart count stored as "num" under "CardNum", the member path only on
 * result "1".
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.entity.Favorite;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MyFavoritesAdapter extends BaseAdapter {
	private Context context;
	List<Favorite> list = new ArrayList<Favorite>();
	ConnectUtil connectUtil;
	/**
	 * Created in the constructor, then replaced by a fresh dialog on each addShopCart call.
	 */
	LoadingDialog dialog;
	ImageLoader loader;
	public MyFavoritesAdapter(Context context, List<Favorite> list) {
		this.list = list;
		this.context = context;
		connectUtil = new ConnectUtil(context);
		dialog = new LoadingDialog(context, R.style.dialog);
		loader = ImageLoader.getInstance();
	}

	/**
	 * Only swaps the reference; callers must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<Favorite> list) {
		this.list = list;
	}

	public List<Favorite> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}
	
	/**
	 * Removes by equals() from the shared list without triggering a refresh.
	 */
	public void remove(Favorite info){
		list.remove(info);
		setList(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Favorite item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_favorites, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_wine_name);
			holder.iv_wine = (ImageView) convertView.findViewById(R.id.iv_wine);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_wine_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_save_money = (TextView) convertView.findViewById(R.id.tv_save_money);
			holder.tv_old_money = (TextView) convertView.findViewById(R.id.tv_old_money);
			// Set once at inflation because recycled views keep their paint. setFlags replaces the
			// paint's other flags with strike-through alone.
			holder.tv_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
			holder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
			holder.tv_talk_num = (TextView) convertView.findViewById(R.id.tv_talk_num);
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loads asynchronously into the recycled ImageView; the loader's shared instance is taken
		// in the constructor.
		loader.displayImage(item.getIconUrl(), holder.iv_wine);
		holder.tv_name.setText(item.getChineseName().toString());
		holder.tv_type.setText(item.getEnglishName().toString());
		// A null, empty or "0" sale price means no discount. In that case only goodPrice is shown,
		// and the original-price and discount views are hidden.
		if(item.getSalePrice()==null||"".equals(item.getSalePrice())||"0".equals(item.getSalePrice())){
			holder.tv_money.setText("￥" + item.getGoodPrice());
			holder.tv_old_money.setVisibility(View.GONE);
			holder.tv_save_money.setVisibility(View.GONE);
		}else{
			holder.tv_money.setText("￥" + item.getSalePrice().toString());
			holder.tv_old_money.setVisibility(View.VISIBLE);
			holder.tv_save_money.setVisibility(View.VISIBLE);
			holder.tv_old_money.setText("￥" + item.getGoodPrice().toString());
			// The discount is sale divided by original times ten, with one decimal. For example,
			// sale 80 and original 100 give "8.0折". Both strings must parse as numbers.
			holder.tv_save_money.setText(String.format("%.1f",Double.parseDouble(item.getSalePrice().toString())/Double.parseDouble(item.getGoodPrice().toString())*10)+"折");
		}
		// Runs after the price branch, so an empty goodPrice always clears the price text and
		// hides the cart icon.
		if("".equals(item.getGoodPrice().toString())){
			holder.tv_money.setText("");
			holder.iv_shop.setVisibility(View.GONE);
		}else{
			holder.iv_shop.setVisibility(View.VISIBLE);
		}
		// Sale count and comment count must be non-null, since toString() is called on them.
		holder.tv_buy_num.setText(item.getSalecount().toString());
		holder.tv_talk_num.setText(item.getNiceCommentNum().toString());
		
		holder.iv_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// not logged in: keep the cart locally in preferences
				if(MyApplication.user==null||MyApplication.user.getMemberId()==null){
					String info = PreferencesUtil.getSharedPreferencesData("shopInfo", "Cart", context);
					// The stored cart exists and is not an empty JSON array. Each stored entry
					// matching this good's goodsId gets its quantity raised by one, and every
					// stored id is collected.
					if(info!=null&&!"[]".equals(info)){
						List<ShopInfo> list;
						List<String> goodsId = new ArrayList<String>();
						list = connectUtil.parseArray(info, ShopInfo.class);
						for(int i=0;i<list.size();i++){
							if(MyFavoritesAdapter.this.list.get(position).getGoodsId().equals(list.get(i).getGoodsId())){
								// Quantity is kept as a string; for example, "2" becomes "3".
								list.get(i).setQuantity(String.valueOf(Integer.parseInt(list.get(i).getQuantity())+1));
							}
							goodsId.add(list.get(i).getGoodsId());
						}
						System.out.println(MyFavoritesAdapter.this.list.get(position).getGoodsId());
						// The good is not yet in the cart, so it is appended with quantity "1".
						// markPrice takes the original goodPrice and the entry's goodPrice takes
						// the sale price.
						if(!goodsId.contains(MyFavoritesAdapter.this.list.get(position).getGoodsId())){
							ShopInfo s = new ShopInfo();
							s.setChineseName(MyFavoritesAdapter.this.list.get(position).getChineseName());
							s.setGoodsId(MyFavoritesAdapter.this.list.get(position).getGoodsId());
							s.setEnglishName(MyFavoritesAdapter.this.list.get(position).getEnglishName());
							s.setQuantity("1");
							s.setIconUrl(MyFavoritesAdapter.this.list.get(position).getIconUrl());
							s.setMarkPrice(MyFavoritesAdapter.this.list.get(position).getGoodPrice());
							s.setGoodPrice(MyFavoritesAdapter.this.list.get(position).getSalePrice());
							s.setSt(MyFavoritesAdapter.this.list.get(position).getSt());
							list.add(s);
						}
						Gson gson = new Gson();
						// Rewrites the whole cart array, not just the changed entry.
						PreferencesUtil.saveSharedPreferencesData("shopInfo", gson.toJson(list).toString(), "Cart", context);
						System.out.println(gson.toJson(list).toString());
					}else{
						// No stored cart, or an empty one: a new one-element array is built with
						// the same keys ShopInfo is written with.
						JSONArray o = new JSONArray();
						JSONObject obj = new JSONObject();
						try {
							obj.put("goodsId", MyFavoritesAdapter.this.list.get(position).getGoodsId());
							obj.put("quantity", "1");
							obj.put("chineseName", MyFavoritesAdapter.this.list.get(position).getChineseName());
							obj.put("englishName", MyFavoritesAdapter.this.list.get(position).getEnglishName());
							obj.put("goodPrice", MyFavoritesAdapter.this.list.get(position).getSalePrice());
							obj.put("iconUrl", MyFavoritesAdapter.this.list.get(position).getIconUrl());
							obj.put("markPrice", MyFavoritesAdapter.this.list.get(position).getGoodPrice());
							obj.put("st", MyFavoritesAdapter.this.list.get(position).getSt());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						o.put(obj);
						PreferencesUtil.saveSharedPreferencesData("shopInfo", o.toString(), "Cart", context);
					}
					// Counts units, not distinct goods, so adding an already-carted good still
					// raises it. For example, "3" becomes "4"; a missing count starts at "1".
					String cardNum = PreferencesUtil.getSharedPreferencesData("num", "CardNum", context);
					if (cardNum != null) {
						PreferencesUtil.saveSharedPreferencesData("num", String.valueOf(Integer.parseInt(cardNum) + 1), "CardNum",context);
					} else
						PreferencesUtil.saveSharedPreferencesData("num", "1", "CardNum",context);
					
					Toast.makeText(context, "已加入购物车", 1500).show();
				}else{
					// For members, the cart lives on the server; only goodsId and num "1" are
					// sent.
					JSONArray o = new JSONArray();
					JSONObject obj = new JSONObject();
					try {
						obj.put("goodsId", MyFavoritesAdapter.this.list.get(position).getGoodsId());
						obj.put("num", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					o.put(obj);
					addShopCart(o.toString());
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_type;
		ImageView iv_wine;
		TextView tv_save_money;
		TextView tv_money;
		TextView tv_old_money;
		TextView tv_buy_num;
		TextView tv_talk_num;
		ImageView iv_shop;
	}
	
	/**
	 * Shows a loading dialog and posts memberId, username, the goodsInfo JSON array and the
	 * session token st. stop() dismisses the dialog.
	 */
	private void addShopCart(String goodsInfos) {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("goodsInfo", goodsInfos);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.ADD_SHOPCART, params, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}

				@Override
				public void callBack(ResponseEntity entity) {
					HashMap<String, Object> re = connectUtil
							.parseJsonFinal(entity);
					// Result "1" confirms the add and bumps the local cart count, as the offline
					// path does; "0" shows errorInfo; other values are ignored.
					if ("1".equals(re.get("result"))) {
						Toast.makeText(context, "已加入购物车", 2000).show();
						String cardNum = PreferencesUtil.getSharedPreferencesData("num", "CardNum", context);
						if (cardNum != null) {
							PreferencesUtil.saveSharedPreferencesData("num", String.valueOf(Integer.parseInt(cardNum) + 1), "CardNum",context);
						} else
							PreferencesUtil.saveSharedPreferencesData("num", "1", "CardNum",context);
					} else if ("0".equals(re.get("result"))) {
						Toast.makeText(context, re.get("errorInfo").toString(), 2000).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
