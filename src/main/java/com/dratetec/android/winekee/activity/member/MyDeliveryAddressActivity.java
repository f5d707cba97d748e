/*
 * Shows the signed-in member's delivery addresses in a pull-to-refresh list, and opens
 * AddAddressActivity from the second right title button. Each onResume empties aList and calls
 * getAddress, which posts the member's id, URL-encoded username and st with addressId "0". The
 * addressInfo array in the reply is appended to aList and pushed into the adapter. Pulling from
 * the top does the same reload, while pulling from the bottom only ends the refresh.
 */
package com.dratetec.android.winekee.activity.member;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dratetec.android.winekee.adapter.MyDeliveryAddressAdapter;
import com.dratetec.android.winekee.entity.AddressInfo;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase.Mode;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收货地址界面
 * 
 * 
 */
@InjectLayer(value = R.layout.ac_my_order, parent = R.id.rl_body_main)
public class MyDeliveryAddressActivity extends BaseActivity {

	@InjectView
	RelativeLayout rl_main;
	@InjectView
	PullToRefreshListView lv;
	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "clicks"))
	Views v;
	MyDeliveryAddressAdapter adapter;
	Context context;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	List<AddressInfo> aList = new ArrayList<AddressInfo>();
	LoadingDialog dialog;

	@InjectInit
	private void init() {
		context = this;
		dialog = new LoadingDialog(this,R.style.dialog);
		// BOTH lets the list be pulled from the top and from the bottom, and onRefresh tells the
		// two apart by the current mode.
		lv.setMode(Mode.BOTH);
		setTitle("地址管理");
		setRight2Text("添加地址");
		setRight2Background(R.drawable.btn_red_bg);

		// The adapter is built on aList itself, so later loads change aList in place and then
		// refresh the adapter.
		adapter = new MyDeliveryAddressAdapter(context, aList, rl_main);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A top pull empties aList first so the reload does not append the same addresses
				// twice; a bottom pull loads nothing and just ends the refresh through handler.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					aList.removeAll(aList);
					getAddress();
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});

	}

	
	/**
	 * 获取地址
	*/
	private void getAddress(){
		// A fresh dialog is made for each request and kept in the field, so stop dismisses the one
		// shown here.
		dialog = new LoadingDialog(context,R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", URLEncoder.encode(MyApplication.user.getUsername(), "UTF-8"));
			params.put("addressId", "0");
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.GET_ADDRESS, params, new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity r) {
					System.out.println(r);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(r);
					List<AddressInfo> list = new ArrayList<AddressInfo>();
					// Only result "1" with an addressInfo array fills list; on "0" errorInfo is
					// shown for 2000 ms, and otherwise list stays empty so the addAll below adds
					// nothing.
					if ("1".equals(map.get("result"))) {
						if (map.get("addressInfo") != null) {
							list  = connectUtil.parseArrays(r, AddressInfo.class,
									"addressInfo");
						}
					} else if ("0".equals(map.get("result"))) {
						MyDeliveryAddressActivity.showToast(context,map.get("errorInfo").toString(), 2000);
					}
					aList.addAll(list);
					adapter.setList(aList);
					adapter.notifyDataSetChanged();
					
				}
				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Ends the pull animation through handler whatever the reply was.
					handler.sendEmptyMessage(0);
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any message, whatever its what value, ends the list's refresh state.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lv.onRefreshComplete();
		};
	};


	@Override
	protected void onResume() {
		// Runs on every return to the screen, such as coming back from AddAddressActivity, so the
		// list is rebuilt from the server each time.
		aList.clear();
		getAddress();
		super.onResume();
	}

	@Override
	public void rightButton2Click() {
		startAc(AddAddressActivity.class);
		super.rightButtonClick();
	}

	private void clicks(View v) {
		switch (v.getId()) {
		case R.id.ll_hint:
			break;
		case R.id.tv_edit:
			break;
		case R.id.tv_del:
			break;
		default:
			break;
		}
	}

	class Views {
		LinearLayout ll_hint;
		TextView tv_edit, tv_del;
	}
}
