/*
 * Lets the user build a category filter and returns it to the caller. On start it fetches the
 * top-level categories (request type "0") into the list, then reapplies any filter saved in
 * preferences through the handler. Tapping a row either marks it directly (特惠 and 整箱) or opens a
 * popup that is filled by a second request (type "1" plus the row's condition). Picking a child
 * labels the parent row. Confirm turns the labelled rows into a JSON array, saves it and returns
 * it with result code 1. Reset clears the saved filter and reloads.
 */
package com.dratetec.android.winekee.activity.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dratetec.android.winekee.adapter.ChildTypeAdapter;
import com.dratetec.android.winekee.adapter.SearchScreenAdapter;
import com.dratetec.android.winekee.entity.ChildType;
import com.dratetec.android.winekee.entity.ParentType;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.KITKAT)
@InjectLayer(value = R.layout.ac_screen, parent = R.id.rl_body_main)
public class SearchScreenActivity extends BaseActivity implements OnClickListener {
	/**
	 * Clicks on the holder's views are bound to onClick below, so iv_back and tv_search are
	 * handled there.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "onClick"))
	Views v;
	@InjectView
	ListView lv;
	@InjectView
	LinearLayout ll_main;
	private ChildTypeAdapter cAdapter;
	SearchScreenAdapter adapter;
	LoadingDialog dialog;
	Bundle bundle;
	Context context;
	View popview;
	ListView lvc;
	LinearLayout ll;
	/**
	 * Index of the parent row whose child popup is open. The popup's item click uses it to know
	 * which row to label.
	 */
	int position = 0;
	String c_condition,name,pname,p_condition,cname;
	HashMap<String, Object> map, map2;
	private PopupWindow pop;
	/**
	 * list receives each parsed response. plist is the copy given to the adapter and the one that
	 * selections edit and confirm reads.
	 */
	private List<ParentType> list, plist;
	/**
	 * Child rows shown in the popup. Each child response replaces the object and hands it to
	 * cAdapter.
	 */
	private List<ChildType> clist = new ArrayList<ChildType>(), list2;
	JSONArray array = new JSONArray();

