/*
 * Provides a base activity for screens that share a top bar with a title, a left button and up to
 * three right-side buttons. The injection framework inflates the layout, fills the Views holder
 * and routes clicks on its views to onclick, then runs init. init sets mContext and connectUtil
 * before calling the overridable initView hook. Subclasses override the click hooks and use the
 * setters, most of which make their button visible before setting its text or background. It also
 * offers helpers for logging, toasts and starting activities.
 */
package com.dratetec.android.winekee.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.net.ConnectUtil;

@InjectPLayer(com.dratetec.android.winekee.R.layout.ac_base)
public class BaseActivity extends Activity {
	
	
	
	/**
	 * Set to this activity in init; startAc builds its intents from it, so startAc must not run
	 * before init.
	 */
	public Context mContext;
	/**
	 * Fields filled by the InjectAll binding below, which also attaches a click listener to each
	 * that calls onclick.
	 */
	class Views {
		TextView btn_left, btn_left_gone, title, btn_right, btn_right2,
				btn_right_icon;
		RelativeLayout top;
		
	}

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "onclick"))
	Views views;

	/**
	 * Kept by toastMsg so later messages reuse one Toast instead of creating a new one per call.
	 */
	public Toast mToast;
	protected ConnectUtil connectUtil;
	
	/**
	 * Runs after injection, so the Views fields are bound by the time initView is called.
	 */
	@InjectInit
	private void init() 
	{
		mContext=this;
		connectUtil = new ConnectUtil(this);
		initView();
	}

	/**
	 * Hook for subclasses; it runs once from init, after mContext and connectUtil are set.
	 */
	public void initView() {}

	private void onclick(View v) {
		// Both left ids go to leftButtonClick, so whichever left button is visible acts the same;
		// ids without a case are ignored.
		switch (v.getId()) 
		{
		case R.id.btn_left_gone:
		case R.id.btn_left:
			leftButtonClick();
			break;
		case R.id.btn_right:
			rightButtonClick();
			break;
		case R.id.btn_right_icon:
			rightButtonIconClick();
			break;
		case R.id.btn_right2:
			rightButton2Click();
			break;
		}
	}

	public void setRightBackground(int drawble) {
		views.btn_right.setBackgroundResource(drawble);
	}

	public void setRight2Background(int drawble) {
		// Shows the button first, as the text setters do, so a background set on a hidden button
		// still appears.
		setRight2TextVisibility();
		views.btn_right2.setBackgroundResource(drawble);
	}

	public void rightButtonIconClick() {
	}

	public void rightButtonClick() {
	}

	public void rightButton2Click() {
	}

	/**
	 * By default the left button closes the screen; subclasses override this to change back
	 * behaviour.
	 */
	public void leftButtonClick() {
		finish();
	}

	public void setTitle(String Title) {
		views.title.setText(Title);
	}

	@Override
	public void setTitle(CharSequence title) {
		views.title.setText(title);
	}

	@Override
	public void setTitle(int Title) {
		views.title.setText(Title);
	}

	public void setRightText(String Title) {
		setRightTextVisibility();
		views.btn_right.setText(Title);
	}

	public void setRightText(CharSequence Title) {
		setRightTextVisibility();
		views.btn_right.setText(Title);
	}

	public void setRightText(int Title) {
		setRightTextVisibility();
		views.btn_right.setText(Title);
	}

	public void setRight2Text(String Title) {
		setRight2TextVisibility();
		views.btn_right2.setText(Title);
	}

	public void setRight2Text(CharSequence Title) {
		setRight2TextVisibility();
		views.btn_right2.setText(Title);
	}

	public void setRight2Text(int Title) {
		setRight2TextVisibility();
		views.btn_right2.setText(Title);
	}

	public void setRightIconText(String Title) {
		setRightIconVisibility();
		views.btn_right_icon.setText(Title);
	}

	public void setRightIconText(CharSequence Title) {
		setRightIconVisibility();
		views.btn_right_icon.setText(Title);
	}

	public void setRightIconText(int Title) {
		setRightIconVisibility();
		views.btn_right_icon.setText(Title);
	}

	public void setRightTextVisibility() {
		views.btn_right.setVisibility(View.VISIBLE);
	}

	public void setRight2TextVisibility() {
		views.btn_right2.setVisibility(View.VISIBLE);
	}

	public void setRightIconVisibility() {
		views.btn_right_icon.setVisibility(View.VISIBLE);
	}

	public void setLeftText(String Title) {
		// Hides btn_left and writes to btn_left_gone; the visibility of btn_left_gone is not
		// changed here, and clicks on either still reach leftButtonClick.
		views.btn_left.setVisibility(View.GONE);
		views.btn_left_gone.setText(Title);
	}

	public void setLeftText(CharSequence Title) {
		views.btn_left.setVisibility(View.GONE);
		views.btn_left_gone.setText(Title);
	}

	public void setLeftText(int Title) {
		views.btn_left.setVisibility(View.GONE);
		views.btn_left_gone.setText(Title);
	}

	/**
	 * Acts on btn_right, not btn_right_icon: it shows btn_right and sets its background.
	 */
	public void setRightLeftIcon(int res) {
		views.btn_right.setVisibility(View.VISIBLE);
		views.btn_right.setBackgroundResource(res);
	}

	public void setRightIcon(int res) {
		views.btn_right_icon.setVisibility(View.VISIBLE);
		views.btn_right_icon.setBackgroundResource(res);
	}

	public static void showLog(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void showToast(Context context, String str, int duration) {
		Toast.makeText(context, str, duration).show();
	}

	public static void showToast(Context context, int str, int duration) {
		Toast.makeText(context, str, duration).show();
	}

	public void startAc(Class clz) {
		// mContext is null until init has run.
		Intent intent = new Intent(mContext, clz);
		startActivity(intent);
	}

	public void startAc(Class clz, Bundle bundle) {
		Intent intent = new Intent(mContext, clz);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void toastMsg(String msg) {
		toastMsg(msg, Toast.LENGTH_LONG);
	}

	/**
	 * The first call creates the Toast on this activity; later calls change the same Toast's text
	 * and duration and show it again. For example, toastMsg("a") then toastMsg("b",
	 * Toast.LENGTH_SHORT) use one Toast object.
	 */
	public void toastMsg(String msg, int showTime) {
		if (mToast != null) {
			mToast.setText(msg);
			mToast.setDuration(showTime);
		} else {
			mToast = Toast.makeText(this, msg, showTime);
		}
		mToast.show();
	}
	
}
