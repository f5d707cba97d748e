/*
 * Shows the screen that follows a payment and offers two ways on: back to shopping or to the
 * member's order list. The injection framework inflates the layout into the base body container,
 * binds both buttons in Views to clicks, and calls init once the views exist.
 */
package com.dratetec.android.winekee.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.member.MyOrderActivity;
import com.dratetec.android.winekee.activity.specials.TodaySpecialsActivity;

@InjectLayer(value = R.layout.ac_pay_result, parent = R.id.rl_body_main)
public class PayResultActivity extends BaseActivity {

	/**
	 * Kept for the whole screen and reused on every shopping click; it only ever holds the "tag"
	 * entry.
	 */
	Bundle bundle = new Bundle();
	Context context;
	String card;
	String pwd;

	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "clicks"))
	Views v;

	class Views {
		Button btn_goshop;
		Button btn_seeorder;

	}

	@InjectInit
	private void init() {
		context = this;

		setTitle("支付结果");

	}

	/***
	 * XML 事件
	 * 
	 * @param view
	 *            控件
	 * 
	 */
	private void clicks(View view) {
		switch (view.getId()) {
		case R.id.btn_goshop:
			// The order-list button below starts its screen with no extras; only the specials
			// screen receives this "tag" of "1".
			bundle.putString("tag","1");
			startAc(TodaySpecialsActivity.class,bundle);
			break;

		case R.id.btn_seeorder:
			startAc(MyOrderActivity.class);
			break;

		default:
			break;
		}
	}
}
