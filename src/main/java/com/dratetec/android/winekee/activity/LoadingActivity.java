/*
 * Shows a splash screen that waits 1500 ms and then routes the user. If the isFirst flag is not
 * set it opens the guide; if a username is saved it logs in automatically; otherwise it opens
 * MainActivity. The login posts the saved credentials, stores the parsed user on success and shows
 * the server's error text on failure. After any callback result it opens MainActivity, and the
 * loading dialog is dismissed in the callback's stop method.
 */
package com.dratetec.android.winekee.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.entity.User;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;

import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint("ShowToast")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class LoadingActivity extends Activity
{
	LinearLayout ll_main;
	Context context;
	Intent intent;
	String newCode;
	String codeUri;
	View popview;
	LoadingDialog dialog;
	TextView tv_hint;
	TextView tv_confirm;
	TextView tv_cancle;
	/**
	 * Used in the login callback to parse the server response.
	 */
	ConnectUtil connectUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_loading);
		context=this;
		ll_main=(LinearLayout) findViewById(R.id.ll_main);
		ll_main.setBackgroundResource(R.drawable.loading_bg);
		connectUtil=new ConnectUtil(this);
		// The delay is tied to this Handler; if the activity is left early, initView still runs
		// but starts nothing once the splash is finishing.
		new Handler().postDelayed(new Runnable()
		{
			@Override
				public void run()
				{
					initView();
				}
				},1500);
	}

	public void initView()
	{
		// Left with Back during the splash: the app is not opened again behind the user.
		if(isFinishing()){
			return;
		}
		// GuideActivity sets isFirst to true when its last image is tapped; until then every
		// launch goes to the guide.
		if(!PreferencesUtil.getBooleanValue(this, "isFirst")){
			
			Intent intent=new Intent(getApplicationContext(),GuideActivity.class);
			startActivity(intent);
			finish();
			
		}else if(PreferencesUtil.getSharedPreferencesData("username","login", context)!=null){
			login();
		}else{
				Intent intent=new Intent(context,MainActivity.class);
				startActivity(intent);	
				finish();
			
		}
		
	}
	
	private void login()
	{
		// Shown before the request and dismissed in the callback's stop method.
		dialog=new LoadingDialog(this, R.style.dialog);
		dialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		try
		{
			// The username is URL-encoded as UTF-8 and the password is sent as stored; an encoding
			// exception lands in the catch below.
			params.put("username", URLEncoder.encode(PreferencesUtil.getSharedPreferencesData("username","login", context), "UTF-8"));
			params.put("password", PreferencesUtil.getSharedPreferencesData("password","login", context));

			FastHttp.ajax(HttpUrls.USER_LOGIN, params, new AjaxCallBack()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void callBack(ResponseEntity arg0)
				{
					HashMap<String, Object>result=connectUtil.parseJsonFinal(arg0);
					// The result field is compared as the strings "1" and "0".
					if("1".equals(result.get("result")))
					{
						// On "1" the userInfo object becomes the app-wide user. finish is called
						// here and again below, after MainActivity starts.
						MyApplication.user=(User) connectUtil.parseObjectData(arg0, User.class, "userInfo");
						finish();
					}else if("0".equals(result.get("result")))
					{
						// On "0" the server's errorInfo text is shown; any other result value
						// shows nothing but still continues.
						Toast.makeText(context, result.get("errorInfo").toString(), 2000).show();
					}
					// Runs for every result, so the user reaches MainActivity whether or not the
					// login succeeded.
					Intent intent=new Intent(context,MainActivity.class);
					startActivity(intent);
					finish();
				}
				
				@Override
				public boolean stop()
				{				
					// dismiss is only called on a dialog that is still showing.
					if(dialog.isShowing())
					{
						dialog.dismiss();
					}
					return false;
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
}
}
