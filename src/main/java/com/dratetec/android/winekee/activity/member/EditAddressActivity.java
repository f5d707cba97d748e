/*
 * Edits an existing delivery address. init fills the form from the intent extras. Tapping the area
 * text opens a bottom popup of three linked wheels (province, city, region) read from a local
 * REGION table, and the save button validates the form and posts it. The wheels share state
 * through fields: pcode and ccode are the ids that drive the city and region queries, proname,
 * cityname and regname hold the current choices, and plist, clist and rlist hold the rows behind
 * each wheel. A province change must reload cities, and a city change must reload regions, in that
 * order.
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

/**
 * 修改地址  person 收货人 area 所在地区 address 详细地址 tel 手机  id
 */
@InjectLayer(parent=R.id.rl_body_main,value=R.layout.ac_add_address)
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EditAddressActivity extends BaseActivity implements OnWheelChangedListener {
	@InjectView
	ScrollView ll_main;
	Context context;
	WheelView lv1,lv2,lv3;
	private PopupWindow pop;
	private String[] pros,citis,regs;
	/**
	 * initCitis overwrites both codes before any query reads them, so these defaults only matter
	 * until the popup first opens.
	 */
	String pcode="110000",ccode="110100";//北京id
	String proname="",cityname="",regname="";
	Bundle bundle;
	/**
	 * Each getXList call replaces its list, and onChanged indexes these lists by wheel position,
	 * so they must be the same lists that built the current wheel adapters.
	 */
	ArrayList<String> plist,clist,rlist;
	@InjectAll(@InjectBinder(method = "clicks",listeners = OnClick.class))
	Views vs;
	class Views{
		EditText et_person;
		TextView tv_area;
		EditText et_address;
		EditText et_tel;
	}
	
	/**
	 * aid is the address id from the extras and is sent back unchanged as addressId.
	 */
	String aid,person,area,address,tel;

	@InjectInit
	private void init(){
		context=this;
		setTitle("地址管理");
		setRightText("保存");//设置右标题
		setRightBackground(R.drawable.iv_red68_bg);
		// Every value comes from the launching intent's extras; proname, cityname and regname also
		// seed the wheel selection when the area popup opens.
		bundle=getIntent().getExtras();
		aid=bundle.getString("id");
		proname=bundle.getString("pname");
		cityname=bundle.getString("cname");
		regname=bundle.getString("rname");
		person=bundle.getString("name");
		address=bundle.getString("address");
		tel=bundle.getString("tel");
		vs.et_person.setText(person);
		vs.et_address.setText(address);
		vs.et_tel.setText(tel);
		vs.tv_area.setText(proname+cityname+regname);
	}
	private void clicks(View v){
		switch (v.getId()) {
		case R.id.tv_area:
			// The keyboard is hidden before the popup opens so it does not stay over the
			// bottom-anchored wheels.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			getArea();
			break;

		default:
			break;
		}
	}
	@Override
	public void rightButtonClick() {
		// Validation reads the raw text, so a field of only spaces passes; the first empty field
		// shows its toast and nothing is sent.
		person=vs.et_person.getText().toString();
		area=vs.tv_area.getText().toString();
		address=vs.et_address.getText().toString();
		tel=vs.et_tel.getText().toString();
		if("".equals(person)){
			toastMsg("收货人不能为空");
		}else if("".equals(area)){
			toastMsg("收货地区不能为空");
		}else if("".equals(address)){
			toastMsg("详细地址不能为空");
		}else if("".equals(tel)){
			toastMsg("手机号码不能为空");
		}else{
			editAddress();
		}
		// This runs whether or not validation passed.
		super.rightButtonClick();
	}
	/**
	 * 修改地址
	 */
	LoadingDialog dialog;
	private void editAddress() {
		// The dialog is kept in a field so that stop() in the callback can dismiss it.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		
		try {
			// Free-text values are URL-encoded as UTF-8, while memberId, addressId, tel and st go
			// as they are. Province, city and region are taken from the name fields set by init or
			// the wheels, not from the area text that was validated.
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", URLEncoder.encode(MyApplication.user.getUsername(), "UTF-8"));
			params.put("addressId", aid);
			params.put("name", URLEncoder.encode(person, "UTF-8"));
			params.put("addr", URLEncoder.encode(address, "UTF-8"));
			params.put("province", URLEncoder.encode(proname, "UTF-8"));
			params.put("city", URLEncoder.encode(cityname, "UTF-8"));
			params.put("region", URLEncoder.encode(regname, "UTF-8"));
			params.put("tel", tel);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.ADD_ADDRESS, params,
					new AjaxCallBack() {

						@Override
						public void callBack(ResponseEntity res) {
							System.out.println(res);
							HashMap<String, Object> map =connectUtil.parseJsonFinal(res);
							// Only a result of "1" or "0" is handled; any other value leaves the
							// screen unchanged with no message.
							if ("1".equals(map.get("result"))) {
								showToast(context, "修改成功", 2000);
								finish();
							} else if ("0".equals(map.get("result"))) {
				
								showToast(context, map.get("errorInfo").toString(), 2000);
							}
						}
						@Override
						public boolean stop() {
							// The loading dialog is closed only here.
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
	View popview;
	TextView tv_confirm,tv_cancle;
	/**
	 * 数据获取在弹窗中进行修改
	 */
	private void getArea(){
		// A new view and PopupWindow are built on every tap, so the wheels and their listeners are
		// fresh each time.
		popview = LayoutInflater.from(this).inflate(R.layout.area_dialog, null);
		lv1 = (WheelView) popview.findViewById(R.id.lv_1);
		lv2 = (WheelView) popview.findViewById(R.id.lv_2);
		lv3 = (WheelView) popview.findViewById(R.id.lv_3);
		lv1.addChangingListener(this);
		lv2.addChangingListener(this);
		lv3.addChangingListener(this);
		tv_confirm = (TextView) popview.findViewById(R.id.tv_affirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// A background together with outside-touchable lets a tap outside dismiss the popup;
		// focusable lets it take key events.
		pop.setBackgroundDrawable(new PaintDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
		// The names and codes the area text stands for, put back if the choice is cancelled.
		final String[] shown = { proname, cityname, regname, pcode, ccode };
		// The wheels are filled after the popup is shown, starting from the current names so the
		// previous choice is preselected.
		initCitis();
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The names are joined with no separator, e.g. "A", "B" and "C" become "ABC".
				vs.tv_area.setText(proname+cityname+regname);
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel closes the popup and puts back the names the area text shows, so editAddress
				// sends what is shown.
				proname = shown[0];
				cityname = shown[1];
				regname = shown[2];
				pcode = shown[3];
				ccode = shown[4];
				pop.dismiss();
			}
		});
	}
	private void initCitis() {
    	pros = getProList().toArray(new String[getProList().size()]);
    	// With no province name in the extras, the first province row is used.
    	if("".equals(proname)){
    		proname=pros[0].toString();
    	}
    	// pcode must be set first, because getCid only matches cities under pcode.
    	pcode=getPid(proname);
    	ccode=getCid(cityname);
		lv1.setViewAdapter(new ArrayWheelAdapter<String>(context, pros));
		if(pros!=null&&pros.length>0){
			// If the name appears twice the later index wins; if it is absent, setCurrentItem is
			// not called here.
			for(int i=0;i<pros.length;i++){
				if(proname.equals(pros[i])){
					lv1.setCurrentItem(i);
				}
			}
		}
		updateCities();
		updateAreas();
    }
    private ArrayList<String> getProList(){
    	CityDBHelper dbhelp=new CityDBHelper(context);
    	plist=new ArrayList<String>();
		try {
			dbhelp.createDataBase();
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			// Province rows are those with parent_id '1'; only column 1, the name, is collected
			// for the wheel.
			Cursor cursor=db.rawQuery("SELECT id,name FROM REGION WHERE parent_id='1'",null);
			
			while(cursor.moveToNext()){
				plist.add(cursor.getString(1));
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return plist;
    }
    private ArrayList<String> getCityList(){
    	CityDBHelper dbhelp=new CityDBHelper(context);
    	clist=new ArrayList<String>();
		try {
			dbhelp.createDataBase();
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			// Cities are the children of pcode, just as regions in getRegList are the children of
			// ccode, so each code must be current before its list loads.
			Cursor cursor=db.rawQuery("SELECT id,name FROM REGION WHERE parent_id=?",new String[]{String.valueOf(pcode)});
			
			while(cursor.moveToNext()){
				clist.add(cursor.getString(1));
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return clist;
    }
    private ArrayList<String> getRegList(){
    	CityDBHelper dbhelp=new CityDBHelper(context);
    	rlist=new ArrayList<String>();
		try {
			dbhelp.createDataBase();
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			Cursor cursor=db.rawQuery("SELECT id,name FROM REGION WHERE parent_id=?",new String[]{String.valueOf(ccode)});
			
			while(cursor.moveToNext()){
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
     * Matches the name across the whole table and returns the id of the last matching row, or ""
     * when nothing matches or the database cannot be prepared.
     */
    private String getPid(String name){
    	CityDBHelper dbhelp=new CityDBHelper(context);
    	String id="";
		try {
			dbhelp.createDataBase();
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			Cursor cursor=db.rawQuery("SELECT id FROM REGION WHERE name=?",new String[]{String.valueOf(name)});
			
			while(cursor.moveToNext()){
				id=cursor.getString(0);
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return id;
    }
    /**
     * Like getPid, but limited to children of pcode, so a city of the same name under another
     * province is not picked.
     */
    private String getCid(String name){
    	CityDBHelper dbhelp=new CityDBHelper(context);
    	String id="";
		try {
			dbhelp.createDataBase();
			SQLiteDatabase db=dbhelp.getWritableDatabase();
			Cursor cursor=db.rawQuery("SELECT id FROM REGION WHERE name=? and parent_id =?",new String[]{String.valueOf(name),String.valueOf(pcode)});
			
			while(cursor.moveToNext()){
				id=cursor.getString(0);
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return id;
    }
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue indexes the list that filled that wheel. A province change sets pcode and
		// proname, then rebuilds cities, which in turn rebuild regions; a city change sets ccode
		// and rebuilds regions; a region change only records its name.
		if (wheel == lv1) {
            pcode = getPid(plist.get(newValue).toString());
            proname=plist.get(newValue).toString();
            updateCities();
        } else if (wheel == lv2) {
        	ccode=getCid(clist.get(newValue).toString());
        	cityname=clist.get(newValue).toString();
            updateAreas();
        } else if (wheel == lv3) {
        	regname=rlist.get(newValue).toString();
        }
	}
	private void updateAreas() {
		regs = getRegList().toArray(new String[getRegList().size()]);
		if(regs==null){
    		regs=new String[]{""};
    	}
		// tag records whether regname is among the new regions. Example: after a city switch, if
		// the old regname is not listed, the wheel goes to index 0 and regname becomes regs[0];
		// with no regions at all, regname is emptied.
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
			if(regs!=null&&regs.length>0){
				regname=regs[0].toString();
			}else{
				regname="";
			}
		}
	}
	private void updateCities() {
    	citis = getCityList().toArray(new String[getCityList().size()]);
    	if(citis==null){
    		citis=new String[]{""};
    	}
		lv2.setViewAdapter(new ArrayWheelAdapter<String>(this, citis));
		int tag=0;
		for(int i=0;i<citis.length;i++){
			if(citis[i].equals(cityname)){
				tag=1;
				// A matching city also refreshes ccode, so that updateAreas queries this city's
				// regions.
				ccode=getCid(citis[i].toString());
				lv2.setCurrentItem(i);
			}
		}
		// No match means the previous city is not under the new province, so the first city and
		// its code are taken instead.
		if(tag==0){
			lv2.setCurrentItem(0);
			if(citis!=null&&citis.length>0){
				ccode=getCid(citis[0].toString());
				cityname=citis[0].toString();
			}
		}
        updateAreas();
    }
}