	/**
	 * Runs after injection has bound the views, so lv and the title bar exist before initData uses
	 * them.
	 */
	@InjectInit
	private void init() {
		context = this;
		setTitle("筛选");
		setRightText("重置");
		setRightIconText("确定");
		initData();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// The saved filter JSON is re-read for every parent entry; an entry takes the
					// saved value, and the stored key as its condition (a 特惠 / 整箱 choice is sent
					// under its type), when that key matches either its condition or its type.
					for (int i = 0; i < plist.size(); i++) {
						JSONArray array = new JSONArray(PreferencesUtil.getScreen(context));
						for (int j = 0; j < array.length(); j++) {
							JSONObject object = array.getJSONObject(j);
							// Example: with saved [{"conditionKey":"k","conditionValue":"v"}], an
							// entry whose condition or type is "k" ends with condition "k" and
							// cname "v".
							if (plist.get(i).getCondition().equals(object.get("conditionKey"))
									|| plist.get(i).getType().equals(object.get("conditionKey"))) {
								plist.get(i).setCondition(object.get("conditionKey").toString());
								plist.get(i).setCname(object.get("conditionValue").toString());
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Reached even if the JSON fails to parse, so the loaded parents are still shown.
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Builds new lists and adapters on each call, so reset via rightButtonClick starts from an
	 * empty screen before the parents are fetched again.
	 */
	private void initData() {
		list = new ArrayList<ParentType>();
		clist = new ArrayList<ChildType>();
		adapter = new SearchScreenAdapter(context, list);
		cAdapter = new ChildTypeAdapter(context, clist);
		lv.setAdapter(adapter);
		getParentType();
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// These two rows open no child list. Their type becomes the condition, matching
				// how the handler restores a saved key that equals a type.
				if ("特惠".equals(plist.get(pos).getListContent())) {
					plist.get(pos).setCondition(plist.get(pos).getType());
					plist.get(pos).setCname(plist.get(pos).getListContent());
					adapter.notifyDataSetChanged();
				} else if ("整箱".equals(plist.get(pos).getListContent())) {
					plist.get(pos).setCondition(plist.get(pos).getType());
					plist.get(pos).setCname(plist.get(pos).getListContent());
					adapter.notifyDataSetChanged();
				} else {
					// The popup opens before the child request returns. cAdapter is already
					// attached to it, so the response fills the open list.
					screenDialog();
					getChildType(list.get(pos).getCondition());
					position = pos;
				}
			}
		});
	}

	/**
	 * Creates a new full-screen popup on each tap and shows it below the R.id.top view.
	 */
	private void screenDialog() {
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_screen, null);
		lvc = (ListView) popview.findViewById(R.id.lv);
		lvc.setAdapter(cAdapter);
		ll = (LinearLayout) popview.findViewById(R.id.ll);
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A zero colour is fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		// 设置动画
		pop.setAnimationStyle(R.style.RightPopupAnimations);
		pop.update();
		// 设置可允许点击外部消失
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(findViewById(R.id.top));
		// 设置监听
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// On release, a touch above or below pop_layout closes the popup. Example: with top 200
		// and bottom 800, releasing at y 100 dismisses and at y 500 does not. Returning true
		// consumes every touch.
		popview.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		lvc.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Only the label changes. The parent keeps its own condition, so the saved entry
				// pairs that condition with the child's text.
				plist.get(position).setCname(clist.get(pos).getListContent());
				adapter.notifyDataSetChanged();
				pop.dismiss();
			}
		});
	}

	/**
	 * Shows a loading dialog that the callback's stop method closes. A null parse leaves plist
	 * empty and the adapter untouched.
	 */
	private void getParentType() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("type", "0");

			FastHttp.ajax(HttpUrls.GET_WINE_TYPE, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					plist = new ArrayList<ParentType>();
					list = connectUtil.parseArrays(entity, ParentType.class, "categoryList");
					if (list != null) {
						// The first category's text and condition are kept in fields.
						pname = list.get(0).getListContent();
						p_condition = list.get(0).getCondition();
						plist.addAll(list);

						adapter.setList(plist);
						// An empty saved string means no filter, so the list is simply refreshed.
						if (!"".equals(PreferencesUtil.getScreen(context))) {
							handler.sendEmptyMessage(1);
						} else {
							adapter.notifyDataSetChanged();
						}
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

	/**
	 * Asks for the children of one parent by sending type "1" with that parent's condition.
	 */
	private void getChildType(String p_condition) {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("type", "1");
			params.put("condition", p_condition);
			FastHttp.ajax(HttpUrls.GET_WINE_TYPE, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity entity) {
					clist = new ArrayList<ChildType>();
					if (list2 != null) {
						clist.removeAll(list2);
					}
					list2 = connectUtil.parseArrays(entity, ChildType.class, "categoryList");
					if (list2 != null) {
						// The first child's condition is kept. On a null parse the popup is given
						// an empty list.
						c_condition = list2.get(0).getCondition();
						clist.addAll(list2);
					}
					clist.size();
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
	public void rightButtonClick() {
		PreferencesUtil.setScreen("", context);
		initData();
		super.rightButtonClick();
	}

	@Override
	public void rightButtonIconClick() {
		for (int i = 0; i < plist.size(); i++) {
			try {
				if (plist.get(i).getCname() != null && !"".equals(plist.get(i).getCname())) {
					JSONObject object = new JSONObject();
					object.put("conditionKey", plist.get(i).getCondition());
					object.put("conditionValue", plist.get(i).getCname());
					array.put(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The same string is saved for the handler's next restore and returned under "data" with
		// result code 1.
		PreferencesUtil.setScreen(array.toString(), context);
		Intent intent = new Intent();
		intent.putExtra("data", array.toString());
		setResult(1, intent);
		finish();
		super.rightButtonIconClick();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			leftButtonClick();
			break;
		case R.id.tv_search:
			bundle = new Bundle();
			bundle.putString("name", v.et_name.getText().toString());
			bundle.putString("keyword", v.et_name.getText().toString());
			bundle.putString("type", "1");
			bundle.putString("sortTtpe", "1");
			startAc(SearchResultActivity.class, bundle);
			break;

		default:
			break;
		}
	}

	/**
	 * Holder filled by the injection on v. Its three views are read or clicked through onClick.
	 */
	class Views {
		EditText et_name;
		TextView tv_search;
		ImageView iv_back;
	}
}
