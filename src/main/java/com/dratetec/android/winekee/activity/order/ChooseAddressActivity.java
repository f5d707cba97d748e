/*
 * Shows the member's saved delivery addresses in a list and hands one of them back to the calling
 * screen. init builds the adapter over aList together with the caller's "aid" extra. Each onResume
 * clears aList and fetches the addresses again, so entries added on AddAddressActivity appear when
 * the user comes back. Tapping the confirm view looks in aList for the entry whose isAvailable is
 * "2" and returns its fields with result code 1.
 */
package com.dratetec.android.winekee.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dratetec.android.winekee.activity.member.AddAddressActivity;
import com.dratetec.android.winekee.adapter.ChooseAddressAdapter;
import com.dratetec.android.winekee.entity.AddressInfo;
import com.dratetec.android.winekee.net.HttpUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.ac_choose_address)
public class ChooseAddressActivity extends BaseActivity {

	/**
	 * The fields of Views are bound to views by name, and their clicks are routed to clicks(View).
	 */
	@InjectAll(@InjectBinder(method = "clicks", listeners = OnClick.class))
	Views v;
	@InjectView
	ListView lv;
	Context context;
	LoadingDialog dialog;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * These are the addresses on screen, and the adapter uses the same list. onResume empties it
	 * and the request callback appends to it.
	 */
	List<AddressInfo> aList=new ArrayList<AddressInfo>();
	ChooseAddressAdapter adapter;
	/**
	 * This is the address id the caller passes as the "aid" extra. It is only handed to the
	 * adapter.
	 */
	String aid="";
	@InjectInit
	private void init() {
		context = this;
		dialog = new LoadingDialog(this, R.style.dialog);
		setTitle("地址管理");
		setRight2Text("添加地址");
		setRight2Background(R.drawable.btn_red_bg);
		// The starting Intent must carry extras, because getExtras() returning null would throw
		// here.
		aid=this.getIntent().getExtras().getString("aid");
		adapter=new ChooseAddressAdapter(context, aList,aid);
		lv.setAdapter(adapter);
	}

	private void getAddress() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("addressId", "0");
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.GET_ADDRESS, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity re) {
					System.out.println(re);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(re);
					List<AddressInfo> list = new ArrayList<AddressInfo>();
					// A result of "1" with an addressInfo array parses the array, and a result of
					// "0" shows the server's errorInfo. Any other result leaves list empty, so
					// nothing is appended.
					if ("1".equals(map.get("result"))) {
						if(map.get("addressInfo")!=null){
						list = connectUtil.parseArrays(re,
								AddressInfo.class, "addressInfo");
						}
					}else if ("0".equals(map.get("result"))) {
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
					// New addresses are appended rather than replacing old ones, so this relies on
					// onResume clearing aList before each request.
					aList.addAll(list);
					adapter.setList(aList);
					adapter.notifyDataSetChanged();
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

	@Override
	protected void onResume() {
		// The list is cleared before refetching because the callback appends. Without this,
		// returning from AddAddressActivity would show every address twice.
		aList.clear();
		getAddress();
		super.onResume();
	}
	
	@Override
	public void rightButton2Click() {
		startAc(AddAddressActivity.class);
		super.rightButtonClick();
	}

	@SuppressWarnings("static-access")
	private void clicks(View v) {
		Intent data;
		switch (v.getId()) {
		case R.id.tv_affirm:
			data=new Intent();
			// The loop never breaks, so if several entries have "2" the last one wins. If none
			// does, result 1 is still set, but the Intent has no extras.
			for (int i = 0; i < aList.size(); i++) {
				if("2".equals(aList.get(i).getIsAvailable())){
					data.putExtra("name", aList.get(i).getConsigneeName());
					data.putExtra("tel", aList.get(i).getConsigneeTel());
					// The parts are joined with no separators: province, then city, region and
					// street address.
					data.putExtra("address",
							aList.get(i).getConsigneeProvince()
									+ aList.get(i).getConsigneeCity()
									+ aList.get(i).getConsigneeRegion()
									+ aList.get(i).getConsigneeAddr());
					data.putExtra("money",
							aList.get(i).getConsigneeProvince());
					data.putExtra("id",
							aList.get(i).getAddressId());
				}
			}
			setResult(1,data);
			finish();
			break;
		}
	}

	class Views {
		LinearLayout ll_hint;
		TextView tv_affirm;

	}
}
