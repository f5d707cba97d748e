/*
 * Shows a static text page. After injection fills the shared ac_activity layout inside
 * rl_body_main, init sets the title and loads the payway string resource into tv_txt.
 */
package com.dratetec.android.winekee.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;

@InjectLayer(value=R.layout.ac_activity,parent=R.id.rl_body_main)
public class PaymentActivity extends BaseActivity{
	
	Context context;
	@InjectAll(@InjectBinder(method="clicks",listeners=OnClick.class))
	Views v;
	class Views{
		TextView tv_txt;
	}
	Bundle bundle;
	
	@InjectInit
	private void init(){
		context=this;
		setTitle("付款方式");
		// tv_txt must already be bound by injection here, because init dereferences v with no null
		// check.
		v.tv_txt.setText(R.string.payway);
	}
}
