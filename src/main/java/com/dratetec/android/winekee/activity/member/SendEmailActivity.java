/*
 * Requests a password email for an address passed in by the caller. init reads the address from
 * the starting Intent's extras, greets the user with the part before '@' and shows the full
 * address. btn_send then posts the address with a fixed source value, showing a loading dialog
 * that the callback's stop method dismisses. The response's result field decides between a success
 * toast and the server's error text.
 */
package com.dratetec.android.winekee.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.utils.Code;

import java.util.HashMap;

@InjectLayer(value=R.layout.ac_send_email,parent=R.id.rl_body_main)
public class SendEmailActivity extends BaseActivity{

	Context context;
	@InjectAll(@InjectBinder(method="clicks",listeners=OnClick.class))
	Views v;
	class Views{
		Button btn_send;
		TextView tv_email,tv_em;
	}
	String email,code;
	LoadingDialog dialog;
	String txt[];
	Bundle bundle;
	
	@InjectInit
	private void init(){
		context=this;
		setTitle("找回密码");
		// The starting Intent must carry extras with an "email" string; without them, the lookups
		// below fail.
		bundle=getIntent().getExtras();
		email=bundle.getString("email");
		// user name part of the address, used in the greeting
		txt=email.split("@", -1);
		this.v.tv_em.setText(txt[0]+",您好！");
		this.v.tv_email.setText(email);
	}
	
	private void clicks(View v){
		switch (v.getId()) {
		case R.id.tv_next:
			code=Code.getInstance().getCode();
			break;
		case R.id.btn_send:
			senEmail();
			break;
		default:
			break;
		}
	}
	private void senEmail(){
		dialog=new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params=new HashMap<String, String>();
		try {
			params.put("email",email);
			params.put("source","app3");
			FastHttp.ajax(HttpUrls.SEND_EMAIL, params, new AjaxCallBack() {
				
				@Override
				public void callBack(ResponseEntity res) {
					System.out.println(res);
					HashMap<String, Object> map=connectUtil.parseJsonFinal(res);
					// Results "1" and "0" each get a toast with duration argument 2000; any other
					// value shows nothing.
					if ("1".equals(map.get("result"))) {
						showToast(context, "密码已发至你的邮箱", 2000);
					}else if ("0".equals(map.get("result"))) {
						showToast(context, map.get("errorInfo").toString(), 2000);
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
}
