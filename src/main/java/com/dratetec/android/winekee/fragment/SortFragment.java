/*
 * Shows a two-level category browser: a parent list and a child list, each filled from the same
 * GET_WINE_TYPE request with type "0" or "1". onResume loads parent categories when the stored tag
 * is "2", and a non-null parent reply then requests the children for the current p_condition, so
 * children load only after parents arrive. Tapping a parent marks it selected, records its
 * position and reloads children. Tapping a child, or a parent whose child reply comes back empty,
 * builds a JSON filter from the selected parent and opens SearchResultActivity. posititon,
 * p_condition, plist and tag are shared between the click handler and the network callbacks.
 */
package com.dratetec.android.winekee.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.activity.search.SearchResultActivity;
import com.dratetec.android.winekee.adapter.ChildTypeAdapter;
import com.dratetec.android.winekee.adapter.ParentTypeAdapter;
import com.dratetec.android.winekee.entity.ChildType;
import com.dratetec.android.winekee.entity.ParentType;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SortFragment
 * @Description: 主页排序
 * 
 */
@SuppressLint("ValidFragment")
public class SortFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Held across calls so newInstance can hand back the same fragment.
	 */
	private static SortFragment newFragment;
	private Context context;
	private ListView lv1, lv2;
	/**
	 * list is the latest parsed parent reply; plist is the list given to the parent adapter, and
	 * clicks change its condition and cname fields, so it is null until the first reply arrives.
	 */
	private List<ParentType> list, plist;
	/**
	 * list2 is the latest parsed child reply; clist starts empty so the child adapter has a list
	 * before any request.
	 */
	private List<ChildType> list2, clist = new ArrayList<ChildType>();
	private ParentTypeAdapter pAdapter;
	private ChildTypeAdapter cAdapter;
	ConnectUtil connectUtil;
	/**
	 * p_condition starts empty so the first parent reply can set it to the first category's
	 * condition; after a click it keeps the chosen condition across reloads.
	 */
	String p_condition = "", c_condition;
	LoadingDialog dialog;
	/**
	 * Set to 1 by a parent click so that an empty child reply opens the search at once; reset to 0
	 * after that, so loads with tag 0 only refresh the child list.
	 */
	int tag = 0;
	JSONArray array;

	/**
	 * screen holds the filter JSON sent to SearchResultActivity; it starts as the stored
	 * preference value and saveScreen overwrites it.
	 */
	String screen,pname,cname;
	/**
	 * Index of the last tapped parent row; saveScreen and the child-click branch read plist at
	 * this index.
	 */
	int posititon;
	
	public SortFragment() {
	}

	public SortFragment(Context context) {
		this.context = context;
	}

	/**
	 * Returns one shared instance per host, so a new host gets a fragment with its own context.
	 */
	public static SortFragment newInstance(Context mContext) {
		if (newFragment == null || newFragment.context != mContext) {
			newFragment = new SortFragment(mContext);
		}
		return newFragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sort, container,
				false);
		// context is set only by the one-argument constructor.
		connectUtil = new ConnectUtil(context);
		findView(rootView);
		return rootView;
	}

	private void findView(View rootView) {
		lv1 = (ListView) rootView.findViewById(R.id.lv_parent);
		lv2 = (ListView) rootView.findViewById(R.id.lv_child);
		lv1.setOnItemClickListener(this);
		lv2.setOnItemClickListener(this);
		pAdapter = new ParentTypeAdapter(context, plist);
		cAdapter = new ChildTypeAdapter(context, clist);
		lv1.setAdapter(pAdapter);
		lv2.setAdapter(cAdapter);
		screen = PreferencesUtil.getScreen(getActivity());
	}

	@Override
	public void onResume() {
		// Dismisses a loading dialog still showing from before the pause.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Categories load only when the stored tag equals "2"; otherwise the lists keep their
		// current contents.
		if ("2".equals(PreferencesUtil.getTag(getActivity()))) {
			getParentType();
		}
		super.onResume();
	}

	// 获取一级分类
	private void getParentType() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("type", "0");
			FastHttp.ajax(HttpUrls.GET_WINE_TYPE, params, new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity responseEntity) {
					plist = new ArrayList<ParentType>();
					list = connectUtil.parseArrays(responseEntity,
							ParentType.class, "categoryList");
					if (list != null) {
						// A non-null reply is read at index 0 for the default label and condition.
						pname = list.get(0).getListContent();
						// Only the first load picks a default; later reloads keep the parent
						// chosen by a click.
						if ("".equals(p_condition)) {
							p_condition = list.get(0).getCondition();
						}
						plist.addAll(list);
						pAdapter.setList(plist);
						pAdapter.notifyDataSetChanged();
						// Chains the child request so children always match the current parent
						// condition.
						getChildType(p_condition);
					}
				}

				@Override
				public boolean stop() {
					// Dismisses the loading dialog when the request ends.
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

	// 获取二级分类
	private void getChildType(String p_condition) {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("type", "1");
			params.put("condition", p_condition);
			FastHttp.ajax(HttpUrls.GET_WINE_TYPE, params, new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity responseEntity) {
					// A new list each reply, so the adapter never keeps children from a previous
					// parent.
					clist = new ArrayList<ChildType>();
					if (list2 != null) {
						clist.removeAll(list2);
					}
					list2 = connectUtil.parseArrays(responseEntity,
							ChildType.class, "categoryList");
					// 当选项没有二级分类时,直接跳到详情,进行搜索
					if (list2 != null) {
						// c_condition takes the first child's condition.
						c_condition = list2.get(0).getCondition();
						clist.addAll(list2);
					}

					// An empty child reply after a parent click means the parent has no
					// subcategories, so the search opens with the tapped parent's label from list;
					// tag is cleared so later reloads do not open it again.
					if (clist.size() == 0 && tag == 1) {
						saveScreen();
						startActivity(new Intent(context,
								SearchResultActivity.class)
								.putExtra(
										"name",
										list.get(posititon).getListContent()
												.toString()).putExtra("keyword", "")
										.putExtra("type", "1")
										.putExtra("screen", screen)
										.putExtra("sortTtpe", "1"));
						tag = 0;
					}
					cAdapter.setList(clist);
					cAdapter.notifyDataSetChanged();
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
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Both lists share this listener; the view id tells which one was tapped.
		switch (parent.getId()) {
		case R.id.lv_parent:
			if (list != null) {
				pname=list.get(position).getListContent().toString();
				p_condition = list.get(position).getCondition().toString();
				// The adapter reads selection to highlight the row, and invalidating redraws it.
				pAdapter.selection = position;
				pAdapter.notifyDataSetInvalidated();
				posititon = position;
				tag = 1;
				// Clears every parent's cname so only the tapped row carries a label for the
				// filter.
				for (int i = 0; i < plist.size(); i++) {
					plist.get(i).setCname("");
				}
				// For two particular labels the condition is replaced with the item's type; every
				// branch sets cname to the row's label. p_condition was read above before this
				// change, so the child request uses the old condition while saveScreen uses the
				// type.
				if ("\u7279\u60e0".equals(plist.get(position).getListContent())) {
					plist.get(position).setCondition(
							plist.get(position).getType());
					plist.get(position).setCname(
							plist.get(position).getListContent());
				} else if ("\u6574\u7bb1".equals(plist.get(position)
						.getListContent())) {
					plist.get(position).setCondition(
							plist.get(position).getType());
					plist.get(position).setCname(
							plist.get(position).getListContent());
				} else {
					plist.get(position).setCname(
							plist.get(position).getListContent());
				}
				getChildType(p_condition);
			}
			break;
		case R.id.lv_child:
			// Stores the child's label as the selected parent's cname. For example, parent
			// condition "c1" and child "X" make saveScreen produce
			// [{"conditionKey":"c1","conditionValue":"X"}].
			plist.get(posititon).setCname(
					clist.get(position).getListContent());
			saveScreen();
			startActivity(new Intent(context,
					SearchResultActivity.class)
					.putExtra("name",
							list2.get(position).getListContent()
									.toString()).putExtra("keyword", "")
					.putExtra("type", "1")
					.putExtra("screen", screen)
					.putExtra("sortTtpe", "1"));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a one-element array from the parent at posititon and replaces screen; on
	 * JSONException screen keeps its previous value.
	 */
	private void saveScreen() {
		array = new JSONArray();
		JSONObject object = new JSONObject();
		
		try {
			object.put("conditionKey", plist.get(posititon).getCondition());
			object.put("conditionValue", plist.get(posititon).getCname());
			array.put(object);
			screen=array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
