/*
 * Shows a list of wines with image, name, price, discount and counts. The cart icon adds one unit
 * of the item in one of two ways. For a logged-in user it posts a one-item JSON array to the
 * server. Otherwise it merges the item into a JSON cart kept in shared preferences. Both paths
 * then add one to a stored cart counter (the server path only on success). Two helpers build
 * full-screen popups centred on ll_main and reuse the same popup fields.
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
import android.view.ViewGroup;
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
import com.dratetec.android.winekee.entity.Goods;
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

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class GoodsAdapter extends BaseAdapter{
	List<Goods> list;
	private Context context;
	/**
	 * Shared image loader singleton; it must be configured before the first displayImage call.
	 */
	ImageLoader loader;
	
	//弹出窗
	private PopupWindow pop;
	TextView tv_confirm;
	TextView tv_cancle;
	/**
	 * Anchor view passed to showAtLocation, so it must already be attached to a window when a
	 * popup is shown.
	 */
	LinearLayout ll_main;
	private View  popview;
	ConnectUtil connectUtil;
	
	/**
	 * Created once in the constructor and replaced by addShopCart on each request.
	 */
	LoadingDialog dialog;
	private DisplayImageOptions options;
	
	/**
	 * 创建一个新的实例 GoodsAdapter.
	 * 
	 * @param list
	 * @param context
	 */
	public GoodsAdapter(Context context, List<Goods> list,LinearLayout ll_main) {

		this.list = list;
		this.context = context;
		loader = ImageLoader.getInstance();
		dialog = new LoadingDialog(context , R.style.dialog);
		connectUtil = new ConnectUtil(context);
		// The same placeholder drawable is used while loading, for an empty URL and on failure;
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iv_one_wine)
		.showImageForEmptyUri(R.drawable.iv_one_wine)
		.showImageOnFail(R.drawable.iv_one_wine)
		.cacheInMemory(true)
		.cacheOnDisc()
		.build();
		this.ll_main = ll_main;
	}

	/**
	 * 更改商品列表
	 */
	public void setList(List<Goods> list) {
		this.list = list;
	}
	
	/**
	 * 获取商品列表
	 */
	public List<Goods> getList() {
		return this.list;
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
	 * 从列表中删除商品
	 */
	public void remove(Goods info){
		// Removes by equals() without calling notifyDataSetChanged; the caller must refresh the
		// list.
		list.remove(info);
		setList(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Goods item = list.get(position);
		ViewHolder holder;
		if(convertView==null){
		convertView = LayoutInflater.from(context).inflate(R.layout.item_my_favorites,null);
		holder = new ViewHolder();
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_wine_name);
		holder.iv_wine = (ImageView) convertView.findViewById(R.id.iv_wine);
		holder.tv_type = (TextView) convertView.findViewById(R.id.tv_wine_type);
		holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
		holder.tv_save_money = (TextView) convertView.findViewById(R.id.tv_save_money);
		holder.tv_old_money = (TextView) convertView.findViewById(R.id.tv_old_money);
		//添加删除线
		holder.tv_old_money.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );

		holder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
		holder.tv_talk_num = (TextView) convertView.findViewById(R.id.tv_talk_num);
		holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
		convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		loader.displayImage(item.getIconUrl(),holder.iv_wine, options);
		holder.tv_name.setText(item.getChineseName().toString());
		//底价不为空显示底价，否则显示标准价
		if(item.getSalePrice()!=null&&!"".equals(item.getSalePrice().toString())&&!"0".equals(item.getSalePrice())&&!"0.00".equals(item.getSalePrice())){
			holder.tv_money.setText("￥"+item.getSalePrice().toString());
			holder.tv_old_money.setText("￥"+item.getPrice().toString());
			holder.tv_save_money.setVisibility(View.VISIBLE);
			holder.tv_old_money.setVisibility(View.VISIBLE);
			// Discount in tenths: sale 68 and price 80 give 68 / 80 * 10 = 8.5, shown as "8.5折";
			// both strings must parse as doubles.
			holder.tv_save_money.setText(String.format("%.1f", Double.parseDouble(item.getSalePrice().toString()) / Double.parseDouble(item.getPrice().toString()) * 10) + "折");//计算保留一位小数
		}else{
			holder.tv_money.setText("￥"+item.getPrice().toString());
			holder.tv_save_money.setVisibility(View.GONE);
			holder.tv_old_money.setVisibility(View.GONE);

		}
		// Reset on every bind because a recycled row may have had the icon hidden by the
		// empty-price case below.
		holder.iv_shop.setVisibility(View.VISIBLE);
		// This runs after the price branch, so an empty price clears the text set above and hides
		// the cart icon.
		if("".equals(item.getPrice().toString())){
			holder.tv_money.setText("");
			holder.iv_shop.setVisibility(View.GONE);
		}
		holder.tv_type.setText(item.getEnglishName().toString());
		holder.tv_buy_num.setText(item.getSaleCount().toString());
		holder.tv_talk_num.setText(item.getCommentNum().toString());
		holder.iv_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user is one with a non-null member id; only then is the server cart
				// used.
				if(MyApplication.user!=null&&MyApplication.user.getMemberId()!=null){
					JSONArray array = new JSONArray();
					JSONObject object = new JSONObject();
					try {
						// The server payload uses the key "num", unlike the "quantity" key in the
						// local cart.
						object.put("goodsId", list.get(position).getGoodsId());
						object.put("num", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(object);
					addShopCart(array.toString());
				}else{
					// Local cart: a JSON array of ShopInfo stored under "shopInfo" in the "Cart"
					// preferences; a missing value or "[]" takes the else branch.
					String json = PreferencesUtil.getSharedPreferencesData("shopInfo", "Cart", context);
					if(json!=null&&!"[]".equals(json)){
						List<ShopInfo> list2;
						// This local list of ids shadows the field, which is why the field is
						// reached as GoodsAdapter.this.list.
						List<String> list = new ArrayList<String>();
						list2 = new ArrayList<ShopInfo>();
						list2 = connectUtil.parseArray(json, ShopInfo.class);//购物车已有的数据
						// Raises the quantity of a matching entry and collects every stored id.
						// Example: cart [A×2, B×1]; adding A gives A×3, while adding C leaves both
						// and appends C×1 below.
						for(int i=0;i<list2.size();i++){
							if(GoodsAdapter.this.list.get(position).getGoodsId().equals(list2.get(i).getGoodsId())){//如果购物车已有货物就数量+1
								// The stored quantity must be an integer string or parseInt
								// throws.
								list2.get(i).setQuantity(String.valueOf(Integer.parseInt(list2.get(i).getQuantity())+1));
							}
							list.add(list2.get(i).getGoodsId());//商品id
						}
						System.out.println(GoodsAdapter.this.list.get(position).getGoodsId());
						if(!list.contains(GoodsAdapter.this.list.get(position).getGoodsId())){//第一次加入购物车
							ShopInfo shopInfo = new ShopInfo();
							shopInfo.setChineseName(GoodsAdapter.this.list.get(position).getChineseName());
							shopInfo.setGoodsId(GoodsAdapter.this.list.get(position).getGoodsId());
							shopInfo.setEnglishName(GoodsAdapter.this.list.get(position).getEnglishName());
							shopInfo.setQuantity("1");
							shopInfo.setIconUrl(GoodsAdapter.this.list.get(position).getIconUrl());
							shopInfo.setMarkPrice(GoodsAdapter.this.list.get(position).getPrice());
							shopInfo.setGoodPrice(GoodsAdapter.this.list.get(position).getSalePrice());
							shopInfo.setSt(GoodsAdapter.this.list.get(position).getSt());
							list2.add(shopInfo);
						}
						Gson gson = new Gson();
						// The whole merged array is written back, replacing the previous cart
						// JSON.
						PreferencesUtil.saveSharedPreferencesData("shopInfo", gson.toJson(list2).toString(), "Cart", context);
						System.out.println(gson.toJson(list2).toString());
					}else{//购物车暂时没数据
						// These keys match the ShopInfo fields that the merge branch parses back,
						// so later adds read this entry the same way.
						JSONArray array = new JSONArray();
						JSONObject object = new JSONObject();
						try {
							object.put("goodsId", GoodsAdapter.this.list.get(position).getGoodsId());
							object.put("quantity", "1");
							object.put("chineseName", GoodsAdapter.this.list.get(position).getChineseName());
							object.put("englishName", GoodsAdapter.this.list.get(position).getEnglishName());
							object.put("goodPrice", GoodsAdapter.this.list.get(position).getSalePrice());
							object.put("iconUrl", GoodsAdapter.this.list.get(position).getIconUrl());
							object.put("markPrice", GoodsAdapter.this.list.get(position).getPrice());
							object.put("st", GoodsAdapter.this.list.get(position).getSt());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						array.put(object);
						PreferencesUtil.saveSharedPreferencesData("shopInfo", array.toString(), "Cart", context);
					}
					// The counter goes up once per tap, even when only an existing entry's
					// quantity rose; adding A twice gives 2.
					String check = PreferencesUtil.getSharedPreferencesData("num", "CardNum", context);
					if(check!=null){
						PreferencesUtil.saveSharedPreferencesData("num", String.valueOf(Integer.parseInt(check)+1), "CardNum", context);
					}else{
						PreferencesUtil.saveSharedPreferencesData("num", "1", "CardNum", context);
					}
					Toast.makeText(context, "已加入购物车", 1500).show();
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * 将商品加入服务端购物车
	 * @param goodsInfo
	 */
	private void addShopCart(String goodsInfo){
	
		// A new dialog replaces the field, so stop() dismisses the dialog of the latest request.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("goodsInfo", goodsInfo);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.ADD_SHOPCART,params,new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					HashMap<String, Object> map = connectUtil.parseJsonFinal(entity);
					// Unlike the local path, the counter rises only when the server returns result
					// "1".
					if("1".equals(map.get("result"))){
						Toast.makeText(context, "已加入购物车", 2000).show();
						String check = PreferencesUtil.getSharedPreferencesData("num", "CardNum", context);
						if(check!=null){
							PreferencesUtil.saveSharedPreferencesData("num", String.valueOf(Integer.parseInt(check)+1), "CardNum", context);
						}else{
							PreferencesUtil.saveSharedPreferencesData("num", "1", "CardNum", context);
						}
					}else if("0".equals(map.get("result"))){
						Toast.makeText(context,map.get("errorInfo").toString(), 2000).show();
					}
				}
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 购物车提示的对话框
	 */
	private void goCartDialog(){
		// Builds a full-screen popup from dialog_go_cart; confirm opens LoginActivity and cancel
		// only closes it.
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_go_cart, null);
		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// 透明背景
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.PopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, LoginActivity.class));
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		//点击外面，弹窗消失
		popview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch listener closes the popup on ACTION_UP above or below pop_layout.
				// Example: with the box spanning y 400–900, a release at y 200 dismisses it. It
				// returns true, so every touch on the backdrop is consumed.
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height||y>height1){
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 登录的对话框
	 */
	private void loginDialog(){
		// Same construction as goCartDialog, but inflates dialog_login and uses the fade
		// animation; confirm also opens LoginActivity.
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// 透明背景
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// 居中显示
		pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,LoginActivity.class));
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		//点击外面，弹窗消失
		popview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height||y>height1){
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		ImageView iv_wine;
		TextView tv_name;
		TextView tv_type;
		TextView tv_money;
		TextView tv_old_money;
		TextView tv_save_money;
		TextView tv_buy_num;
		TextView tv_talk_num;
		ImageView iv_shop;
	}

	
}
