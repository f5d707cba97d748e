/*
 * Signs a member in on one screen, either with account and password or through WeChat or QZone
 * authorization by ShareSDK. A successful server login is parsed into MyApplication.user and
 * written to the "login" preferences. Any offline cart saved under "Cart" is then uploaded and
 * cleared, the server cart is fetched, its quantities are summed into "CardNum", and the activity
 * finishes. On the third-party route, platform callbacks fill openId, username, gender and source,
 * and post MSG_ codes through UIHandler so that handleMessage shows toasts and starts quickLogin.
 * Each request creates its own LoadingDialog, which the callbacks' stop() hooks or a failed
 * password login dismiss.
 */
package com.dratetec.android.winekee.activity.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.entity.User;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.utils.SystemUtil;
import com.dratetec.android.winekee.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
@InjectLayer(value=R.layout.ac_login,parent=R.id.rl_body_main)
@SuppressLint("ShowToast") 
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
	
	  /**
	   * Message codes posted through UIHandler and dispatched in handleMessage; the values only
	   * have to differ from each other.
	   */
	  private static final int MSG_USERID_FOUND = 1;  
	   private static final int MSG_LOGIN = 2;  
	   private static final int MSG_AUTH_CANCEL = 3;  
	   private static final int MSG_AUTH_ERROR= 4;  
	    private static final int MSG_AUTH_COMPLETE = 5;
	
	Bundle bundle;
	Context context;
	/**
	 * Injection binds each field of Views to the view with the same id name and routes its clicks
	 * to clicks(View).
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "clicks"))
	Views v;
	/**
	 * Replaced by a new dialog for each login request; later callbacks dismiss whichever instance
	 * is current.
	 */
	LoadingDialog dialog;
	/**
	 * Read from the two inputs when the login button is clicked, then used by login() and stored
	 * in preferences on success.
	 */
	String email,pwd;
	
	/**
	 * Filled from platform callbacks in login(String, String, HashMap) and sent as quickLogin
	 * parameters.
	 */
	private String openId;
	private String username;
	private String gender;
	/**
	 * Set by clicks to the code of the platform the user picked, before authorization starts.
	 */
	private String source;

	@InjectInit
	private void init(){
		// ShareSDK is initialised here, before clicks creates any Platform, and is stopped again
		// in onDestroy.
		ShareSDK.initSDK(this);
		context=this;
		setTitle("登录");
		
		// setFlags replaces the paint's flags with the underline flag rather than adding it to
		// them.
		v.tv_zhifubao.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG ); //下划线
		v.tv_weibo.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG ); //下划线
	}
	
	class Views{
		EditText et_account,et_pass;
		TextView tv_hint,tv_forget_pwd;
		Button btn_login,btn_regist;
		ImageView iv_weixin,iv_qq;
		TextView tv_zhifubao,tv_weibo;
	}

	/**
	 * 点击事件
	 * @param v 
	 */
	private void clicks(View v){
        switch (v.getId()) {
		case R.id.btn_login:
			email=this.v.et_account.getText().toString();
			pwd=this.v.et_pass.getText().toString();
	        // Username is checked before password, so with both empty only the username hint
	        // shows; input of only spaces passes these checks.
	        if ("".equals(email)) {
	        	this.v.tv_hint.setText("*提示文字：请输入用户名。");
	        } else if ("".equals(pwd)) {
	        	this.v.tv_hint.setText("*提示文字：请输入密码。");
	        } else {
	        	this.v.tv_hint.setText("");
	        	// The request is sent only when a network is connected; otherwise only a toast is
	        	// shown and the hint stays cleared.
	        	if(SystemUtil.isNetworkConnected(context)){
	        		login();
	        	}else{
	        		toastMsg("网络不可用");
	        	}
	            
	        }
			
			break;
		case R.id.btn_regist:
			startAc(RegistActivity.class);
			break;
		case R.id.tv_forget_pwd:
			startAc(ForgetPwdActivity.class);
			break;
		case R.id.iv_weixin:
		{
			// Wechat
			Platform plat = null;
			// Code sent to the quick-login server to tell it which platform was used: 88 for
			// WeChat here, 32 for QZone below.
			source = "88";
			plat = new Wechat(this);
			// Drops any stored account for this platform before authorize() checks plat.isValid().
			plat.removeAccount();
			authorize(plat);
		}
		break;
		case R.id.iv_qq:
		{
			// QZone
			Platform plat = null;
			source = "32";
			plat = new QZone(this);
			plat.removeAccount();
			authorize(plat);
		}
		break;
		default:
			break;
		}
	}

	/**
	 * 账号密码登录
	 */
	private void login() {
		// On success the dialog stays open until the stop() of addShopCart or getShopCart
		// dismisses it; on result "0" it is dismissed below.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// Only the username is URL-encoded; the password is sent as typed.
			params.put("username",URLEncoder.encode(email,"UTF-8"));
			params.put("password",pwd);
			FastHttp.ajax(HttpUrls.USER_LOGIN, params,new AjaxCallBack() {
				
				@Override
				public boolean stop() {
					return false;
				}
				
				@Override
				public void callBack(ResponseEntity r) {
					HashMap<String, Object> map = connectUtil.parseJsonFinal(r);  
					// "1" means success and "0" failure with errorInfo; any other result does
					// nothing, and the dialog stays open.
					if ("1".equals(map.get("result"))) {
						MyApplication.user=(User) connectUtil.parseObjectData(r,User.class,"userInfo");
						// The whole response body is stored after Html.fromHtml turns its markup
						// and entities into plain text.
						PreferencesUtil.saveSharedPreferencesData("userinfo", Html.fromHtml(r.getContentAsString()).toString(), "login", context);
						PreferencesUtil.saveSharedPreferencesData("username", v.et_account.getText().toString(), "login", context);
						PreferencesUtil.saveSharedPreferencesData("password", pwd, "login", context);
						PreferencesUtil.saveSharedPreferencesData("st", MyApplication.user.getSt(), "login", context);
						PreferencesUtil.saveSharedPreferencesData("memberId", MyApplication.user.getMemberId(), "login", context);
						PreferencesUtil.saveSharedPreferencesData("nickname", MyApplication.user.getNickname(), "login", context);
						PreferencesUtil.saveSharedPreferencesData("points", String.valueOf(MyApplication.user.getPoints()), "login", context);
						PreferencesUtil.saveSharedPreferencesData("memberlevelid", String.valueOf(MyApplication.user.getMemberlevelid()), "login", context);
						toastMsg("登录成功");
						String shopInfo = PreferencesUtil.getSharedPreferencesData("shopInfo", 
								"Cart", 
								context);
						// An offline cart counts as present when the stored string is non-null,
						// non-empty and not "[]". For example, [{"goodsId":"7","quantity":"2"}] is
						// rebuilt as [{"goodsId":"7","num":"2"}], keeping only those two keys.
						if (shopInfo != null && !"".equals(shopInfo) && !"[]".equals(shopInfo)) {
							JSONArray jsonArray = new JSONArray();
							JSONObject json = null;
							try {
								JSONArray jsa = new JSONArray(shopInfo);
								for (int i = 0; i < jsa.length(); i++) {
									json = new JSONObject();
									json.put("goodsId", jsa.getJSONObject(i).get("goodsId"));
									json.put("num", jsa.getJSONObject(i).get("quantity"));
									
									jsonArray.put(json);
								}
								// The upload's success handler clears the local cart and then
								// calls getShopCart, so both branches end in refreshing the cart
								// count.
								addShopCart(jsonArray.toString());

							} catch (JSONException e) {
								// A malformed stored cart is only printed; no cart request
								// follows, so the dialog stays open and the activity does not
								// finish.
								e.printStackTrace();
							}

						} else {
							// With no offline cart, the server cart is fetched directly to refresh
							// the count.
							getShopCart();
						}
					}else if("0".equals(map.get("result"))){
						toastMsg(map.get("errorInfo").toString());
						dialog.dismiss();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 离线购物车添加在线
	 * @param goodsInfo
	 */
	private void addShopCart(String goodsInfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// The member is identified by memberId, username and the st token, so
			// MyApplication.user must already be set by a login response.
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("goodsInfo", goodsInfo);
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
				public void callBack(ResponseEntity r) {
					HashMap<String, Object> map = connectUtil.parseJsonFinal(r);
					if ("1".equals(map.get("result"))) {
						// The local cart is deleted only after the server accepts it; on failure
						// it is kept and re-sent on the next login.
						PreferencesUtil.deleteSharedPreferencesData("Cart", context);
						getShopCart();
					} else if ("0".equals(map.get("result"))) {
						Toast.makeText(context, map.get("errorInfo").toString(), 2000).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取购物车数量
	 */
	private void getShopCart() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", MyApplication.user.getMemberId());
		params.put("username", MyApplication.user.getUsername());
		params.put("st", MyApplication.user.getSt());

		FastHttp.ajax(HttpUrls.GET_SHOPCART_LIST, params, new AjaxCallBack() {

			@Override
			public boolean stop() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}

			@Override
			public void callBack(ResponseEntity r) {
				HashMap<String, Object> map = connectUtil.parseJsonFinal(r);
				List<ShopInfo> shopInfoList = new ArrayList<ShopInfo>();
				// Sum of item quantities: items with quantities "2" and "3" give 5. It stays 0
				// when goodsInfo is absent, and parseInt throws if a quantity is not numeric.
				int cartNumber = 0;
				if ("1".equals(map.get("result"))) {
					if (map.get("goodsInfo") != null) {
						shopInfoList = connectUtil.parseArrays(r, ShopInfo.class, "goodsInfo");
						if (shopInfoList != null) {
							for (int i = 0; i < shopInfoList.size(); i++) {
								cartNumber += Integer.parseInt(shopInfoList.get(i).getQuantity());
							}
						}
					}
					// The count is saved even when it is 0; the activity finishes only on result
					// "1", so any other result leaves the user on this screen.
					PreferencesUtil.saveSharedPreferencesData("num", String.valueOf(cartNumber), "CardNum", context);
					finish();
				}
			}
		});
	}
	
	/** 授权*/  
	   private void authorize(Platform plat) {  
	      // If the platform already holds a valid authorization with a user id, the authorization
	      // screen is skipped and login goes straight on.
	      if(plat.isValid()) {  
	         String userId = plat.getDb().getUserId();  
	         if (!TextUtils.isEmpty(userId)) {  
	              UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);  
	              login(plat.getName(), userId, null);  
	            return;  
	         }  
	      }  
	      // Otherwise this activity receives the callbacks, and showUser asks for the user
	      // profile, whose result comes back in onComplete, onError or onCancel.
	      plat.setPlatformActionListener(this);  
	      //true不使用SSO授权，false使用SSO授权  
	      plat.SSOSetting(true);  
	      //获取用户资料  
	      plat.showUser(null);  
	   }  
	   /** 登录 */  
	   private void login(String plat, String userId, HashMap<String, Object> userInfo) {  
	      // Gender comes from "sex" when present, otherwise from "gender"; only the string 男 maps
	      // to "1", and anything else, including a missing value, maps to "0".
	      if(userInfo.get("openid") != null){
	    	   openId = userInfo.get("openid").toString();
	    	   System.out.println("微信："+openId);
	      }
	      if(userInfo.get("sex") != null){
	    	  gender = userInfo.get("sex").toString();
	      }else{
	    	  gender = Tools.formatString(userInfo.get("gender"));
	      }
	      username = Tools.formatString(userInfo.get("nickname"));
	      
	      if("男".equals(gender)){
	    	  gender = "1";
	      }else{
	    	  gender = "0";
	      }
	      
	      // quickLogin is started from handleMessage when MSG_LOGIN arrives rather than called
	      // directly here; msg.obj carries the platform name for the toast.
	      Message msg = new Message();  
	      msg.what = MSG_LOGIN;  
	      msg.obj = plat;  
	      UIHandler.sendMessage(msg, this); 
	   }  
	   /**授权回调 */  
	   @Override
	   public void onComplete(Platform platform, int action, HashMap<String, Object> res) {  
	      System.out.println("111111111      "+res);
	      if (action == Platform.ACTION_USER_INFOR) {  
	    	  // openId is first taken from the platform's stored user id; login() then replaces it
	    	  // when res has an "openid" entry.
	    	  openId = platform.getDb().getUserId();
	         UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);  
	         login(platform.getName(), platform.getDb().getUserId(), res);
	      }  
	   }  
	   /**授权错误回调 */  
	   @Override
	   public void onError(Platform platform, int action, Throwable t) {  
	      if (action == Platform.ACTION_USER_INFOR) {  
	         UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);  
	      }  
	      // Errors for any action are printed, but only errors while fetching user info show a
	      // toast.
	      t.printStackTrace();  
	   }  
	   /** 授权取消回调 */  
	   @Override
	   public void onCancel(Platform platform, int action) {  
	      if (action == Platform.ACTION_USER_INFOR) {  
	         UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);  
	      }  
	   }  
	   @Override  
	   public boolean handleMessage(Message msg) {  
	      // Each case only shows a toast except MSG_LOGIN, which also starts the quick-login
	      // request.
	      switch(msg.what) {  
	         case MSG_USERID_FOUND: {  
	            Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();  
	         }  
	  
	         break;  
	         case MSG_LOGIN: {  
	            System.out.println("开始登陆....");
	            quickLogin();
	            // The platform name from msg.obj fills the logining string resource.
	            String text = getString(R.string.logining, msg.obj);  
	            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();  
	         }  
	  
	         break;  
	         case MSG_AUTH_CANCEL: {  
	            Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();  
	         }  
	  
	         break;  
	         case MSG_AUTH_ERROR: {  
	            Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();  
	         }  
	  
	         break;  
	         case MSG_AUTH_COMPLETE: {  
	            Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();  
	         }  
	  
	         break;  
	      }  
	      return false;  
	   }  

	/**
	 * 第三方快捷登陆
	 */
	private void quickLogin() {
		// A new dialog for this request, which stop() dismisses.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			System.out.println("username:"+username+"    openId:"+openId+"    gender:"+gender+"    source:"+source);
			// These fields must already be filled by the click handler and the platform callbacks;
			// any that are still unset are sent as null.
			params.put("openId",openId);
			params.put("nickname",username);
			params.put("gender",gender);
			params.put("source",source);
			FastHttp.ajax(HttpUrls.QUICK_LOGIN, params,new AjaxCallBack() {
				
				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}
				
				@Override
				public void callBack(ResponseEntity r) {
					System.out.println(r);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(r);  
					if ("1".equals(map.get("result"))) {
						MyApplication.user=(User) connectUtil.parseObjectData(r,User.class,"userInfo");
						PreferencesUtil.saveSharedPreferencesData("userinfo", Html.fromHtml(r.getContentAsString()).toString(), "login", context);
						
						String shopInfo = PreferencesUtil.getSharedPreferencesData("shopInfo", 
								"Cart", 
								context);
						if (shopInfo != null && !"".equals(shopInfo) && !"[]".equals(shopInfo)) {
							JSONArray jsonArray = new JSONArray();
							try {
								JSONArray jsa = new JSONArray(shopInfo);
								for (int i = 0; i < jsa.length(); i++) {
									// Unlike the password path, stored entries are reused in
									// place, so each keeps its original keys and gains goodsId and
									// num.
									JSONObject json = jsa.getJSONObject(i);
									json.put("goodsId", json.get("goodsId"));
									json.put("num", json.get("quantity"));
									
									jsonArray.put(json);
								}
								addShopCart(jsonArray.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
	                    }else{
	                    	getShopCart();
	                    }
					}else if("0".equals(map.get("result"))){
						toastMsg(map.get("errorInfo").toString());
					}
				}
			});
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	@Override  
	protected void onDestroy() {  
	   // Releases ShareSDK, which init started, before the activity is torn down.
	   ShareSDK.stopSDK(this);  
	   super.onDestroy();  
	}
}
