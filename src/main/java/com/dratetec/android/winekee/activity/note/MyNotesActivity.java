/*
 * Lists the logged-in member's tasting notes in a pull-to-refresh list, loaded page by page from
 * the server. init sets up the title bar and an adapter bound to the shared notes list, fetches
 * page 1, then installs the listeners. Pulling down clears the list and reloads page 1, while
 * pulling up requests the next page and appends it. Each request shows a loading dialog; when the
 * request stops, the dialog is dismissed and message 0 to handler ends the list's refresh
 * animation. The adapter also gets handler, and message 1 rebuilds the adapter over the current
 * notes.
 */
package com.dratetec.android.winekee.activity.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.dratetec.android.winekee.adapter.MyNotesAdapter;
import com.dratetec.android.winekee.entity.Note;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;
import com.dratetec.android.winekee.view.RefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的品酒笔记
 */
@InjectLayer(value=R.layout.ac_my_notes,parent=R.id.rl_body_main)
@SuppressLint("HandlerLeak")
public class MyNotesActivity extends BaseActivity{

	/**
	 * Header views are injected together and all their clicks go to clicks.
	 */
	@InjectAll(@InjectBinder(listeners=OnClick.class,method="clicks"))
	Views v;
	Context context;
	@InjectView
	LinearLayout ll_main;
	
	@InjectView
	PullToRefreshListView lv;
	LinearLayout.LayoutParams param;
	Bundle bundle;
	MyNotesAdapter adapter;
	@InjectView
	RefreshView rview;
	
	int page=1;
	/**
	 * Shared with the adapter, so each page is appended here and then the adapter is notified.
	 */
	List<Note> notes=new ArrayList<Note>();
	List<HashMap<String,Object>> list,list2;
	View fooder;
	LoadingDialog dialog;
	
	@InjectInit
	private void init(){
		context=this;
		setTitle("我的笔记");
		setRight2Text("所有笔记");
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// Size and margin handed to the adapter; the same param is reused when message 1 rebuilds
		// it.
		param = new LinearLayout.LayoutParams(180, 180);
		param.setMargins(0, 0, 2, 0);
		adapter=new MyNotesAdapter(context, notes,param,ll_main,handler);
		lv.setAdapter(adapter);
		getNotes();
		setListener();
	}
	
	private void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull down restarts at page 1 with an empty list; a pull up only advances the
				// page, so after two pull-ups page is 3 and that page is appended.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					notes.clear();
					page=1;
					getNotes();
				}else {
					page++;
					getNotes();
				}
			}
		});
	}
	
	private void getNotes(){
		// A new dialog is made on every request and replaces the reference held before.
		dialog=new LoadingDialog(context,R.style.dialog);//初始化
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// Reads the logged-in user, so MyApplication.user must be set; the member id limits
			// results to that member.
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("index", String.valueOf(page));
			FastHttp.ajax(HttpUrls.GET_NOTES, params, new AjaxCallBack(){
				@Override
				public void callBack(ResponseEntity r) {
					System.out.println(r);
					HashMap<String,Object> map=connectUtil.parseJsonFinal(r);
					List<Note> list = new ArrayList<Note>();
					// Result "1" with notesInfo parses the notes, "0" shows errorInfo, and any
					// other result leaves list empty, so nothing is appended but the adapter is
					// still notified.
					if ("1".equals(map.get("result"))) {
						if(map.get("notesInfo")!=null){
							list=connectUtil.parseArrays(r, Note.class, "notesInfo");
						}
					}else if("0".equals(map.get("result"))){
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
					notes.addAll(list);
					adapter.notifyDataSetChanged();
				}
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					// Ends the pull-to-refresh animation once the request is over, whatever its
					// outcome.
					handler.sendEmptyMessage(0);	
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Message 0 ends refreshing; message 1 swaps in a new adapter over the same notes list.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				lv.onRefreshComplete();
				break;
			case 1:
				adapter = new MyNotesAdapter(context, notes, param, ll_main,handler);
				lv.setAdapter(adapter);
				break;
			}
		};
	};
	 
	@Override
	public void rightButton2Click() {
		// The right-hand "所有笔记" button only closes this screen.
		finish();
		super.rightButton2Click();
	}
	
	private void clicks(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
			
		case R.id.iv_search:
			// The search icon toggles the search bar's visibility.
			if (v.ll_search.isShown()) {
				v.ll_search.setVisibility(View.GONE);
			}else {
				v.ll_search.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.iv_find:
			// The find icon here only hides the search bar; no search request is sent.
			v.ll_search.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	class Views {

		LinearLayout ll_back;
		TextView tv_title;
		ImageView iv_find,iv_person,iv_write,iv_search;
		LinearLayout ll_search;
		
	}
}
