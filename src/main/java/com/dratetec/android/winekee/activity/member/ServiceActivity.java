/*
 * Hub for the after-sales screens. The injected Views fields route clicks to onClick, which this
 * class also implements as View.OnClickListener. The two phone entries open the dialer with the
 * number shown in tv_tel, and each other row passes its target activity class to startAc. init
 * only sets the title and underlines the phone number.
 */
package com.dratetec.android.winekee.activity.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(value=R.layout.ac_service,parent=R.id.rl_body_main)
public class ServiceActivity extends BaseActivity implements View.OnClickListener{
	Context context;
	/**
	 * method="onClick" points injection at the interface method, so one switch handles the bound
	 * views.
	 */
	@InjectAll(@InjectBinder(method="onClick",listeners=OnClick.class))
	Views vs;
	class Views{
		TextView tv_tel;
		LinearLayout ll_peisong,ll_fukuan,ll_changjian,ll_guanyu,ll_lianxi;
	}
	@InjectView
	ListView lv;
	MyOrderAdapter adapter;
	List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	Bundle bundle;
	Intent intent;
	
	@InjectInit
	private void init(){
		context=this;
		setTitle("售后服务");
		vs.tv_tel.setText("400-000-0000");
		vs.tv_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tel:
			intent=new Intent();
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself, so no call permission is needed.
			intent.setAction(Intent.ACTION_DIAL);
		    intent.setData(Uri.parse("tel:"+"400-000-0000"));
		    startActivity(intent);
			break;
		case R.id.ll_peisong:
			startAc(DeliveryActivity.class);
			break;
		case R.id.ll_fukuan:
			startAc(PaymentActivity.class);
			break;
		case R.id.ll_changjian:
			startAc(QuestionsActivity.class);
			break;
		case R.id.ll_guanyu:
			startAc(AboutUsActivity.class);
			break;
		case R.id.ll_lianxi:
			// Same dial action as tv_tel, so both entries reach one number.
			intent=new Intent();
			intent.setAction(Intent.ACTION_DIAL);
		    intent.setData(Uri.parse("tel:"+"400-000-0000"));
		    startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
