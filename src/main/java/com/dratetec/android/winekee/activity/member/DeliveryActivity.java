/*
 * Shows a second static text page on the same layout: once injection has bound the Views holder,
 * the @InjectInit method sets its title and loads the one text view from a string resource, and no
 * input is handled here.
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

@InjectLayer(parent=R.id.rl_body_main, value=R.layout.ac_activity)
public class DeliveryActivity extends BaseActivity{
	Context context;
	Bundle bundle;
	
	class Views{
		TextView tv_txt;
	}
	@InjectAll(@InjectBinder(listeners= OnClick.class, method="clicks"))
	Views v;
	
	@InjectInit
	private void init(){
		context=this;
		setTitle("配送方式");
		v.tv_txt.setText(R.string.peisong);
	}
	
}
