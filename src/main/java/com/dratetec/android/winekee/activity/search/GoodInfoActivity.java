/*
 * Shows one product's detail page: it fetches the goods record, fills in the prices, discount,
 * favorite state and image gallery, and switches between three web-page tabs and a paged comment
 * list. init() runs on injection and reads the launching extras to choose a mode in flag: a full
 * request URL, or a goods id plus st. onResume() then fetches the record again on every resume.
 * Add-to-cart goes to the server when a member is logged in, and otherwise to a JSON cart kept in
 * preferences. Both paths add to a stored "num" count, which handler draws as the cart badge.
 * Sharing goes through ShareSDK platforms, with this activity as their result listener.
 */
package com.dratetec.android.winekee.activity.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.Gson;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.adapter.GoodsTalkAdapter;
import com.dratetec.android.winekee.entity.GoodsInfo;
import com.dratetec.android.winekee.entity.GoodsTalk;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.view.GoodsInfoGallery;
import com.dratetec.android.winekee.view.MultiListView;
import com.dratetec.android.winekee.view.RefreshViewPD;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.ac_good_info)
@SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class GoodInfoActivity extends BaseActivity implements PlatformActionListener{

	class Views {
		ImageView iv_jianjie, iv_tuwen, iv_canshu, iv_pinglun;
		LinearLayout ll_jianjie, ll_tuwen, ll_canshu, ll_pinglun, ll_all,
				ll_good, ll_small_good, ll_bad, ll_shoucang;
		WebView wv;
		ImageView iv_shop_card, iv_shoucang;
		TextView tv_zhekou, tv_money, tv_old_money, tv_manyidu, tv_jifen,
				tv_jian, tv_jia, tv_add;
		MultiListView lv;
	};
	
	/**
	 * Image carousel, started by getImages() once the goods record has arrived.
	 */
	@InjectView
	GoodsInfoGallery adgallery;
	@InjectView
	LinearLayout ovalLayout;
	@InjectView
	TextView tv_all_num, tv_good_num, tv_small_good_num, iv_bad_num,
			tv_pinglun,tv_jianjie, tv_canshu, tv_tuwen;
	/**
	 * Quantity field; the watcher in setListener keeps its text a plain integer from 1 to 99.
	 */
	@InjectView
	EditText et_num;
	@InjectView
	LinearLayout ll_talk;
	/**
	 * Cart badge; only handler changes its text and visibility.
	 */
	@InjectView
	TextView tv_num;
	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "onClick"))
	Views v;
	@InjectView
	private RefreshViewPD refresh_view;
	WebSettings settings;
	LoadingDialog dialog;
	/**
	 * Latest parsed goods record, set by the detail callbacks and read by the click handlers, the
	 * quantity watcher and getShareParams().
	 */
	GoodsInfo info;
	/**
	 * gid and st come from the extras in id mode, or from the response in URL mode; the comment,
	 * favorite and server cart requests send them.
	 */
	String gid, st, gtype, codeUri, newCode,num;
	Context context;
	ConnectUtil connectUtil;
	GoodsTalkAdapter adapter;
	/**
	 * Comment list shared with adapter; it is cleared on a filter change or pull-down and appended
	 * one page at a time.
	 */
	List<GoodsTalk> talk = new ArrayList<GoodsTalk>();
	/**
	 * One-based comment page, sent as "index".
	 */
	int page = 1;
	/**
	 * Set in onResume; empty strings when no user is logged in.
	 */
	String name, mid, gname;
	@InjectView
	RelativeLayout rl_main;
	View popview;
	private PopupWindow pop;
	TextView tv_cancle, tv_confirm, tv_hint;
	/**
	 * Gallery picture URLs from the comma-separated picurl; getShareParams uses the first one as
	 * the share image.
	 */
	String[] images;
	Gallery.LayoutParams params;
	@InjectView
	ListView lv;
	Intent intent;
	Bundle bundle;
	String url="";
	/**
	 * 0 before init, 1 when the extras carry "url", 2 when they carry "id" and "st"; onResume
	 * picks the detail request from it.
	 */
	int flag=0;

	/**
	 * Runs once after injection. The launching Intent must carry extras, either a "url" or an "id"
	 * and "st" pair. The network fetch waits for onResume, so this method only prepares views, the
	 * adapter and the mode.
	 */
	@InjectInit
	private void init() {
		context = this;
		ShareSDK.initSDK(this);
		dialog = new LoadingDialog(this, R.style.dialog);
		connectUtil = new ConnectUtil(this);
		// A wide viewport with overview mode makes loaded pages fit the screen width.
		v.wv.getSettings().setUseWideViewPort(true);
		v.wv.getSettings().setLoadWithOverviewMode(true);
		v.wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		v.wv.getSettings().setSupportZoom(true);
		params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT);
		setTitle("商品详情");
		setRight2Text("分享");
		setRightIcon(R.drawable.icon_fenxiang);
		// The list price is drawn struck through beside the sale price.
		v.tv_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		// Lets the pull-to-refresh container follow the comment list's scroll position.
		refresh_view.setListViewScrollListener(lv);
		adapter = new GoodsTalkAdapter(context, talk);
		lv.setAdapter(adapter);
		bundle = this.getIntent().getExtras();
		if(bundle.getString("url")!=null){
			flag=1;
			url=bundle.getString("url");
		}else{
			flag=2;
			gid = bundle.getString("id");
			st = bundle.getString("st");
		}
		setListener();
	}

	/**
	 * Id-mode detail request sending username, memberId, goodsId and st. On result "1" it parses
	 * the "goodsInfo" object, fills the price area, starts the gallery, opens the jianjie tab and
	 * redraws the badge. On result "0" it toasts errorInfo, and any other result does nothing.
	 */
	private void getGoodsInfo() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("username", name);
			params.put("memberId", mid);
			params.put("goodsId", gid);
			params.put("st", st);
			FastHttp.ajax(HttpUrls.GET_GOODS_DETAIL, params, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}

				@Override
				public void callBack(ResponseEntity entity) {
					System.out.println(entity);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(entity);
					if ("1".equals(map.get("result"))) {
						info = (GoodsInfo) connectUtil.parseObjectData(entity,
								GoodsInfo.class, "goodsInfo");
						// This branch is taken only when both the sale price and the list price
						// are non-empty.
						if(info.getSalePrice()!=null && !"".equals(info.getSalePrice())
								&& info.getPrice()!=null && !"".equals(info.getPrice())){
							v.tv_money.setText("￥"+info.getSalePrice());
							v.tv_old_money.setText("￥"+info.getPrice());
							// Discount shown as sale price over list price times ten, to one
							// decimal; a sale price of 80 against a price of 100 gives "8.0". Both
							// values must parse as numbers. Without a list price the empty-price
							// handling below applies.
							v.tv_zhekou.setText(String.format("%.1f", Double.parseDouble(info.getSalePrice().toString()) / Double.parseDouble(info.getPrice().toString())*10)+"折");
						}else{
							// Shows only the list price and hides the struck price and the
							// discount.
							v.tv_money.setText("￥"+info.getPrice());
							v.tv_old_money.setVisibility(View.GONE);
							v.tv_zhekou.setVisibility(View.GONE);
						}
						// Runs after the branch above and overrides its money text. With a list
						// price of "" and a sale price of "50", the else branch first shows "￥",
						// then this block blanks it and greys out the add button, which is also
						// made unclickable.
						if(info.getPrice()==null || "".equals(info.getPrice())){
							v.tv_money.setText("");
							v.tv_add.setBackgroundResource(R.drawable.shop_gray_wan_bg);
							v.tv_add.setClickable(false);
						}
						if ("1".equals(info.getIsFavorite())) {
							v.iv_shoucang.setBackgroundResource(R.drawable.iv_shoucang);
						}else{
							v.iv_shoucang.setBackgroundResource(R.drawable.iv_shoucang_un);
						}
						// commentrate12 is shown as a percentage, and the points line shows the
						// reward for one unit.
						v.tv_manyidu.setText(info.getCommentrate12()+"%");
						v.tv_jifen.setText("赠"+info.getReward()+"积分");
						getImages();
						jianjie();
						// The message code is not read by handler; any message redraws the badge.
						handler.sendEmptyMessage(1);
					}else if("0".equals(map.get("result"))){
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * URL-mode detail request: it calls the stored url with no parameters and fills the page
	 * exactly as getGoodsInfo does.
	 */
	private void getActGoodsInfo() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			FastHttp.ajax(url, params, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}

				@Override
				public void callBack(ResponseEntity entity) {
					System.out.println(entity);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(entity);
					if ("1".equals(map.get("result"))) {
						info = (GoodsInfo) connectUtil.parseObjectData(entity,
								GoodsInfo.class, "goodsInfo");
						if(info.getSalePrice()!=null && !"".equals(info.getSalePrice())
								&& info.getPrice()!=null && !"".equals(info.getPrice())){
							v.tv_money.setText("￥"+info.getSalePrice());
							v.tv_old_money.setText("￥"+info.getPrice());
							v.tv_zhekou.setText(String.format("%.1f", Double.parseDouble(info.getSalePrice().toString()) / Double.parseDouble(info.getPrice().toString())*10)+"折");
						}else{
							v.tv_money.setText("￥"+info.getPrice());
							v.tv_old_money.setVisibility(View.GONE);
							v.tv_zhekou.setVisibility(View.GONE);
						}
						if(info.getPrice()==null || "".equals(info.getPrice())){
							v.tv_money.setText("");
							v.tv_add.setBackgroundResource(R.drawable.shop_gray_wan_bg);
							v.tv_add.setClickable(false);
						}
						if ("1".equals(info.getIsFavorite())) {
							v.iv_shoucang.setBackgroundResource(R.drawable.iv_shoucang);
						}else{
							v.iv_shoucang.setBackgroundResource(R.drawable.iv_shoucang_un);
						}
						// Taking gid and st from the response gives the comment, favorite and cart
						// requests the same values that id mode reads from the extras.
						gid = info.getGoodsId();
						st = info.getSt();
						v.tv_manyidu.setText(info.getCommentrate12()+"%");
						v.tv_jifen.setText("赠"+info.getReward()+"积分");
						getImages();
						jianjie();
						handler.sendEmptyMessage(1);
					}else if("0".equals(map.get("result"))){
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * picurl is split on commas, so "a.jpg,b.jpg" gives two gallery pictures. The dot drawables
	 * passed along belong to ovalLayout.
	 */
	private void getImages() {
		
		images = new String[info.getPicurl().split(",").length];
		images = info.getPicurl().split(",");
		adgallery.start(context, images, null, 3000, ovalLayout, 
				R.drawable.dot_focused,R.drawable.dot_normal, params);
	}

	/**
	 * Dispatches by view id. The parameter v hides the Views field v inside this method, but every
	 * branch here works through other fields or methods.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// Decrements with a floor of 1: "3" becomes "2", and "1" stays "1".
		case R.id.tv_jian:
			String num = et_num.getText().toString();
			if(Integer.parseInt(num)<=1){
				et_num.setText("1");
			}else{
			et_num.setText(String.valueOf(Integer.parseInt(et_num.getText().toString())-1));
			}
			break;
		case R.id.tv_jia:
			// Increments without a bound here; the text watcher cuts values above 99 back to 99.
			et_num.setText(String.valueOf(Integer.parseInt(et_num.getText().toString())+1));
			break;
		// A logged-in member gets a server add with a one-element array such as
		// [{"goodsId":gid,"num":"2"}]. Anyone else gets the local preference cart.
		case R.id.tv_add:
			if(MyApplication.user!=null && MyApplication.user.getMemberId()!=null){
				JSONArray array =new JSONArray();
				JSONObject object = new JSONObject();
				try {
					object.put("goodsId", gid);
					object.put("num", et_num.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(object);
				addShopCart(array.toString());
				
			}else{
				// The local cart is a JSON array of ShopInfo entries stored under key "shopInfo"
				// in the "Cart" preferences.
				String json = PreferencesUtil.getSharedPreferencesData("shopInfo", "Cart", context);
				if(json!=null && !"[]".equals(json)){
					List<ShopInfo> infos = new ArrayList<ShopInfo>();
					List<String> gids = new ArrayList<String>();
					infos = connectUtil.parseArray(json,ShopInfo.class);
					// Merges into an entry that already exists for this goods: a stored quantity
					// of 2 plus 3 in the field gives 5. Every id is collected so the next step can
					// tell whether the goods was present.
					for (int i = 0; i < infos.size(); i++) {
						if(info.getGoodsId().equals(infos.get(i).getGoodsId())){
							infos.get(i).setQuantity(String.valueOf(Integer.parseInt(infos.get(i).getQuantity()) + Integer.parseInt(et_num.getText().toString())));
						}
						gids.add(infos.get(i).getGoodsId());
					}
					System.out.println(info.getGoodsId());
					// Appends a new entry only when no stored entry has this goods id.
					if(!gids.contains(info.getGoodsId())){
						ShopInfo shopInfo = new ShopInfo();
						shopInfo.setChineseName(info.getChineseName());
						shopInfo.setGoodsId(info.getGoodsId());
						shopInfo.setEnglishName(info.getEnglishName());
						shopInfo.setQuantity(et_num.getText().toString());
						shopInfo.setMarkPrice(info.getPrice());
						shopInfo.setGoodPrice(info.getSalePrice());
						shopInfo.setSt(info.getSt());
						shopInfo.setIconUrl(info.getPicurl());
						infos.add(shopInfo);
					}
					Gson gson = new Gson();
					PreferencesUtil.saveSharedPreferencesData("shopInfo",gson.toJson(infos).toString(), "Cart",context);
				System.out.println(gson.toJson(infos).toString());
				}else{
					// A missing or "[]" cart starts a fresh array holding one entry, with keys
					// named like the ShopInfo setters used above.
					JSONArray array =new JSONArray();
					JSONObject object = new JSONObject();
					try {
						object.put("goodsId", info.getGoodsId());
						object.put("quantity", et_num.getText().toString());
						object.put("chineseName", info.getChineseName());
						object.put("englishName", info.getEnglishName());
						object.put("goodPrice", info.getSalePrice());
						object.put("markPrice", info.getPrice());
						object.put("iconUrl", info.getPicurl());
						object.put("st", info.getSt());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(object);
					PreferencesUtil.saveSharedPreferencesData("shopInfo", array.toString(), "Cart",context);
				}
				// The badge count grows by the quantity added: a stored "4" plus 2 gives "6". With
				// nothing stored, the quantity itself is saved.
				String str = PreferencesUtil.getSharedPreferencesData("num", "CardNum", context);
				if(str!=null){
					PreferencesUtil.saveSharedPreferencesData("num",
							String.valueOf(Integer.parseInt(et_num.getText().toString())+Integer.parseInt(str)), "CardNum", context);
				}else{
					PreferencesUtil.saveSharedPreferencesData("num", et_num.getText().toString(), "CardNum", context);
				}
				handler.sendEmptyMessage(1);
				showToast(context, "已加入购物车", 1500);
			}
			break;
		case R.id.iv_shop_card:
			// CLEAR_TOP brings an existing cart screen forward, dropping the activities above it
			// in the task, rather than stacking a new one.
			Intent intent = new Intent (context,ShoppingCartActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.iv_shoucang:
			// The favorite request needs a logged-in member; when the record is already a favorite
			// it only toasts, and without a login it opens the login popup.
			if(MyApplication.user!=null && MyApplication.user.getMemberId()!=null){
				if("1".equals(info.getIsFavorite())){
					showToast(context, "已经收藏", 2000);
				}else{
					addFavorite();
				}
			}else{
				loginDialog();
			}
			break;
		case R.id.ll_jianjie:
			jianjie();
			break;
		case R.id.ll_tuwen:
			tuwen();
			break;
		case R.id.ll_canshu:
			canshu();
			break;
		case R.id.ll_pinglun:
			pinglun();
			break;
		case R.id.ll_all:
			quanbu();
			break;
		case R.id.ll_good:
			good();
			break;
		case R.id.ll_small_good:
			smallGood();
			break;
		case R.id.ll_bad:
			bad();
			break;
		default:
			break;
		}
	}

	/**
	 * Wires the quantity normaliser and the comment paging gestures.
	 */
	private void setListener(){
		et_num.addTextChangedListener(new TextWatcher() {
			String bnum;

			public void onTextChanged(CharSequence s, int start, int before,int count) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				bnum = et_num.getText().toString();
			}

			public void afterTextChanged(Editable s) {
				String snum = et_num.getText().toString();
				// Empty text or "0" becomes "1". The setText call runs this watcher again, and
				// that pass sees "1".
				if(et_num.getText().toString().length()<1 || "0".equals(et_num.getText().toString())){
					et_num.setText("1");
				}else{
					int num = Integer.parseInt(snum);
					// Rewrites the text only when its parsed form differs from it (leading zeros),
					// so setting the same text again does not loop.
					if (!String.valueOf(num).equals(snum)) {
						et_num.setText(String.valueOf(num));
					}
				}
				// Caps the quantity: typing "150" gives "99", after the leading-zero step above
				// has run.
				if(Integer.parseInt(et_num.getText().toString())>99){
					et_num.setText("99");
				}
				// The points line becomes quantity times the reward; 3 units at a reward of 10
				// show 30. Both values must parse as integers.
				v.tv_jifen.setText("赠"+Integer.parseInt(et_num.getText().toString())*
						Integer.parseInt(info.getReward())+"积分");
			}
		});
		
		// Pull-up loads the next page of the current filter and appends it; pull-down goes back to
		// page 1 with an empty list.
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener(){

			@Override
			public void onSnapToBottom(int id) {
				page ++;
				getGoodsTalk();
			}

			@Override
			public void onSnapToTop(int id) {
				page = 1;
				talk.removeAll(talk);
				getGoodsTalk();
			}
			
		});
	}
	
	/**
	 * jianjie, tuwen and canshu share one pattern: show this tab's marker, hide the other markers
	 * and the comment area, show the web view, and load infourl1, infourl2 or infourl3
	 * respectively.
	 */
	private void jianjie(){
		v.iv_jianjie.setVisibility(View.VISIBLE);
		v.iv_tuwen.setVisibility(View.GONE);
		v.iv_canshu.setVisibility(View.GONE);
		v.iv_pinglun.setVisibility(View.GONE);
		v.wv.setVisibility(View.VISIBLE);
		ll_talk.setVisibility(View.GONE);
		settings = v.wv.getSettings();
		settings.setJavaScriptEnabled(true);
		v.wv.loadUrl(info.getInfourl1());
	}
	
	private void tuwen(){
		v.iv_jianjie.setVisibility(View.GONE);
		v.iv_tuwen.setVisibility(View.VISIBLE);
		v.iv_canshu.setVisibility(View.GONE);
		v.iv_pinglun.setVisibility(View.GONE);
		v.wv.setVisibility(View.VISIBLE);
		ll_talk.setVisibility(View.GONE);
		settings = v.wv.getSettings();
		settings.setJavaScriptEnabled(true);
		v.wv.loadUrl(info.getInfourl2());
	}
	
	private void canshu(){
		v.iv_jianjie.setVisibility(View.GONE);
		v.iv_tuwen.setVisibility(View.GONE);
		v.iv_canshu.setVisibility(View.VISIBLE);
		v.iv_pinglun.setVisibility(View.GONE);
		v.wv.setVisibility(View.VISIBLE);
		ll_talk.setVisibility(View.GONE);
		settings = v.wv.getSettings();
		settings.setJavaScriptEnabled(true);
		v.wv.loadUrl(info.getInfourl3());
	}
	
	/**
	 * Hides the web view, shows the comment area and always starts on the quanbu filter.
	 */
	private void pinglun(){
		v.iv_jianjie.setVisibility(View.GONE);
		v.iv_tuwen.setVisibility(View.GONE);
		v.iv_canshu.setVisibility(View.GONE);
		v.iv_pinglun.setVisibility(View.VISIBLE);
		v.wv.setVisibility(View.GONE);
		ll_talk.setVisibility(View.VISIBLE);
		quanbu();
	}
	
	/**
	 * quanbu, good, smallGood and bad send sortType "1" to "4" in that order. Each one resets to
	 * page 1, empties the list, highlights only its own row, fetches and scrolls to the top.
	 */
	private void quanbu(){
		gtype = "1";
		page = 1;
		talk.removeAll(talk);
		v.ll_all.setBackgroundColor(context.getResources().getColor(R.color.light_e7_gray));
		v.ll_good.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_small_good.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_bad.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		getGoodsTalk();
		lv.setSelection(0);
	}
	
	private void good(){
		gtype = "2";
		page = 1;
		talk.removeAll(talk);
		v.ll_all.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_good.setBackgroundColor(context.getResources().getColor(R.color.light_e7_gray));
		v.ll_small_good.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_bad.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		getGoodsTalk();
		lv.setSelection(0);
	}
	
	private void smallGood(){
		gtype = "3";
		page = 1;
		talk.removeAll(talk);
		v.ll_all.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_good.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_small_good.setBackgroundColor(context.getResources().getColor(R.color.light_e7_gray));
		v.ll_bad.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		getGoodsTalk();
		lv.setSelection(0);
	}
	
	private void bad(){
		gtype = "4";
		page = 1;
		talk.removeAll(talk);
		v.ll_all.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_good.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_small_good.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		v.ll_bad.setBackgroundColor(context.getResources().getColor(R.color.light_e7_gray));
		getGoodsTalk();
		lv.setSelection(0);
	}
	
	/**
	 * Sends goodsId, st, the page as "index" and gtype as "sortType". On result "1" it appends the
	 * "goodsComment" array when parsing yields a list. The adapter is refreshed on every response,
	 * so an error leaves whatever talk already holds.
	 */
	private void getGoodsTalk() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("goodsId", gid);
			params.put("st", st);
			params.put("index", String.valueOf(page));
			params.put("sortType", gtype);
			FastHttp.ajax(HttpUrls.GET_GOODS_TALK, params, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}

				@Override
				public void callBack(ResponseEntity entity) {
					System.out.println(entity);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(entity);
					if ("1".equals(map.get("result"))) {
						List<GoodsTalk> list = new ArrayList<GoodsTalk>();
						list = connectUtil.parseArrays(entity,
								GoodsTalk.class, "goodsComment");
						if(list!=null){
							talk.addAll(list);
						}
					}else if("0".equals(map.get("result"))){
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
					adapter.setList(talk);
					adapter.notifyDataSetChanged();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * The username is URL-encoded as UTF-8, and st comes from the logged-in user rather than the
	 * goods record.
	 */
	private void addFavorite() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username",
					URLEncoder.encode(MyApplication.user.getUsername(),
							"UTF-8"));
			params.put("goodsId", gid);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.ADD_FAVORITE, params, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}

				@Override
				public void callBack(ResponseEntity entity) {
					System.out.println(entity);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(entity);
					// Setting isFavorite to "1" makes the next tap on the icon show the
					// already-favorited toast instead of sending another request.
					if ("1".equals(map.get("result"))) {
						showToast(context, "收藏成功", 2000);
						v.iv_shoucang.setBackgroundResource(R.drawable.iv_shoucang);
						info.setIsFavorite("1");
					}else if("0".equals(map.get("result"))){
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A LinkedHashMap sends the parameters in insertion order. The goodsInfo value is the JSON
	 * array text built in onClick.
	 */
	private void addShopCart(String array) {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("goodsInfo", array);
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
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(entity);
					if ("1".equals(map.get("result"))) {
						Toast.makeText(context, "已加入购物车", 2000).show();
						// Same badge arithmetic as the local cart path, applied only after the
						// server reports success.
						String num = PreferencesUtil.getSharedPreferencesData("num", "CardNum", context);
						if(num!=null){
							PreferencesUtil.saveSharedPreferencesData("num",
									String.valueOf(Integer.parseInt(et_num.getText().toString())+Integer.parseInt(num)), "CardNum", context);
						}else{
							PreferencesUtil.saveSharedPreferencesData("num", et_num.getText().toString(), "CardNum", context);
						}
						handler.sendEmptyMessage(1);
					}else if("0".equals(map.get("result"))){
						Toast.makeText(context, map.get("errorInfo").toString(), 2000).show();
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void rightButtonIconClick() {
		shareDialog();
	}

	@Override
	public void rightButton2Click() {
		shareDialog();
		super.rightButton2Click();
	}
	
	/**
	 * Builds the share sheet as a bottom popup from a fresh inflate on each call.
	 */
	private void shareDialog() {
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_share,
				null);
		Button rb_sina = (Button) popview.findViewById(R.id.rb_sina);
		Button rb_friends = (Button) popview.findViewById(R.id.rb_friends);
		Button rb_watch = (Button) popview.findViewById(R.id.rb_watch);
		TextView tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A PopupWindow reacts to outside touches only when it has a background, so a transparent
		// ColorDrawable is set before enabling outside touch.
		ColorDrawable dw = new ColorDrawable(0);
		this.pop.setBackgroundDrawable(dw);
		this.pop.setAnimationStyle(R.style.FadePopupAnimations);
		this.pop.update();
		this.pop.setOutsideTouchable(true);
		this.pop.setFocusable(true);
		this.pop.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);

		rb_sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button only shows a notice and shares nothing.
				toastMsg("功能正在进一步确认中");
			}
		});
		
		rb_friends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The moments platform and the Wechat platform below both share getShareParams()
				// and report back through onComplete, onError or onCancel.
				Platform plat = new WechatMoments(context);
				Platform.ShareParams sp = getShareParams();
				plat.setPlatformActionListener(GoodInfoActivity.this);
				plat.share(sp);
			}
		});
		
		rb_watch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Platform plat = new Wechat(context);
				Platform.ShareParams sp = getShareParams();
				plat.setPlatformActionListener(GoodInfoActivity.this);
				plat.share(sp);
			}
		});
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		// On finger-up, a touch above the top or below the bottom of pop_layout closes the sheet.
		// Returning true consumes every touch on the popup's root view.
		popview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height2 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height2) {
						pop.dismiss();
					}
				}
				return true;
			}
		});

	}

	// Refreshes the cart badge from the stored item count
	Handler handler = new Handler() {
		// A stored count of null, "", or "0" hides the badge; "120" shows "99+", and "7" shows
		// "7".
		public void handleMessage(Message msg) {
			int what = msg.what;
			String num = PreferencesUtil.getSharedPreferencesData("num", "CardNum", context);
			if(num==null || "".equals(num)||"0".equals(num)){
				tv_num.setVisibility(View.GONE);
			}else{
				tv_num.setVisibility(View.VISIBLE);
				if(Integer.parseInt(num)>99){
					tv_num.setText("99+");
				}else{
					tv_num.setText(num);
				}
			}
		};
	};
	
	@Override
	protected void onResume() {
		if (MyApplication.user != null) {
			name = MyApplication.user.getUsername();
			mid = MyApplication.user.getMemberId();
		} else {
			name = "";
			mid = "";
		}
		if(flag==1){
			getActGoodsInfo();
		}else if(flag==2){
			getGoodsInfo();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the initSDK call in init().
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	/**
	 * The text holds the Chinese name, the sale price (or the list price when no sale price is
	 * set) and the link, share_url plus the goods id plus ".htm". The same link is the shared web
	 * page, with the first gallery picture as its image.
	 */
	private Platform.ShareParams getShareParams() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(info.getChineseName());
		if(info.getSalePrice()!=null && !"".equals(info.getSalePrice())){
			sp.setText(info.getChineseName()+"\n￥"+info.getSalePrice()+"\n"+
						HttpUrls.share_url+info.getGoodsId()+".htm");
		}else{
			sp.setText(info.getChineseName()+"\n￥"+info.getPrice()+"\n"+
					HttpUrls.share_url+info.getGoodsId()+".htm");
		}
		
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(HttpUrls.share_url+info.getGoodsId()+".htm");
		sp.setImageUrl(images[0]);
		return sp;
	}
	
	/**
	 * Full-screen centered popup; confirming opens LoginActivity and closes the popup, and touches
	 * outside pop_layout close it as in the share sheet.
	 */
	private void loginDialog() {
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login,
				null);
		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ColorDrawable dw = new ColorDrawable(0);
		this.pop.setBackgroundDrawable(dw);
		this.pop.setAnimationStyle(R.style.FadePopupAnimations);
		this.pop.update();
		this.pop.setOutsideTouchable(true);
		this.pop.setFocusable(true);
		this.pop.showAtLocation(rl_main, Gravity.CENTER, 0, 0);

		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAc(LoginActivity.class);
				pop.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		popview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height2 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height2) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onCancel(Platform plat, int action) {
		toastMsg("取消分享");
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> data) {
		toastMsg("分享成功");
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		toastMsg("分享失败");
	}

}
