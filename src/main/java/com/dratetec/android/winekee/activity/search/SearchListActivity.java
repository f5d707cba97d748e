/*
 * Search entry screen. lv1 shows hot searches fetched from the server. lv2 shows the user's recent
 * keywords, stored in preferences as one comma-joined string that near mirrors in memory. A hot
 * item routes by its type to a goods page, a promotion page or a search result. A recent keyword,
 * the keyboard search action or tapping tv_search opens SearchResultActivity with type and sort
 * "1", after the typed keyword is appended to the stored history. onRestart reloads both lists.
 */
package com.dratetec.android.winekee.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dratetec.android.winekee.activity.specials.PromotionsActivity;
import com.dratetec.android.winekee.adapter.HotSearchAdapter;
import com.dratetec.android.winekee.adapter.NearSearchAdapter;
import com.dratetec.android.winekee.entity.HotSearch;
import com.dratetec.android.winekee.manage.ApplicationManager;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/***
 * 热门搜索，近期搜索
 **/
@InjectLayer(value = R.layout.ac_search)
public class SearchListActivity extends BaseActivity implements View.OnClickListener {

	Bundle bundle;
	@InjectView
	EditText et_name;
	@InjectView
	ListView lv1, lv2;

	/**
	 * Replaced by a new list on each hot-search response. setList hands the adapter that same
	 * list, so click positions match the rows shown.
	 */
	List<HotSearch> hlist = new ArrayList<HotSearch>();
	List<String> nlist = new ArrayList<String>();
	LoadingDialog dialog;
	HotSearchAdapter hAdapter;
	NearSearchAdapter rAdapter;
	String name, near;
	/**
	 * Used only to count the entries in near before a new keyword is appended.
	 */
	String[] nearSearch;
	Context context;

	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "onClick"))
	Views v;

	class Views {
		ImageView iv_back;
		TextView tv_search;

	}

	@InjectInit
	private void init() {
		context = this;
		ApplicationManager.getInstance().addActivity(this);
		dialog = new LoadingDialog(context, R.style.dialog);
		bundle = getIntent().getExtras();
		// The starting intent must carry extras. A non-empty "name" pre-fills the search box.
		name = bundle.getString("name");

		if (!"".equals(name))
			et_name.setText(name);

		hAdapter = new HotSearchAdapter(this, hlist);
		lv1.setAdapter(hAdapter);

		/** 1、获取热门搜索 **/
		getHotSearch();

		/** 2、获取近期搜索 **/
		getNearSearch();

		setListener();
	}

	private void setListener() {

		/**** 热门搜索选择 ****/
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// getType must not be null. "g" opens the goods page, "a" opens promotions, and
				// any other type opens search results with the item's url, url type and url sort
				// type.
				if ("g".equals(hlist.get(arg2).getType().toString())) {
					bundle = new Bundle();
					bundle.putString("url", hlist.get(arg2).getUrl());
					startAc(GoodInfoActivity.class, bundle);
				} else if ("a".equals(hlist.get(arg2).getType().toString())) {
					bundle = new Bundle();
					bundle.putString("url", hlist.get(arg2).getUrl());
					startAc(PromotionsActivity.class, bundle);
				} else {
					name = hlist.get(arg2).getName();
					bundle = new Bundle();
					bundle.putString("url", hlist.get(arg2).getUrl());
					bundle.putString("type", hlist.get(arg2).getUrltype());
					// Every launch from this screen uses the key "sortTtpe", so the receiving
					// screen must read that exact spelling.
					bundle.putString("sortTtpe", hlist.get(arg2).getUrlsortType());
					bundle.putString("name", name);
					bundle.putString("keyword", name);
					startAc(SearchResultActivity.class, bundle);
				}
			}
		});

		/**** 近期搜索选择 ****/
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The position indexes nlist directly because rAdapter was built on this same
				// list.
				name = nlist.get(arg2);
				bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("keyword", name);
				bundle.putString("type", "1");
				bundle.putString("sortTtpe", "1");
				startAc(SearchResultActivity.class, bundle);
			}
		});

		/**
		 * 点击搜索
		 */
		et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions skip all of this and fall through to return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					name = et_name.getText().toString();
					if (!"".equals(name)) {
						// History trim example: near "a,b,c,d,e,f,g,h,i,j" splits into 10 parts,
						// so the text up to the first comma is cut, leaving "b,…,j". Appending "k"
						// gives ten entries again.
						nearSearch = near.split(",");
						if (nearSearch.length >= 10)
							near = near.substring(near.indexOf(",") + 1, near.length());
						// With an empty history the keyword is stored alone, so the string never
						// starts with a comma.
						if ("".equals(near))
							near = name;
						else
							near = near + "," + name;

						// Saved before navigating so that onRestart reloads it into lv2 when the
						// user returns.
						PreferencesUtil.setNearSearch(near, context);

						bundle = new Bundle();
						bundle.putString("name", name);
						bundle.putString("keyword", name);
						bundle.putString("type", "1");
						bundle.putString("sortTtpe", "1");
						startAc(SearchResultActivity.class, bundle);
					} else
						toastMsg("请输入搜索关键词");
				}

				// false reports the action as not consumed, leaving the editor's default handling
				// in place.
				return false;
			}
		});
	}

	/***
	 * 热门搜索
	 **/
	private void getHotSearch() {
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("condition", "0");

			FastHttp.ajax(HttpUrls.GET_HOT_TYPE, params, new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity responseEntity) {
					// Each response replaces the hot items completely. A null parse result leaves
					// the adapter showing an empty list.
					hlist = new ArrayList<HotSearch>();
					// parseArrays reads the response's "htmlpageInfo" array into HotSearch
					// objects.
					List<HotSearch> list = connectUtil.parseArrays(responseEntity, HotSearch.class, "htmlpageInfo");
					if (list != null) {
						hlist.removeAll(list);
						hlist.addAll(list);
					}

					hAdapter.setList(hlist);
					hAdapter.notifyDataSetChanged();
				}

				@Override
				public boolean stop() {
					if (dialog.isShowing())
						dialog.dismiss();
					return false;
				}
			});
		} catch (Exception e) {
			// Reached only if building or sending the request throws, so the dialog opened above
			// is closed here instead of in stop.
			if (dialog.isShowing())
				dialog.dismiss();
			e.printStackTrace();
		}
	}

	/***
	 * 近期搜索
	 **/
	private void getNearSearch() {
		// near keeps the raw stored string, which later searches trim and append to.
		near = PreferencesUtil.getNearSearch(context);
		StringTokenizer token = new StringTokenizer(near, ",");

		nlist.removeAll(nlist);
		// The HashSet drops duplicates, so "wine,red,wine" gives two rows. Its iteration order is
		// unspecified, not the order in which keywords were searched. StringTokenizer skips empty
		// pieces such as those from ",,".
		Set<String> set = new HashSet<String>();
		while (token.hasMoreTokens()) {
			String str = token.nextToken();
			set.add(str);
		}
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			nlist.add(iterator.next());
		}

		// A new adapter is set on each call so the rebuilt nlist is shown.
		rAdapter = new NearSearchAdapter(context, nlist);
		lv2.setAdapter(rAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			name = et_name.getText().toString();
			if (!"".equals(name)) {
				// Same history update and launch as the keyboard search action in setListener.
				nearSearch = near.split(",");
				if (nearSearch.length >= 10)
					near = near.substring(near.indexOf(",") + 1, near.length());
				if ("".equals(near))
					near = name;
				else
					near = near + "," + name;

				PreferencesUtil.setNearSearch(near, context);

				bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("keyword", name);
				bundle.putString("type", "1");
				bundle.putString("sortTtpe", "1");
				startAc(SearchResultActivity.class, bundle);
			} else
				toastMsg("请输入搜索关键词");
			break;

		case R.id.iv_back:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before the base back handling runs.
			imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
			leftButtonClick();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Both lists are refetched on return because a search started here has changed the stored
		// history.
		getHotSearch();
		getNearSearch();
		super.onRestart();
	}
}
