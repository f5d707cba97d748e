/*
 * Edits an order's invoice details and returns them to the caller with result code 2. The details
 * are whether the invoice header is "个人" or a company name, and which invoice type to use. init
 * reads the taitou, tname and tid extras and selects the company option when taitou is neither
 * "个人" nor empty. Tapping the type view opens a drop-down popup of four fixed types, and picking
 * one sets tid and tname. Confirm checks that the company name is not empty, then returns all
 * three values.
 */
package com.dratetec.android.winekee.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.adapter.RecentSearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.ac_involve_info)
public class IncoiceInfoActivity extends BaseActivity {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "clicks"))
	Views vs;

	@InjectView
	RadioButton rb_geren, rb_danwei;
	@InjectView
	LinearLayout ll_fapiao;
	@InjectView
	EditText et_name;
	@InjectView
	ScrollView ll_main;
	@InjectView
	TextView tv_time;
	Context context;
	String taitou;
	Bundle bundle;
	/**
	 * These defaults are overwritten in init by the extras, and a missing extra yields null.
	 */
	String tname="葡萄酒";
	String tid="1";
	private PopupWindow pop;
	View popview;
	ListView lv;
	TextView tv_one_five, tv_shuangxiu, tv_buxian;
	RecentSearchAdapter adapter;
	List<HashMap<String, Object>> list;

	@InjectInit
	private void init() {
		context = this;
		setTitle("发票信息");
		taitou = this.getIntent().getExtras().getString("taitou");
		tname = this.getIntent().getExtras().getString("tname");
		tid = this.getIntent().getExtras().getString("tid");
		// A null taitou also takes the company branch, since both equals calls return false for
		// null, and the name field is then set to null.
		if (!"个人".equals(taitou)&&!"".equals(taitou)) {
			rb_danwei.setChecked(true);
			ll_fapiao.setVisibility(View.VISIBLE);
			et_name.setText(taitou);
		} else {
			rb_geren.setChecked(true);
			ll_fapiao.setVisibility(View.GONE);
		}
		vs.tv_fapiao.setText(tname);
		setlisener();
	}

	@SuppressWarnings("static-access")
	private void clicks(View v) {
		Intent data;
		switch (v.getId()) {
		case R.id.tv_confirm:
			// When the personal option is checked, the header is always "个人", whatever the name
			// field holds.
			if (rb_geren.isChecked()) {
				taitou = "个人";
			} else if("".equals(et_name.getText().toString())){
				showToast(context, "请输入公司名称", 2000);
				break;
			} else{
				taitou = et_name.getText().toString();
			}
			data=new Intent();
			data.putExtra("taitou", taitou);
			data.putExtra("tid", tid);
			data.putExtra("tname", tname);
			setResult(2,data);
			finish();
			break;
		case R.id.tv_fapiao:
			typeDialog();
			break;
		}
	}

	// 类型
	private void typeDialog() {
		// The popup and its list are rebuilt on every tap rather than reused.
		popview = LayoutInflater.from(this).inflate(
				R.layout.dialog_incoice_type, null);
		lv = (ListView) popview.findViewById(R.id.lv);
		// The popup is as wide as the type view, so the drop-down lines up under it.
		pop = new PopupWindow(popview, vs.tv_fapiao.getWidth(),
				LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(vs.tv_fapiao);
		// initType fills list and sets the adapter after the popup is shown, but before any item
		// click can read list.
		initType();
		popview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release outside pop_layout's vertical span closes the popup. With a top of 0
				// and a bottom of 400, a release at y 450 dismisses it. Returning true consumes
				// every touch on popview.
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the row position in list, while the ids run 1, 3, 4, 6, so position 2
				// gives id "4".
				vs.tv_fapiao.setText(list.get(arg2).get("name").toString());
				tid=list.get(arg2).get("id").toString();
				tname=list.get(arg2).get("name").toString();
				pop.dismiss();
			}
		});
	}

	private void initType() {
		list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "葡萄酒");
		map1.put("id", "1");
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "食品");
		map2.put("id", "3");
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "酒柜");
		map3.put("id", "4");
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "葡萄酒礼盒");
		map4.put("id", "6");
		list.add(map1);
		list.add(map2);
		list.add(map3);
		list.add(map4);
		adapter = new RecentSearchAdapter(context, list);
		lv.setAdapter(adapter);
	}

	private void setlisener() {
		// Clicking either radio button shows the company-name section only when the company option
		// is checked and hides it for the personal option.
		rb_geren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rb_geren.isChecked()) {
					ll_fapiao.setVisibility(View.GONE);
				}
			}
		});
		rb_danwei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rb_danwei.isChecked()) {
					ll_fapiao.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	class Views {

		TextView tv_confirm;
		TextView tv_fapiao;

	}

}
