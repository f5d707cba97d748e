/*
 * Collects a new address and posts it to the server, with the area picked on three linked wheels
 * for province, city and district that read a local REGION table. Tapping the area field opens a
 * bottom popup whose wheels report to onChanged, which updates the shared name and code fields and
 * rebuilds the lower wheels through updateCities and updateAreas. Those fields are the state
 * everything shares: the city and district queries filter on the codes, and confirm writes the
 * three names into the area field. The right title button validates the inputs and calls
 * addAddress, which closes the screen on success.
 */
package com.dratetec.android.winekee.activity.member;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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
import com.dratetec.android.winekee.manage.CityDBHelper;
import com.dratetec.android.winekee.net.HttpUrls;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.ac_add_address)
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddAddressActivity extends BaseActivity implements
		OnWheelChangedListener {
	Context context;
	Bundle bundle;
	LoadingDialog dialog;
	@InjectView
	ScrollView ll_main;
	TextView tv_confirm, tv_cancle;
	/**
	 * Snapshots of the four inputs, read on each save; addAddress then replaces person with its
	 * URL-encoded form.
	 */
	String person, area, address, tel;

	private PopupWindow pop;
	/**
	 * The current area choice: pcode and ccode are the parent ids the city and district queries
	 * filter on, and the names stay empty until picked or defaulted.
	 */
	String pcode = "110000", ccode = "110100", proname = "", cityname = "",
			regname = "";
	private String[] pros, citis, regs;
	WheelView lv1, lv2, lv3;
	View popview;
	/**
	 * Lists from each level's latest query; onChanged indexes them by wheel position, so each must
	 * match the adapter built from the same query.
	 */
	ArrayList<String> clist, plist, rlist;

	class Views {
		EditText et_person, et_tel, et_address;
		TextView tv_area;
	}

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "clicks"))
	Views vs;

	@InjectInit
	private void init() {
		context = this;
		dialog = new LoadingDialog(this, R.style.dialog);
		setTitle("新增地址");
		setRightText("保存");
		setRightBackground(R.drawable.iv_red68_bg);
	}

	/**
	 * Only the area field reacts here; the soft keyboard is hidden before the picker opens.
	 */
	private void clicks(View v) {
		switch (v.getId()) {
		case R.id.tv_area:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			getArea();
			break;
		}
	}

	/**
	 * Checks receiver, area, address and phone in that order and shows a message for the first
	 * empty one; the request is sent only when all four are filled. The base handler runs
	 * afterwards in every case.
	 */
	@Override
	public void rightButtonClick() {
		person = vs.et_person.getText().toString();
		area = vs.tv_area.getText().toString();
		address = vs.et_address.getText().toString();
		tel = vs.et_tel.getText().toString();
		if ("".equals(person)) {
			this.toastMsg("收货人不能为空");
		} else if ("".equals(area)) {
			this.toastMsg("收货地区不能为空");
		} else if ("".equals(address)) {
			this.toastMsg("详细地址不能为空");
		} else if ("".equals(tel)) {
			this.toastMsg("手机号码不能为空");
		} else {
			addAddress();
		}
		super.rightButtonClick();
	}

	/**
	 * Sends addressId "0" with the logged-in user's id, username and st value. The text fields are
	 * URL-encoded as UTF-8, while tel and st go unchanged. The loading dialog stays up until the
	 * callback's stop hides it.
	 */
	private void addAddress() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			person = URLEncoder.encode(person, "UTF-8");
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username",
					URLEncoder.encode(MyApplication.user.getUsername(),
							"UTF-8"));
			params.put("addressId", "0");
			params.put("name", person);
			params.put("addr", URLEncoder.encode(address, "UTF-8"));
			params.put("province", URLEncoder.encode(proname, "UTF-8"));
			params.put("city", URLEncoder.encode(cityname, "UTF-8"));
			params.put("region", URLEncoder.encode(regname, "UTF-8"));
			params.put("tel", tel);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.ADD_ADDRESS, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					System.out.println(entity);
					// Only results "1" and "0" are acted on: "1" shows success and finishes the
					// screen, "0" shows the server's errorInfo, and any other value changes
					// nothing.
					HashMap<String, Object> obj = connectUtil
							.parseJsonFinal(entity);
					if ("1".equals(obj.get("result"))) {
						showToast(context, "添加成功", 2000);
						finish();
					} else if ("0".equals(obj.get("result"))) {
						showToast(context, obj.get("errorInfo").toString(),
								2000);
					}
				}

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new popup and new wheels on every tap, so the wheels start from the shared fields,
	 * not from the last opening.
	 */
	private void getArea() {
		popview = LayoutInflater.from(this)
				.inflate(R.layout.area_dialog, null);
		lv1 = (WheelView) popview.findViewById(R.id.lv_1);
		lv2 = (WheelView) popview.findViewById(R.id.lv_2);
		lv3 = (WheelView) popview.findViewById(R.id.lv_3);
		// All three wheels report to onChanged, which tells them apart by reference.
		lv1.addChangingListener(this);
		lv2.addChangingListener(this);
		lv3.addChangingListener(this);
		tv_confirm=(TextView) popview.findViewById(R.id.tv_affirm);
		tv_cancle=(TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new PaintDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
		// The names and codes the area text stands for, put back if the choice is cancelled.
		final String[] shown = { proname, cityname, regname, pcode, ccode };
		// Runs after the snapshot because filling the wheels can change the shared fields, for
		// example by defaulting proname to the first province.
		initCitis();
		tv_confirm.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Joins the three names with no separator.
				vs.tv_area.setText(proname+cityname+regname);
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the choice from before opening, dropping any wheel changes; the area
				// text keeps its old value.
				proname = shown[0];
				cityname = shown[1];
				regname = shown[2];
				pcode = shown[3];
				ccode = shown[4];
				pop.dismiss();				
			}
		});
	}

	/**
	 * Loads the provinces, defaults proname to the first one when none is chosen, moves the wheel
	 * to the row matching proname, then refills the lower wheels.
	 */
	private void initCitis() {
		pros = getProList().toArray(new String[getProList().size()]);
		if("".equals(proname)){
			proname=pros[0].toString();
		}
		lv1.setViewAdapter(new ArrayWheelAdapter<String>(context, pros));
		if (pros != null) {
			if (pros.length > 0) {
				for (int i = 0; i < pros.length; i++) {
					if (proname.equals(pros[i]))
						lv1.setCurrentItem(i);
				}
			}
		}
		updateCities();
		updateAreas();
	}

	/**
	 * Top-level rows have parent_id '1', and only the name column is kept. On IOException the list
	 * is returned as collected so far.
	 */
	private ArrayList<String> getProList() {
		CityDBHelper dbHelper = new CityDBHelper(context);
		plist = new ArrayList<String>();
		try {
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db
					.rawQuery(
							"SELECT id,name FROM REGION WHERE parent_id='1'",
							null);
			while (cursor.moveToNext()) {
				plist.add(cursor.getString(1));
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return plist;
	}

	/**
	 * Cities are the rows under the current pcode, so pcode must be set before the call.
	 */
	private ArrayList<String> getCityList() {
		CityDBHelper dbHelper = new CityDBHelper(context);
		clist = new ArrayList<String>();
		try {
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT id,name FROM REGION WHERE parent_id=?",
					new String[] { pcode });
			while (cursor.moveToNext()) {
				clist.add(cursor.getString(1));
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return clist;
	}

	/**
	 * Districts are the rows under ccode, so ccode must already name the chosen city.
	 */
	private ArrayList<String> getRegList() {
		CityDBHelper dbHelper = new CityDBHelper(context);
		rlist = new ArrayList<String>();
		try {
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT id,name FROM REGION WHERE parent_id=?",
					new String[] { ccode });
			while (cursor.moveToNext()) {
				rlist.add(cursor.getString(1));
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rlist;
	}

	/**
	 * Matches on name alone and returns the id of the last matching row, or "" when none matches
	 * or the database can't be prepared.
	 */
	private String getPid(String name) {
		CityDBHelper dbHelper = new CityDBHelper(context);
		String id = "";
		try {
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT id FROM REGION WHERE name=?", new String[] { name });
			while (cursor.moveToNext()) {
				id = cursor.getString(0);
			}
			cursor.close();
			db.close();
			return id;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Also limits the match to children of pcode, so a city name found under several provinces
	 * resolves within the chosen one.
	 */
	private String getCid(String name) {
		CityDBHelper dbHelper = new CityDBHelper(context);
		String id = "";
		try {
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT id FROM REGION WHERE name=? and parent_id =?",
					new String[] { name, pcode });
			while (cursor.moveToNext()) {
				id = cursor.getString(0);
			}
			cursor.close();
			db.close();
			return id;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Maps the new index back through the list that built that wheel. Codes are set before the
	 * refill that reads them: moving lv1 to row 2 takes proname from plist.get(2), looks up its id
	 * as pcode, and only then queries cities under it. A district change only records the name.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == lv1) {
			pcode = getPid(plist.get(newValue).toString());
			proname = plist.get(newValue).toString();
			updateCities();
		} else if (wheel == lv2) {
			ccode = getCid(clist.get(newValue).toString());
			cityname = clist.get(newValue).toString();
			updateAreas();
		} else if (wheel == lv3) {
			regname = rlist.get(newValue).toString();
		}
	}

	/**
	 * Refills the district wheel from ccode, keeping regname if the new list still holds it and
	 * otherwise taking the first district.
	 */
	private void updateAreas() {
		regs = getRegList().toArray(new String[getRegList().size()]);
		if (regs == null)
			regs = new String[]{""};
		// tag records whether regname was found; on duplicate names the wheel ends on the last
		// match.
		int tag=0;
		lv3.setViewAdapter(new ArrayWheelAdapter<String>(this, regs));
		for(int i=0;i<regs.length;i++){
			if(regs[i].equals(regname)){
				tag=1;
				lv3.setCurrentItem(i);
			}
		}
		if(tag==0){
			lv3.setCurrentItem(0);
			if(regs!=null){
				if(regs.length>0){
					regname = regs[0].toString();
				}else{
					// A city without districts leaves none chosen.
					regname = "";
				}
			}
		}
	}

	/**
	 * Refills the city wheel from pcode, keeping cityname if the new province still has it and
	 * otherwise taking the first city. With no cities, cityname and ccode keep their old values.
	 */
	private void updateCities() {
		citis = getCityList().toArray(new String[getCityList().size()]);
		if (citis == null)
			citis = new String[]{""};
		lv2.setViewAdapter(new ArrayWheelAdapter<String>(this, citis));
		int tag=0;
		for(int i=0;i<citis.length;i++){
			if(	citis[i].equals(cityname)){
				tag=1;
				// ccode is looked up again even on a match, because the lookup depends on the new
				// pcode.
				ccode=getCid(citis[i].toString());
				lv2.setCurrentItem(i);
			}
		}
		if(tag==0){
			lv2.setCurrentItem(0);
			if(citis!=null){
				if(citis.length>0){
					ccode = getCid(citis[0].toString());
					cityname = citis[0].toString();
				}
			}
		}
		// Districts depend on ccode, which may have just changed, so they are refilled last.
		updateAreas();
	}
}
