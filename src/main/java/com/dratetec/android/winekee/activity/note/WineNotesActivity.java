/*
 * Browses tasting notes in a pull-to-refresh list, filtered by a keyword from a search bar.
 * Typing, the keyboard's search action, the find icon and a pull-down each clear notes, set page
 * to 1 and call getNotes, while a pull-up requests the next page and appends it. getNotes bumps
 * query for every page-1 request, and each callback drops its answer if a newer query has begun
 * since it was sent. Writing a note or opening the member's own notes needs a logged-in user;
 * otherwise a login popup appears. Coming back from writing a note with result code 1 reloads
 * everything.
 */
package com.dratetec.android.winekee.activity.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.adapter.WineNotesAdapter;
import com.dratetec.android.winekee.entity.Note;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 品酒笔记
 */
@InjectLayer(R.layout.ac_wine_notes)
@SuppressLint("HandlerLeak")
public class WineNotesActivity extends BaseActivity{
	@InjectAll(@InjectBinder(listeners=OnClick.class,method="clicks"))
	Views v;
	private ListView listView;
	Context context;
	@InjectView
	LinearLayout ll_main;
	
	@InjectView
	EditText et_txt;
	
	@InjectView
	PullToRefreshListView lv;
	LinearLayout.LayoutParams param;
	Bundle bundle;
	WineNotesAdapter adapter;
	@InjectView
	LinearLayout ll_search;
	private PopupWindow pop;
	TextView tv_confirm,tv_cancle;
	private View popview;
	int page=1;
	/** Counts the queries started from page 1; an answer to an older one is dropped. */
	int query=0;
	/**
	 * One list shared with the adapter; every reload empties it in place instead of replacing it.
	 */
	List<Note> notes=new ArrayList<Note>();
	List<HashMap<String,Object>> list,list2;
	View fooder;
	LoadingDialog dialog;
	String keywords="";
	@InjectInit
	private void init() {
		context=this;
		v.tv_title.setText("品酒笔记");
		listView=lv.getRefreshableView();
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		param = new LinearLayout.LayoutParams(180, 180);
		param.setMargins(0, 0, 2, 0);
		adapter=new WineNotesAdapter(context, notes,param,ll_main);	
		lv.setAdapter(adapter);
		setListener();
		// The dialog is shown only here and in onActivityResult; later requests only dismiss it if
		// it is still showing.
		dialog=new LoadingDialog(context,R.style.dialog);//初始化
		dialog.show();
		getNotes();
		
	}
	
	 private void setListener(){
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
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
		
		et_txt.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Only the search action runs a query, yet true is returned for every action, so
				// each is consumed.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					page=1;
					keywords = et_txt.getText().toString();
					// Typing has already queried this text, so this starts one more page-1 query
					// and the older query's answer will be dropped.
					notes.removeAll(notes);
					getNotes();
					ll_search.setVisibility(View.GONE);
				}
				return true;
			}
		});
		
		et_txt.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable et) {
				// Every text change starts a new query from page 1, so typing sends one request
				// per keystroke. Only the newest query's answers are appended.
				keywords = et_txt.getText().toString();
				notes.removeAll(notes);
				page=1;
				getNotes();
			}
			
		});
	}
	
	private void getNotes(){
		// A new query starts only from page 1, so pull-ups keep the current number.
		if (page == 1) {
			query++;
		}
		// Example: typing "a" sends query 1, then "b" sends query 2; if the answer for "a" arrives
		// later, asked 1 differs from 2 and it is ignored, while a later pull-up sends page 2
		// still tagged 2.
		final int asked = query;
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// Unlike the member's own list, no logged-in user is read for this request.
			params.put("memberId", "0");
			params.put("keywords", keywords);
			params.put("index", String.valueOf(page));
			FastHttp.ajax(HttpUrls.GET_NOTES, params, new AjaxCallBack(){
				@Override
				public void callBack(ResponseEntity r) {
					System.out.println(r);
					if (asked != query) {
						// the list was cleared for a newer query since this was asked
						return;
					}
					HashMap<String,Object> map=connectUtil.parseJsonFinal(r);
					List<Note> list = new ArrayList<Note>();
					// Result "1" with notesInfo parses notes, "0" shows errorInfo, and any other
					// result appends nothing.
					if ("1".equals(map.get("result"))) {
						if(map.get("notesInfo")!=null){
							list=connectUtil.parseArrays(r, Note.class, "notesInfo");
						}
					}else if("0".equals(map.get("result"))){
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
					notes.addAll(list);
					// Hands the adapter the same list it already holds before refreshing it.
					adapter.setList(notes);
					adapter.notifyDataSetChanged();
				}
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					handler.sendEmptyMessage(0);	
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends the refresh animation; the message code is not checked.
			lv.onRefreshComplete();
		};
	};
 
	private void clicks(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Hides the soft keyboard from the search field before leaving.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_txt.getWindowToken(), 0);
			finish();
			break;
		case R.id.iv_search:
			if (ll_search.isShown()) {
				ll_search.setVisibility(View.GONE);
			}else {
				ll_search.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_write:
			// Both a missing user and a user without a member id count as logged out.
			if (MyApplication.user==null||MyApplication.user.getMemberId()==null) {
				loginDialog();
			}else {
				// The written note comes back through onActivityResult, which checks only the
				// result code.
				startActivityForResult(new Intent(this,WriteNotesActivity.class),1);
			}
			break;
		case R.id.iv_person:
			if (MyApplication.user==null||MyApplication.user.getMemberId()==null) {
				loginDialog();
			}else {
				startAc(MyNotesActivity.class);
			}
			break;
			
		case R.id.iv_find:
			// Runs the search with the field's current text, the same way the keyboard's search
			// action does.
			keywords = et_txt.getText().toString();
			page=1;
			notes.removeAll(notes);
			getNotes();
			ll_search.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a new full-screen popup on each call, asking the user to log in.
	 */
	private void loginDialog() {
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
		tv_confirm=(TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle=(TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Fully transparent background, so the layout around pop_layout stays see-through.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		// 设置动画
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		// 设置PopupWindow弹出窗体可点击
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		//设置pop弹出位置
		pop.showAtLocation(ll_main,Gravity.CENTER, 0, 0);
		tv_confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, LoginActivity.class));
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the vertical bounds of pop_layout are checked: with top 400 and bottom 800,
				// releasing at y 300 dismisses, at y 500 it does not.
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height||y > height1) {
						pop.dismiss();
						// Dropping the references means the next call builds the popup anew.
						pop = null;
						popview = null;
					}
				}
				// Consumes every touch so nothing behind the popup receives it.
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with data reloads; the list is emptied, a new adapter set over it,
		// and page 1 fetched with the dialog shown.
		if (resultCode == 1&&data!=null) {
			page=1;
			notes.removeAll(notes);
			adapter=new WineNotesAdapter(context, notes,param,ll_main);	
			lv.setAdapter(adapter);
			dialog=new LoadingDialog(context,R.style.dialog);//初始化
			dialog.show();
			getNotes();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Header views are injected together and their clicks routed to clicks.
	 */
	class Views {

		LinearLayout ll_back;
		TextView tv_title;
		ImageView iv_find,iv_person,iv_write,iv_search;
		
	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard tied to the search field before the screen goes away.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_txt.getWindowToken(), 0);
		super.onDestroy();
	}
}
