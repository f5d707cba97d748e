/*
 * Shows a paged list of goods found by keyword, category type, sort order and a filter string, or
 * the goods of one activity, and lets the user refine it. init reads the launch extras, binds
 * GoodsAdapter to glist and picks one of three start paths. The tab methods only reset state, so
 * the caller then fetches. Every fetch posts through FastHttp, appends the parsed results to glist
 * and refreshes the adapter, while the callback's stop() closes the loading dialog. Typing, the
 * search key, tabs, the filter screen and pull-to-refresh each reset or advance index before
 * asking again.
 */
package com.dratetec.android.winekee.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.dratetec.android.winekee.adapter.GoodsAdapter;
import com.dratetec.android.winekee.entity.ActGoods;
import com.dratetec.android.winekee.entity.Goods;
import com.dratetec.android.winekee.manage.ApplicationManager;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(R.layout.ac_search_result)
public class SearchResultActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Click targets and tab markers, injected as a group with click listeners that call onClick.
	 */
	class Views {
		ImageView iv_back;
		TextView tv_screen;
		LinearLayout ll_quanbu;
		LinearLayout ll_tehui;
		LinearLayout ll_xiaoliang;
		LinearLayout ll_jiage;
		LinearLayout ll_main;
		
		ImageView iv_quanbu;
		ImageView iv_tehui;
		ImageView iv_xiaoliang;
		ImageView iv_jiage;
	}
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "onClick")) Views v;
	@InjectView PullToRefreshListView lv;
	@InjectView EditText et_name;
	@InjectView TextView tv_jiage;
	GoodsAdapter adapter;
	/**
	 * keyword is the search text sent to the server; each edit of et_name replaces it.
	 */
	String name,keyword = "";
	String type;
	String screen = "";
	/**
	 * sort holds the price toggle state, "1" or "2". sortType is the order code sent to the
	 * server: "1", "6" or "2" from the tabs, "5" or "4" for price.
	 */
	String sort = "1",sortType;
	/**
	 * glist is the one list the adapter shows; it is cleared and filled in place, and each change
	 * is shown after notifyDataSetChanged. list holds the latest parsed page.
	 */
	List<Goods> list,glist = new ArrayList<Goods>();
	/**
	 * Page number sent as "index"; 1 starts a fresh search, and bottom pulls raise it.
	 */
	int index = 1;
	/** Counts the searches started from page 1; an answer to an older one is dropped. */
	int query = 0;
	Bundle bundle;
	ListView listView;
	Context context;
	LoadingDialog dialog;
	/**
	 * Activity id from the "hid" extra; empty means search mode, which the refresh listener
	 * checks.
	 */
	String id = "";
	String url = "";
	/**
	 * Activity goods gathered across replies; the callback converts all of it, so it must be
	 * cleared before a reload.
	 */
	List<ActGoods> actGoods = new ArrayList<ActGoods>();
	
	@InjectInit
	private void init(){
		context = this;
		ApplicationManager.getInstance().addActivity(this);
		listView = lv.getRefreshableView();
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		bundle = getIntent().getExtras();
		name = bundle.getString("name");
		keyword = bundle.getString("keyword");
		type = bundle.getString("type");
		sortType = bundle.getString("sortTtpe");
		// Set before setListener() runs, so this text does not fire the watcher and start a second
		// search.
		et_name.setText(keyword);
		// A filter passed in replaces the empty default and is also saved to preferences.
		if(bundle.getString("screen") != null){
			screen = bundle.getString("screen");
			PreferencesUtil.setScreen(screen, context);
		}	
		
		
		adapter = new GoodsAdapter(context,glist,v.ll_main);
		lv.setAdapter(adapter);
		
		// The tab methods create and show the loading dialog. If sortType matches none of them, the
		// dialog is made here, as getGoodsList() closes it when the request stops.
		if(bundle.getString("url") != null){
			url = bundle.getString("url");
			if("1".equals(sortType)){
				quanbu();
			}else if("6".equals(sortType)){
				tehui();
			}else if("2".equals(sortType)){
				xiaoliang();
			}else if("5".equals(sortType)){
				// Both "5" and "4" call jiage(), which sets sortType from the toggle; sort is set
				// first so that "4" gives the descending order.
				jiage();
			}else if("4".equals(sortType)){
				sort = "2";
				jiage();
			}else{
				dialog = new LoadingDialog(context, R.style.dialog);
				dialog.show();
			}
			// Requests page 1. The tab methods have reset index and glist; otherwise both still
			// hold their start values.
			getGoodsList();
		}else if(bundle.getString("hid") != null){
			id = bundle.getString("hid");
			getActGoods();
		}else{
			// Plain search: selects the all tab, then fetches with sortType "1".
			quanbu();
			getGoods();
		}
		
		
		setListener();
	}
	
	/**
	 * Fetches one page of search results and appends it. A page-1 call bumps query, and the
	 * callback compares it with the value captured here. Example: two quick edits give query 1 and
	 * then 2; if the reply for 1 arrives last, it is dropped instead of mixing into the list
	 * cleared for 2. Later pages keep the count, so their replies stay valid for the current
	 * search.
	 */
	private void getGoods(){
		if (index == 1) {
			query++;
		}
		final int asked = query;
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("keyword",keyword);
			params.put("type",type);
			params.put("index",String.valueOf(index));
			params.put("sortType",sortType);
			params.put("conditionInfo",screen);
			FastHttp.ajax(HttpUrls.GET_GOODS,params, new AjaxCallBack() {
				
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
				
				@Override
				public void callBack(ResponseEntity arg0) {
					System.out.println(arg0);
					if (asked != query) {
						// glist was cleared for a newer search since this was asked
						return;
					}
					// A null parse adds nothing, but the adapter is still refreshed.
					list = connectUtil.parseArrays(arg0,Goods.class, "goodsInfo");
					System.out.println(arg0);
					if(list != null){
						glist.addAll(list);
					}
				    adapter.setList(glist);
				    adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			// The dialog is also closed here when building or sending the request throws.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request as getGoods() without the query check; only the url start path uses it, and its
	 * answer is always appended.
	 */
	private void getGoodsList(){
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("keyword",keyword);
			map.put("type",type);
			map.put("index",String.valueOf(index));
			map.put("sortType",sortType);
			map.put("conditionInfo",screen);
			FastHttp.ajax(HttpUrls.GET_GOODS, map, new AjaxCallBack() {
				
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
				
				@Override
				public void callBack(ResponseEntity arg0) {
					System.out.println(arg0);
					list = connectUtil.parseArrays(arg0,Goods.class, "goodsInfo");
					System.out.println(arg0);
					if(list != null){
						glist.addAll(list);
					}
				    adapter.setList(glist);
				    adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the goods of activity id, always page 1, with its own loading dialog. Items join
	 * actGoods only when result is "1"; then every entry of actGoods is copied into a Goods and
	 * appended to glist. Example: if actGoods were not cleared before a reload, 3 kept items plus
	 * 3 new ones would put 6 rows into the emptied glist.
	 */
	private void getActGoods() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("actId", id);
			map.put("index", "1");
			map.put("source", "android");
			FastHttp.ajax(HttpUrls.GET_ACTLIST, map, new AjaxCallBack() {

						@Override
						public boolean stop() {
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							return false;
						}
						
						@Override
						public void callBack(ResponseEntity arg0) {
							System.out.println(arg0);
							HashMap<String, Object> map = connectUtil.parseJsonFinal(arg0);
							List<ActGoods> list = new ArrayList<ActGoods>();
							if ("1".equals(map.get("result"))) {
								if (map.get("goodsInfo") != null) {
									list = connectUtil.parseArrays(arg0,
											ActGoods.class, "goodsInfo");
								}
								actGoods.addAll(list);
							}
							// Convert the activity goods into plain goods for the shared adapter
							for (int i = 0; i < actGoods.size(); i++) {
								Goods goods = new Goods();
								goods.setChineseName(actGoods.get(i).getChineseName());
								goods.setEnglishName(actGoods.get(i).getEnglishName());
								goods.setCommentNum(actGoods.get(i).getCommentNum());
								goods.setGoodsId(actGoods.get(i).getGoodsId());
								goods.setIconUrl(actGoods.get(i).getIconUrl());
								// The price fields have different names in the two types:
								// goodPrice becomes price and goodSale becomes salePrice.
								goods.setPrice(actGoods.get(i).getGoodPrice());
								goods.setSalePrice(actGoods.get(i).getGoodSale());
								goods.setSaleCount(actGoods.get(i).getSaleCount());
								goods.setSt(actGoods.get(i).getSt());
								glist.add(goods);
							}
							adapter.setList(glist);
						    adapter.notifyDataSetChanged();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setListener(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				bundle = new Bundle();
				bundle.putString("id", glist.get(arg2).getGoodsId());
				bundle.putString("st", glist.get(arg2).getSt());
				startAc(GoodInfoActivity.class,bundle);
			}
		});
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit, including clearing the field, starts a fresh page-1 search with the
				// new text. The query counter keeps only the answer to the last one.
				keyword = et_name.getText().toString();
				index = 1;
				glist.clear();
				getGoods();
			}
		});
		et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard of the focused view.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The watcher has already searched this text; asking again bumps query, so
                    // only this newer reply is shown. An empty field only shows a prompt.
                    if(!"".equals(et_name.getText().toString())){
                    	keyword = et_name.getText().toString();
                    	index = 1;
    					glist.clear();
    					getGoods();
                    }else{
                    	toastMsg("请输入搜索关键词");
                    }     
				}
				
				// Returning false leaves the action unconsumed.
				return false;
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the top reloads page 1, an activity's goods when opened for one.
				// Pulling from the bottom requests the next page of a search and appends it; an
				// activity's goods come in one page.
				if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					index= 1;
					glist.removeAll(glist);
					if ("".equals(id)) {
						getGoods();
					} else {
						actGoods.clear();
						getActGoods();
					}
					// onRefreshComplete goes through the handler, so it runs on the main thread
					// after onRefresh returns, not when the request ends.
					handler.sendEmptyMessage(0);
				}else{
					// In activity mode a bottom pull fetches nothing and only ends the indicator.
					if ("".equals(id)) {
						index++;
						getGoods();
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the pull-to-refresh header
				Intent intent = new Intent(context, GoodInfoActivity.class);
				intent.putExtra("id", glist.get(position-1).getGoodsId());
				intent.putExtra("st", glist.get(position-1).getSt());
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Selects the all tab. It opens a new loading dialog, empties glist, resets to page 1, shows
	 * only this tab's marker and sets sortType "1". It fetches nothing; callers follow it with a
	 * request, which then counts as a new search.
	 */
	private void quanbu(){
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		glist.clear();
		index = 1;
		v.iv_quanbu.setVisibility(View.VISIBLE);
		v.iv_tehui.setVisibility(View.GONE);
		v.iv_xiaoliang.setVisibility(View.GONE);
		v.iv_jiage.setVisibility(View.GONE);
		sortType = "1";
		listView.setSelection(0);
	}
	
	/**
	 * Same reset as quanbu(), marking this tab and setting sortType "6".
	 */
	private void tehui(){
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		glist.clear();
		index = 1;
		v.iv_quanbu.setVisibility(View.GONE);
		v.iv_tehui.setVisibility(View.VISIBLE);
		v.iv_xiaoliang.setVisibility(View.GONE);
		v.iv_jiage.setVisibility(View.GONE);
		sortType = "6";
		listView.setSelection(0);
	}
	
	/**
	 * Same reset as quanbu(), marking this tab and setting sortType "2".
	 */
	private void xiaoliang(){
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		glist.clear();
		index = 1;
		v.iv_quanbu.setVisibility(View.GONE);
		v.iv_tehui.setVisibility(View.GONE);
		v.iv_xiaoliang.setVisibility(View.VISIBLE);
		v.iv_jiage.setVisibility(View.GONE);
		sortType = "2";
		listView.setSelection(0);
	}
	
	/**
	 * Same reset, but each call flips the price order. Example: sort starts at "1", so the first
	 * call sets sortType "5" with the up arrow and leaves sort at "2"; the next call sets "4" with
	 * the down arrow.
	 */
	private void jiage(){
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		glist.clear();
		index = 1;
		v.iv_quanbu.setVisibility(View.GONE);
		v.iv_tehui.setVisibility(View.GONE);
		v.iv_xiaoliang.setVisibility(View.GONE);
		v.iv_jiage.setVisibility(View.VISIBLE);
		// Toggle between ascending and descending price order
		if("1".equals(sort)){
			sort = "2";
			sortType = "5";
			tv_jiage.setText("价格↑");
		}else if("2".equals(sort)){
			sort = "1";
			sortType = "4";
			tv_jiage.setText("价格↓");
		}
		listView.setSelection(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			leftButtonClick();
			break;
		case R.id.tv_screen:
			// Opens the filter screen with request code 1; its answer arrives in onActivityResult.
			startActivityForResult(new Intent(context,SearchScreenActivity.class), 1);
			break;
		// Each tab resets state, then fetches page 1; tapping the price tab again flips its order.
		case R.id.ll_quanbu:
			quanbu();
			getGoods();
			break;
		case R.id.ll_tehui:
			tehui();
			getGoods();
			break;
		case R.id.ll_xiaoliang:
			xiaoliang();
			getGoods();
			break;
		case R.id.ll_jiage:
			jiage();
			getGoods();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with data counts, and the request code is not checked. The new filter
		// restarts the list at page 1 with a fresh dialog; unlike in init, it is not written to
		// preferences.
		if(resultCode == 1 && data != null){
			dialog = new LoadingDialog(context, R.style.dialog);
			dialog.show();
			screen = data.getStringExtra("data");
			index = 1;
			glist.removeAll(glist);
			getGoods();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Message 0 ends the pull-to-refresh indicator on the main thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				lv.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
}
