/*
 * Lists recommended apps fetched from the server. init builds the adapter over the recommends list
 * and attaches it to lv before getRecommend issues the request, so the callback can append results
 * to that same list and refresh the view. A loading dialog is shown for the request and dismissed
 * in the callback's stop method. The result field of the parsed response decides between filling
 * the list and showing the server's error text.
 */
package com.dratetec.android.winekee.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.adapter.RecommendAdapter;
import com.dratetec.android.winekee.entity.Recommend;
import com.dratetec.android.winekee.net.HttpUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(value=R.layout.ac_recommend,parent=R.id.rl_body_main)
public class RecommendActivity extends BaseActivity{
	Context context;
	@InjectView
	ListView lv;
	LoadingDialog dialog;
	RecommendAdapter adapter;
	List<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
	/**
	 * Shared with the adapter: the callback appends here, then hands the same list back through
	 * setList.
	 */
	List<Recommend> recommends=new ArrayList<Recommend>();
	Bundle bundle;
	
	@InjectInit
	private void init(){
		context=this;
		setTitle("APP推荐");
		initData();
		getRecommend();
	}

	public void initData(){
		adapter=new RecommendAdapter(context,recommends);
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// Returning false leaves the long click unconsumed, so no long-click behaviour is
				// added.
				return false;
			}
		});
	}
	private void getRecommend(){
		dialog=new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params=new HashMap<String, String>();
		try {
			FastHttp.ajax(HttpUrls.GET_RECOMMEND,params,new AjaxCallBack() {
				
				@Override
				public void callBack(ResponseEntity res) {
					HashMap<String, Object> map=connectUtil.parseJsonFinal(res);
					// Only result values "1" and "0" are handled; any other value leaves the list
					// and screen unchanged apart from closing the dialog.
					if ("1".equals(map.get("result"))) {
						List<Recommend> rs=connectUtil.parseArrays(res, Recommend.class,"recommendsInfo");
						if (rs!=null) {
							recommends.addAll(rs);
						}
						
						adapter.setList(recommends);
						adapter.notifyDataSetChanged();
					}else if ("0".equals(map.get("result"))) {
						RecommendActivity.showToast(context, map.get("errorInfo").toString(), 2000);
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
	@SuppressWarnings("unused")
	private void clicks(View v){
		switch (v.getId()) {
		default:
			break;
		}
	}
}
