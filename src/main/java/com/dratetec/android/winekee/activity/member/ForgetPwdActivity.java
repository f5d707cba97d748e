/*
 * Runs the first step of password recovery: the user enters an email and a captcha, the input is
 * checked in order with the first failure shown in tv_hint, and on success SendEmailActivity
 * starts with the email in its bundle. The captcha image and its expected text both come from the
 * Code singleton and are refreshed together.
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
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.utils.Code;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 会员相关
 * 找回密码
 * */
@InjectLayer(parent=R.id.rl_body_main,value=R.layout.ac_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {
	@InjectAll({@InjectBinder(method = "clicks",listeners = OnClick.class)})
	Views v;
	Context context;
	String email;
	String code;
	LoadingDialog dialog;
	Bundle bundle;
	class Views{
		Button btn_next;
		EditText et_account;
		EditText et_code;
		TextView tv_hint;
		TextView tv_next;
		ImageView iv_code;
	}
	@InjectInit
	private void init(){
		context=this;
		setTitle("找回密码");//设置标题
		v.iv_code.setImageBitmap(Code.getInstance().getBitmap());
		// code is read right after the image and again on every refresh; the typed text must match
		// it exactly, case included.
		code=Code.getInstance().getCode();
	}
	private void clicks(View vw){
		switch (vw.getId()) {
		case R.id.btn_next:
			// The checks run in order: empty email, bad format, empty captcha, wrong captcha. Only
			// the first failure is shown.
			email=v.et_account.getText().toString();
			if("".equals(email)){
				v.tv_hint.setText("*提示文字：请输入邮箱。");
			}else if(
					!isEmail(email)){
				 v.tv_hint.setText("*提示文字：邮箱格式不正确。");
			}else if("".equals(v.et_code.getText().toString())){
				v.tv_hint.setText("*提示文字：请输入验证码");
			}else if(!code.equals(v.et_code.getText().toString())){
				v.tv_hint.setText("*提示文字：验证码错误，请重新输入。");
			}else{
				dialog = new LoadingDialog(context, R.style.dialog);
				bundle=new Bundle();
				bundle.putString("email", email);
				startAc(SendEmailActivity.class, bundle);
			}
			break;
		case R.id.tv_next:
			v.iv_code.setImageBitmap(Code.getInstance().getBitmap());
			code=Code.getInstance().getCode();
			break;

		default:
			break;
		}
	}
	/**
	 * 正则表达式验证邮箱
	 * @param email  待验证的邮箱
	 * @return 是否为合法邮箱
	 */
	public boolean isEmail(String email){
		 // The local part allows letters, digits, _, - and dots. The domain is either a bracketed
		 // run of three numeric parts or dot-ended labels, followed by a final part of 2 to 4
		 // letters or 1 to 3 digits and an optional closing bracket. A final part of five or more
		 // letters fails.
		 String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
		 Pattern p = Pattern.compile(str);  
		 Matcher m = p.matcher(email);  
		 return m.matches();  
		} 
}
