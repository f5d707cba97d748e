/*
 * Shows the points held by MyApplication.user under the title 我的积分; nothing is fetched here, so
 * the value is whatever that user object carried when the screen opened.
 */
package com.dratetec.android.winekee.activity.member;

import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;

/**
 * 我的积分: the logged-in member's points, as the member tab last fetched them.
 */
@InjectLayer(value=R.layout.ac_my_points,parent=R.id.rl_body_main)
public class MyPointsActivity extends BaseActivity{
	@InjectView
	TextView tv_points;

	@InjectInit
	private void init(){
		setTitle("我的积分");
		tv_points.setText(MyApplication.user.getPoints());
	}
}
