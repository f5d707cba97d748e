/*
 * Shows a fixed text page inside the base activity's body layout: after injection binds the Views
 * holder, the @InjectInit method sets the title and fills its single text view from a string
 * resource, and nothing else on the page reacts to input.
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
public class AboutUsActivity extends BaseActivity{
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
		setTitle("关于我们");
		v.tv_txt.setText(R.string.aboutus);
	}
	
}
