/*
 * Lists the member's coupons page by page in a pull-to-refresh list, filtered by a status code
 * chosen with three tabs (10, 20, 30). Each tab handler resets page to 1, clears coupons, sets
 * type, shows only its own indicator and calls getCoupons. Pull-down reloads page 1 and pull-up
 * requests the next page. getCoupons sends the member's credentials with status and index, and
 * appends each returned page to the coupons list that the adapter displays.
 */
package com.dratetec.android.winekee.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.dratetec.android.winekee.adapter.MyCouponsAdapter;
import com.dratetec.android.winekee.entity.Coupons;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.view.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠劵
 */
@InjectLayer(value=R.layout.ac_my_coupons,parent=R.id.rl_body_main)
public class MyCouponsActivity extends BaseActivity {
	
	Bundle bundle;
	Context context;
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "clicks"))
	Views v;
	LoadingDialog dialog;
	@InjectView
	ListView lv;
	MyCouponsAdapter adapter;
	
	List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	@InjectView
	RefreshViewPD refresh_view;
	
	/**
	 * Page index sent as "index"; it starts at 1 and is reset by every tab switch and pull-down.
	 */
	int page=1;
	/**
	 * Shared with the adapter; each response appends to it, so callers must clear it before
	 * loading page 1.
	 */
	List<Coupons> coupons=new ArrayList<Coupons>();
	/**
	 * Status filter sent as "status"; the default of 10 matches the tab that init loads first.
	 */
	String type="10";
	@InjectInit
	private void init(){
		context=this;
		setTitle("我的优惠劵");
		
		// Both pull directions are enabled, and the refresh view follows the list's scrolling.
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv);
		
		adapter=new MyCouponsAdapter(context, coupons);
		lv.setAdapter(adapter);
		
		// The first page of the default tab is requested before the pull listeners are attached.
		weishiyong();
		
		setListener();
	}
	
	/**
	 * 下拉刷新、上拉加载更多
	 */
	private void setListener() {
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int x) {
                page=1;
            	// Removing the list from itself empties it before page 1 is fetched again.
            	coupons.removeAll(coupons);
            	getCoupons();
			}
			@Override
			public void onSnapToBottom(int x) {
                // The page number goes up before the request: after pages 1 and 2 are loaded, a
                // pull-up asks for index 3, and it stays at 3 even if that page comes back empty.
                page++;
            	getCoupons();
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

		});
	}

	class Views{
		LinearLayout ll_weishiyong,ll_yishiyong,ll_yiguoqi;
		ImageView iv_weishiyong,iv_yishiyong,iv_yiguoqi;

	}

	/**
	 * 点击事件
	 * @param v 
	 */
	private void clicks(View v){
        switch (v.getId()) {
		case R.id.ll_weishiyong:
			weishiyong();
			break;
		case R.id.ll_yishiyong:
			yishiyong();
			break;
		case R.id.ll_yiguoqi:
			yiguoqi();
			break;
		default:
			break;
		}
		
	}

	private void getCoupons() {
		// A new dialog for each request, which stop() dismisses.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("status", type);
			params.put("index", String.valueOf(page));
			params.put("source", "app3");
			params.put("st", MyApplication.user.getSt());
			
			FastHttp.ajax(HttpUrls.GET_COUPONS, params,new AjaxCallBack() {
				
				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}
				
				@Override
				public void callBack(ResponseEntity r) {
					System.out.println(r);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(r);  
					List<Coupons> couponsInfo = new ArrayList<Coupons>();
					// On failure or without cardsInfo, couponsInfo stays empty, so the list is
					// unchanged but the adapter is still refreshed.
					if ("1".equals(map.get("result"))) {
						if(map.get("cardsInfo") != null){
							couponsInfo = connectUtil.parseArrays(r,Coupons.class,"cardsInfo");
						}
					}else if("0".equals(map.get("result"))){
						showToast(context,map.get("errorInfo").toString(),2000);
					}
					coupons.addAll(couponsInfo);
					adapter.setList(coupons);
					adapter.notifyDataSetChanged();
				}
			});
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	/**
	 * 未使用切换
	 */
	private void weishiyong() {
		// Reset before the request so that the first page of this tab replaces the previous tab's
		// entries instead of being appended to them.
		page=1;
		coupons.clear();
		type="10";
		v.iv_weishiyong.setVisibility(View.VISIBLE);
		v.iv_yishiyong.setVisibility(View.GONE);
		v.iv_yiguoqi.setVisibility(View.GONE);
	
		getCoupons();
	}

	/**
	 * 已使用切换
	 */
	private void yishiyong() {
		page=1;
		coupons.clear();
		type="20";
		v.iv_weishiyong.setVisibility(View.GONE);
		v.iv_yishiyong.setVisibility(View.VISIBLE);
		v.iv_yiguoqi.setVisibility(View.GONE);
		
		getCoupons();
	
	}

	/**
	 * 已过期切换
	 */
	private void yiguoqi() {
		page=1;
		coupons.clear();
		type="30";
		v.iv_weishiyong.setVisibility(View.GONE);
		v.iv_yishiyong.setVisibility(View.GONE);
		v.iv_yiguoqi.setVisibility(View.VISIBLE);
		
		getCoupons();
	}
}
