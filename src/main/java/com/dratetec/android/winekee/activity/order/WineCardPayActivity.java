/*
 * Pays an order, in whole or in part, with a wine card. The caller passes the order id and amount
 * as the "oid" and "price" extras, and init shows that amount. The right title button reads card
 * number and password and, once both are non-empty, posts them with the signed-in user's details
 * to the card-pay endpoint. A "1" result opens PayResultActivity and a "0" result shows the
 * server's errorInfo. Both back paths open the order list and finish this screen.
 */
package com.dratetec.android.winekee.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.MyOrderActivity;
import com.dratetec.android.winekee.net.HttpUrls;

import java.util.HashMap;

@InjectLayer(value = R.layout.ac_wine_pay, parent = R.id.rl_body_main)
public class WineCardPayActivity extends BaseActivity {

	@InjectView
	EditText et_account, et_pass;
	Bundle bundle;
	Context context;
	/**
	 * card and pwd are set by rightButton2Click just before it calls cardPay; oid and price come
	 * from the starting intent.
	 */
	String card, pwd, oid, price;
	LoadingDialog dialog;

	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "clicks"))
	Views v;

	class Views {
		TextView tv_money;

	}

	@InjectInit
	private void init() {
		context = this;

		setTitle("红酒卡支付");
		setRight2Background(R.drawable.btn_red_bg);
		setRight2Text("确定");
		bundle = this.getIntent().getExtras();
		oid = bundle.getString("oid");
		price = bundle.getString("price");

		// price must be a decimal string: "12.5" shows as "￥12.50". A missing price makes
		// parseDouble throw NullPointerException, and a non-numeric one throws
		// NumberFormatException.
		v.tv_money.setText("本次将抵扣金额：￥" + String.format("%.2f", Double.parseDouble((price))));
	}

	/***
	 * 红酒卡支付，抵扣
	 ***/
	private void cardPay() {
		// A new dialog is built for each attempt, and stop later dismisses whichever dialog this
		// field holds.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();

		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("orderId", oid);
			params.put("cardId", card);
			params.put("passWord", pwd);
			params.put("source", "app3");
			// MyApplication.user must be set before paying, since member id, username and st are
			// all read from it.
			params.put("st", MyApplication.user.getSt());

			FastHttp.ajax(HttpUrls.CARD_PAY, params, new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity responseEntity) {
					System.out.println(responseEntity);
					HashMap<String, Object> maps = connectUtil.parseJsonFinal(responseEntity);
					// A result other than "1" or "0", or no result key at all, shows nothing; only
					// the dialog is closed.
					if ("1".equals(maps.get("result"))) {
						showToast(context, "抵扣成功", 2000);
						startAc(PayResultActivity.class);
					} else if ("0".equals(maps.get("result"))) {
						showToast(context, maps.get("errorInfo").toString(), 2000);
					}
				}

				@Override
				public boolean stop() {

					// Dismissal sits in stop rather than callBack, so it does not depend on which
					// result branch ran.
					if (dialog.isShowing())
						dialog.dismiss();

					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// No request went out, so no stop() will close the dialog.
			dialog.dismiss();
		}
	}

	@Override
	public void leftButtonClick() {
		// Going to the order list and finishing keeps this payment screen off the back stack.
		// onBackPressed does the same.
		startAc(MyOrderActivity.class);
		finish();
		super.leftButtonClick();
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

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		startAc(MyOrderActivity.class);
		finish();
		super.onBackPressed();
	}

	@Override
	public void rightButton2Click() {
		card = et_account.getText().toString();
		pwd = et_pass.getText().toString();
		// Only an exactly empty string is rejected, so whitespace-only input still goes to
		// cardPay.
		if ("".equals(card))
			toastMsg("请输入卡号");
		else if ("".equals(pwd))
			toastMsg("请输入密码");
		else
			cardPay();
		super.rightButton2Click();
	}
}
