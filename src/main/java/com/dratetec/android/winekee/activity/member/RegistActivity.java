/*
 * Registers a new account by email. init shows an image from Code.getInstance() and keeps a code
 * string to compare against. On tv_next, clicks refreshes that pair; on btn_regist, it validates
 * the form in a fixed order and writes the first failing message to tv_hint. Only when every check
 * passes and the network is up does regist send the email and both passwords. A successful
 * response may store the returned user and login preferences before the screen closes.
 */
package com.dratetec.android.winekee.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.entity.User;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.utils.Code;
import com.dratetec.android.winekee.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@InjectLayer(value=R.layout.ac_regist,parent=R.id.rl_body_main)
public class RegistActivity extends BaseActivity{
	Context context;
	@InjectAll(@InjectBinder(method="clicks",listeners=OnClick.class))
	Views v;
	class Views{
		ImageView iv_code;
		TextView tv_next,tv_hint;
		EditText et_account,et_pass,et_affirm_pass,et_code;
		Button btn_regist;
	}
	
	String pwd,rpwd,code,email;
	LoadingDialog dialog;
	Bundle bundle;
	
	
	@InjectInit
	private void init(){
		context=this;
		setTitle("注册");
		v.iv_code.setImageBitmap(Code.getInstance().getBitmap());
		code=Code.getInstance().getCode();
	}
	
	private void clicks(View v){
		switch (v.getId()) {
		case R.id.tv_next:
			this.v.iv_code.setImageBitmap(Code.getInstance().getBitmap());
			// Called in the same order as in init, so code is reassigned each time the image is.
			code=Code.getInstance().getCode();
			break;
		case R.id.btn_regist:
			// The dialog is created before validation but shown only inside regist, so a failed
			// check never displays it.
			dialog=new LoadingDialog(context, R.style.dialog);
			email=this.v.et_account.getText().toString();
			pwd=this.v.et_pass.getText().toString();
			rpwd=this.v.et_affirm_pass.getText().toString();
			if ("".equals(email)) {
				this.v.tv_hint.setText("*提示文字：请输入邮箱。");
			}else if (!isEmail(email)) {
				this.v.tv_hint.setText("*提示文字：邮箱格式不正确。");
			}else if ("".equals(pwd)) {
				this.v.tv_hint.setText("*提示文字：请输入密码。");
			}else if (pwd.length()<6||pwd.length()>16) {
				this.v.tv_hint.setText("*提示文字：密码为6-16位字符。");
			}else if (!pwd.equals(rpwd)) {
				this.v.tv_hint.setText("*提示文字：两次密码不一样，请重新输入。");
			}else if ("".equals(this.v.et_code.getText().toString())) {
				this.v.tv_hint.setText("*提示文字：请输入验证码");
			}else if ("".equals(this.v.et_code.getText().toString())) {
				this.v.tv_hint.setText("*提示文字：请输入验证码");
			}else if (!code.equals(this.v.et_code.getText().toString())) {
				this.v.tv_hint.setText("*提示文字：验证码错误，请重新输入。");
			}else {
				// Clearing the hint keeps an earlier error from staying on screen once every check
				// has passed.
				this.v.tv_hint.setText("");
				if (SystemUtil.isNetworkConnected(context)) {
					regist();
				}else {
					toastMsg("网络不可用");
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 通过正则表达式，验证邮箱
	 */
	public boolean isEmail(String email) {
		// Accepts letters and digits, optionally joined by runs of '.', '_' or '-', then '@', then
		// one to 63 domain labels each followed by one more character, then a final run of letters
		// and digits.
		String str = "^[a-z0-9]+([._\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$";

		// Letters of either case: an address's case does not change where it is delivered.
		Pattern p = Pattern.compile(str, Pattern.CASE_INSENSITIVE);

		Matcher m = p.matcher(email);

		return m.matches();
	}
	
	private void regist(){
		dialog.show();
		HashMap<String, String> params=new HashMap<String, String>();
		try {
			// The encoded value overwrites the email field; only the email is URL-encoded, and the
			// passwords go in as typed.
			email=URLEncoder.encode(email,"UTF-8");
			params.put("email", email);
			params.put("password", pwd);
			params.put("password2", rpwd);
			FastHttp.ajax(HttpUrls.USER_REGIST,params,new AjaxCallBack() {
				
				@Override
				public void callBack(ResponseEntity res) {
					HashMap<String, Object> map=connectUtil.parseJsonFinal(res);
					if ("1".equals(map.get("result"))) {
						HashMap<String, Object> data=(HashMap<String, Object>) map.get("userInfo");
						// When userInfo is present, the parsed user becomes MyApplication.user,
						// and its username, the typed password and its st value are saved under
						// login; the toast and finish run even without userInfo.
						if (data!=null) {
							MyApplication.user=(User) connectUtil.parseObjectData(res, User.class, "userInfo");
							PreferencesUtil.saveSharedPreferencesData("username", MyApplication.user.getUsername(), "login", context);
							PreferencesUtil.saveSharedPreferencesData("password", pwd, "login", context);
							PreferencesUtil.saveSharedPreferencesData("st", MyApplication.user.getSt(), "login", context);
						}
						toastMsg("注册成功");
						finish();
					}else if ("0".equals(map.get("result"))) {
						toastMsg(map.get("errorInfo").toString());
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
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
