/*
 * Shows the shopping cart in a pull-to-refresh list and keeps the total price, the savings and the
 * item count in step with it. A logged-in member's cart comes from the server through getShopCart,
 * and editShopCart posts changes in the array payload. A guest's cart is read from and written
 * back to shared preferences as Gson JSON. The adapter, the static ShopAdapter.mChecked flags and
 * infos are indexed together, so selection loops assume mChecked holds at least infos.size()
 * entries. The tag field decides what a successful edit leads to: "1" opens order submission and
 * "2" reloads the cart.
 */
package com.dratetec.android.winekee.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.activity.order.SubmitOrderActivity;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.adapter.ShopAdapter;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds views owned by the host (ll_exit, ll_delete, tv_num) that arrive only through the
 * four-argument constructor; after the no-argument constructor they stay null and delete(),
 * onResume and the totals code would fail on them.
 */
@SuppressLint("ValidFragment")
public class ShoppingCartFragment extends Fragment implements View.OnClickListener {
	private static ShoppingCartFragment newFragment;
	private PullToRefreshListView lv;
	private ListView listView;
	private ShopAdapter adapter;
	List<ShopInfo> list;
	private CheckBox cb_all;
	private TextView tv_money, tv_pay, tv_save_money;
	private Context context;
	LinearLayout ll_exit;
	LinearLayout ll_delete;
	TextView tv_num;
	ConnectUtil connectUtil;
	/**
	 * The cart rows currently shown; several paths replace this reference with a new list, and
	 * each then rebuilds or re-points the adapter, because the adapter keeps the list it was
	 * given.
	 */
	List<ShopInfo> infos = new ArrayList<ShopInfo>();
	List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
	LoadingDialog dialog;
	private PopupWindow pop;
	View popview;
	RelativeLayout ll_main;
	/**
	 * Goods payload sent by editShopCart as goodsidnumjson; filled by delete with num "0" entries
	 * and by the pay button with current quantities.
	 */
	JSONArray array = new JSONArray();
	// 是否提交订单
	String tag = "1";
	/**
	 * Static, so the last total is shared by every instance; it is reset to zero before each
	 * recomputation.
	 */
	public static Double price = (double) 0;
	Double saveMoney = (double) 0;
	int page = 1;

	/**
	 * what 0 ends the pull-to-refresh animation. what 1 recomputes the totals from infos; it is
	 * not sent in this file, but this handler is handed to every ShopAdapter built here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.onRefreshComplete();
				break;
			case 1:
				// These locals shadow the price and saveMoney fields, so a what 1 recomputation
				// updates only the labels and never the fields.
				Double price = 0.0;
				Double saveMoney = 0.0;
				int num = 0;
				for (int i = 0; i < infos.size(); i++) {
					// A row with a real goodPrice is charged at goodPrice; for example goodPrice
					// "80.00", markPrice "100.00" and quantity "2" add 160 to price and (100*2 -
					// 80*2) = 40 to saveMoney.
					if (infos.get(i).getGoodPrice() != null
							&& !"".equals(infos.get(i).getGoodPrice())
							&& !"0.00".equals(infos.get(i).getGoodPrice())) {
						price = price
								+ Double.parseDouble(infos.get(i)
										.getGoodPrice().toString())
								* Integer.parseInt(infos.get(i).getQuantity()
										.toString());
						if (infos.get(i).getMarkPrice() != null) {
							boolean flag = false;
							flag = !"".equals(infos.get(i).getMarkPrice());
							flag = flag
									& !"0.00".equals(infos.get(i).getMarkPrice());
							if (flag) {
								saveMoney = saveMoney
										+ (Double.parseDouble(infos.get(i)
												.getMarkPrice().toString())
												* Integer.parseInt(infos
														.get(i).getQuantity()) - Double
												.parseDouble(infos.get(i)
														.getGoodPrice()
														.toString())
												* Integer.parseInt(infos.get(i)
														.getQuantity()));
							}
						}
					} else {
						// With goodPrice null, empty or "0.00" the row is charged at markPrice and
						// adds no saving; markPrice "50.00" with quantity "3" adds 150. A null
						// markPrice here would throw.
						price = price
								+ Double.parseDouble(infos.get(i)
										.getMarkPrice().toString())
								* Integer.parseInt(infos.get(i).getQuantity()
										.toString());
					}
					num = num
							+ Integer.parseInt(infos.get(i).getQuantity());
					// Saved on every pass, so after the loop "CardNum" holds the full count; an
					// empty list saves nothing and the label shows 0.
					PreferencesUtil.saveSharedPreferencesData(
							"num", String.valueOf(num),
							"CardNum", context);
				}
				tv_num.setText(String.valueOf(num));
				tv_money.setText("￥" + String.format("%.2f", price));
				tv_save_money.setText("为你节省：￥"
						+ String.format("%.2f", saveMoney));
				break;
			default:
				break;
			}
		}
	};

	public ShoppingCartFragment() {
	}

	/**
	 * Calls delete() before any view is inflated, so ll_delete must already exist when the
	 * fragment is built.
	 */
	public ShoppingCartFragment(Context context, LinearLayout ll_exit,
			LinearLayout ll_delete, TextView tv_num) {
		this.ll_exit = ll_exit;
		this.context = context;
		this.ll_delete = ll_delete;
		this.tv_num = tv_num;
		delete();
		price = (double) 0;
		saveMoney = 0.00;
	}

	/**
	 * Returns one shared fragment per host; a new host gets a fragment built on its own context
	 * and views.
	 */
	public static ShoppingCartFragment newInstance(Context mContext,
			LinearLayout ll_exit, LinearLayout ll_delete, TextView tv_num) {
		// Context is compared by reference, so any different host object, even another instance of
		// the same activity, gets a fresh fragment.
		if (newFragment == null || newFragment.context != mContext) {
			newFragment = new ShoppingCartFragment(mContext, ll_exit,
					ll_delete, tv_num);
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
		View rootView = inflater.inflate(R.layout.fragment_shop, container,
				false);
		// ConnectUtil is created on the context passed to the constructor, not on the attached
		// activity.
		connectUtil = new ConnectUtil(context);
		findView(rootView);
		return rootView;
	}

	/**
	 * Binds the views and builds the first adapter, but does not set it on the list; the list
	 * receives an adapter only in getShopCart, onResume or guest deletion.
	 */
	public void findView(View rootView) {
		dialog = new LoadingDialog(getActivity(), R.style.dialog);
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv);
		// 获取到listview控件
		listView = lv.getRefreshableView();
		// BOTH allows pulling from either end; only a pull from the start reloads data.
		lv.setMode(PullToRefreshBase.Mode.BOTH);

		cb_all = (CheckBox) rootView.findViewById(R.id.cb_all);
		tv_money = (TextView) rootView.findViewById(R.id.tv_money);
		tv_pay = (TextView) rootView.findViewById(R.id.tv_pay);
		tv_save_money = (TextView) rootView.findViewById(R.id.tv_save_money);

		ll_main = (RelativeLayout) rootView.findViewById(R.id.ll_main);

		tv_pay.setOnClickListener(this);

		adapter = new ShopAdapter(getActivity(), infos, tv_money, tv_save_money,tv_num,handler);

		setListener();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setListener() {

		// Checking or unchecking the select-all box overwrites every mChecked flag for the current
		// rows and then redraws the list.
		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (int i = 0; i < infos.size(); i++) {
						ShopAdapter.mChecked.set(i, true);
					}
				} else {
					for (int i = 0; i < infos.size(); i++) {
						ShopAdapter.mChecked.set(i, false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		// A pull from the start by a logged-in member reloads from the server, and getShopCart's
		// stop() later ends the refresh; every other pull ends it at once through message 0.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (MyApplication.user != null
							&& MyApplication.user.getMemberId() != null) {
						// Empties the list the adapter is showing before the reload fills a new
						// one, and tells the list so.
						infos.removeAll(infos);
						adapter.notifyDataSetChanged();
						getShopCart();
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions run one ahead of infos indices, so position 1 opens infos index
				// 0.
				Intent intent = new Intent(context, GoodInfoActivity.class);
				intent.putExtra("id", infos.get(position - 1).getGoodsId());
				intent.putExtra("st", infos.get(position - 1).getSt());
				startActivity(intent);
			}
		});

	}

	/**
	 * Registers the delete button: a member's selection is sent to the server with quantity zero,
	 * while a guest's selection is removed locally and the totals, count and stored cart are
	 * rebuilt by hand.
	 */
	private void delete() {
		ll_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.user != null
						&& MyApplication.user.getMemberId() != null) {
					// A fresh array per click keeps rows from an earlier delete or pay out of this
					// request, and tag "2" makes a successful edit reload the cart.
					array = new JSONArray();
					tag = "2";
					for (int i = 0; i < infos.size(); i++) {
						if (ShopAdapter.mChecked.get(i)) {
							JSONObject object = new JSONObject();
							try {
								object.put("goodsId", infos.get(i)
										.getGoodsId());
								object.put("cartId", infos.get(i).getCartId());
								// Quantity "0" in the edit request marks the row for removal.
								object.put("num", "0");
								array.put(object);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// With nothing selected the user is told and no request is made.
					if (array.length() < 1) {
						Toast.makeText(context, "请选择要删除的商品", 1500).show();
						return;
					}
					editShopCart();
				} else {
					// 从后往前删除，避免下标错位
					for (int i = infos.size() - 1; i >= 0; i--) {
						if (ShopAdapter.mChecked.get(i)) {
							infos.remove(i);
						}
					}
					// The guest totals use the same rules as the handler's what 1 case, and they
					// write back to the static fields.
					price = 0.00;
					saveMoney = 0.00;
					for (int i = 0; i < infos.size(); i++) {
						if (infos.get(i).getGoodPrice() != null
								&& !"".equals(infos.get(i).getGoodPrice())
								&& !"0.00".equals(infos.get(i).getGoodPrice())) {
							price = price
									+ Double.parseDouble(infos.get(i)
											.getGoodPrice().toString())
									* Integer.parseInt(infos.get(i)
											.getQuantity().toString());
							if (infos.get(i).getMarkPrice() != null) {
								boolean flag = false;
								flag = !"".equals(infos.get(i).getMarkPrice());
								flag = flag
										& !"0.00".equals(infos.get(i)
												.getMarkPrice());
								if (flag
										& !"".equals(infos.get(i)
												.getGoodPrice())) {
									saveMoney = saveMoney
											+ (Double.parseDouble(infos.get(i)
													.getMarkPrice().toString())
													* Integer.parseInt(infos
															.get(i)
															.getQuantity()) - Double
													.parseDouble(infos.get(i)
															.getGoodPrice()
															.toString())
													* Integer.parseInt(infos
															.get(i)
															.getQuantity()));

								}
							}
						} else {
							price = price
									+ Double.parseDouble(infos.get(i)
											.getMarkPrice().toString())
									* Integer.parseInt(infos.get(i)
											.getQuantity().toString());
						}
					}
					// An emptied guest cart hides the badge and clears the stored count instead of
					// storing 0.
					int num = 0;
					if(infos.size()<1){
						tv_num.setVisibility(View.GONE);
						PreferencesUtil.deleteSharedPreferencesData("CardNum", context);
					}else{
						for (int i = 0; i < infos.size(); i++) {
							num = num
									+ Integer.parseInt(infos.get(i).getQuantity());
						}
						tv_num.setText(String.valueOf(num));
						PreferencesUtil.saveSharedPreferencesData(
								"num", String.valueOf(num),
								"CardNum", context);
					}
					
					tv_money.setText("￥" + String.format("%.2f", price));
					tv_save_money.setText("为你节省：￥"
							+ String.format("%.2f", saveMoney));
					// The stored guest cart is cleared and rewritten from the remaining rows, so
					// the next onResume reads back exactly what is shown.
					Gson gson = new Gson();
					String json = gson.toJson(infos);
					PreferencesUtil.deleteSharedPreferencesData(
							"Cart", context);
					PreferencesUtil.saveSharedPreferencesData(
							"shopInfo", json, "Cart",
							context);
					// A new adapter is set after removal, so its checked flags are rebuilt from
					// the shorter list.
					adapter = new ShopAdapter(context, infos, tv_money,
							tv_save_money,tv_num,handler);
					lv.setAdapter(adapter);
				}
			}
		});
	}

	/**
	 * Loads the member's cart, replaces infos, recomputes the totals and the count, and sets a new
	 * adapter. MyApplication.user must be non-null before calling, because the parameters are read
	 * from it directly.
	 */
	private void getShopCart() {
		price = (double) 0;
		saveMoney = 0.00;
		dialog = new LoadingDialog(getActivity(), R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", MyApplication.user.getMemberId());
		params.put("username", MyApplication.user.getUsername());
		params.put("st", MyApplication.user.getSt());
		// The callback runs only after the request completes, so code after the call sees the old
		// infos.
		FastHttp.ajax(HttpUrls.GET_SHOPCART_LIST, params, new AjaxCallBack() {

			@Override
			public void callBack(ResponseEntity arg0) {
				System.out.println(arg0);
				HashMap<String, Object> map = connectUtil
						.parseJsonFinal(arg0);
				// Only result "1" replaces the data; any other response leaves the current list
				// and adapter in place.
				if ("1".equals(map.get("result"))) {
					// infos is replaced by a new list, so the adapter is rebuilt below to point at
					// it; another result keeps both as they are.
					infos = new ArrayList<ShopInfo>();
					if (map.get("goodsInfo") != null) {
						List<ShopInfo> list = connectUtil
								.parseArrays(arg0, ShopInfo.class, "goodsInfo");
						infos.addAll(list);
						int num = 0;
						price = (double) 0;
						saveMoney = 0.00;
						// Unlike the guest path, this loop parses goodPrice without checking for
						// null, empty or "0.00", and every such row adds to saveMoney using its
						// goodPrice.
						for (int i = 0; i < infos.size(); i++) {
							price = price
									+ Double.parseDouble(infos.get(i)
											.getGoodPrice().toString())
									* Integer.parseInt(infos.get(i)
											.getQuantity());
							if (infos.get(i).getMarkPrice() != null) {
								boolean flag = false;
								flag = !"".equals(infos.get(i).getMarkPrice());
								flag = flag
										& !"0.00".equals(infos.get(i)
												.getMarkPrice());
								if (flag) {
									saveMoney = saveMoney
											+ (Double.parseDouble(infos.get(i)
													.getMarkPrice().toString())
													* Integer.parseInt(infos
															.get(i)
															.getQuantity()) - Double
													.parseDouble(infos.get(i)
															.getGoodPrice()
															.toString())
													* Integer.parseInt(infos
															.get(i)
															.getQuantity()));
								}
							}
							num = num
									+ Integer.parseInt(infos.get(i)
											.getQuantity());
						}
						PreferencesUtil.saveSharedPreferencesData(
								"num", String.valueOf(num),
								"CardNum", context);
						tv_num.setText(String.valueOf(num));
						tv_money.setText("￥" + String.format("%.2f", price));
						tv_save_money.setText("为你节省：￥"
								+ String.format("%.2f", saveMoney));
					}
					// The adapter is rebuilt even when goodsInfo is absent, so the list shows an
					// empty cart in that case.
					adapter = new ShopAdapter(context, infos, tv_money,
							tv_save_money,tv_num,handler);
					lv.setAdapter(adapter);
					// An empty server cart hides the badge, clears the stored count and shows zero
					// totals.
					if (infos.size() < 1) {
						PreferencesUtil.deleteSharedPreferencesData(
								"CardNum", context);
						tv_num.setVisibility(View.GONE);
						tv_money.setText("￥" + String.format("%.2f", 0.00));
						tv_save_money.setText("为你节省：￥"
								+ String.format("%.2f", 0.00));
					}
				}
				// The dialog is dismissed on every callback, whatever the result.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public boolean stop() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				handler.sendEmptyMessage(0);
				return false;
			}
		});
	}

	/**
	 * Posts the member's details and the array payload. On result "1", tag "1" opens order
	 * submission and tag "2" reloads the cart; other results do nothing, and the dialog is
	 * dismissed only by stop() or by the reload.
	 */
	private void editShopCart() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("st", MyApplication.user.getSt());
			params.put("goodsidnumjson", array.toString());
			FastHttp.ajax(HttpUrls.EDIT_SHOPCART, params,
					new AjaxCallBack() {

						@Override
						public void callBack(ResponseEntity arg0) {
							System.out.println(arg0);
							HashMap<String, Object> map = connectUtil
									.parseJsonFinal(arg0);
							if ("1".equals(map.get("result"))) {
								// Clears infos before moving on; the adapter still holds the old
								// list until getShopCart rebuilds it.
								infos = new ArrayList<ShopInfo>();
								if ("1".equals(tag)) {
									startAc(SubmitOrderActivity.class);
								} else if ("2".equals(tag)) {
									getShopCart();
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
	 * Shows a full-screen prompt asking a guest to log in; confirm opens LoginActivity and cancel
	 * or a tap outside the box closes it.
	 */
	private void loginDialog() {
		popview = LayoutInflater.from(context).inflate(
				R.layout.dialog_login, null);
		TextView tv_confirm = (TextView) popview
				.findViewById(R.id.tv_confirm);
		TextView tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		// MATCH_PARENT both ways, so the popup covers the whole screen and dims it through its own
		// layout.
		pop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent background is set so outside touches and focus handling take effect on
		// this PopupWindow.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);

		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAc(LoginActivity.class);
				pop.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		popview.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Vertical bounds of the dialog box within the full-screen popup view; only a
				// release above or below it counts as outside.
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}

				// Returning true consumes every touch on the popup background, so nothing reaches
				// the views beneath it.
				return true;
			}
		});

	}

	@Override
	public void onPause() {
		// Closes the login prompt when the fragment leaves the screen, so it cannot stay attached
		// to a paused view.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Any dialog or popup left from before the pause is dismissed before the cart is reloaded.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}

		// 重置全选状态
		cb_all.setChecked(false);
		// 顶部清单不可见
		ll_exit.setVisibility(View.GONE);
		
		// Cart data is loaded only when the stored tag is "3"; with any other tag the screen keeps
		// its previous rows and totals and only the resets above apply.
		if("3".equals(PreferencesUtil.getTag(context))){
			
		
		if (MyApplication.user != null
				&& MyApplication.user.getMemberId() != null) {
			tv_pay.setVisibility(View.VISIBLE);
			// Starts the asynchronous reload, so the flag loops below act on the old infos, not
			// the reloaded one.
			getShopCart();
			if (cb_all.isChecked()) {
				for (int i = 0; i < infos.size(); i++) {
					ShopAdapter.mChecked.set(i, true);
				}
			} else {
				for (int i = 0; i < infos.size(); i++) {
					ShopAdapter.mChecked.set(i, false);
				}
			}
		} else {
			// A guest first gets an empty list and adapter, so a missing or empty stored cart
			// shows nothing.
			infos = new ArrayList<ShopInfo>();
			adapter = new ShopAdapter(context, infos, tv_money,
					tv_save_money,tv_num,handler);
			lv.setAdapter(adapter);
			String json = PreferencesUtil.getSharedPreferencesData(
					"shopInfo", "Cart", context);
			// An empty string or "[]" counts as no stored cart.
			if (json != null && !"".equals(json) && !"[]".equals(json)) {
				System.out.println(json);
				// The parsed list replaces infos and is pushed into the existing adapter through
				// setList instead of building a new adapter.
				infos = connectUtil.parseArray(json,
						ShopInfo.class);
				adapter.setList(infos);
				adapter.notifyDataSetChanged();
				int num = 0;
				price = (double) 0;
				saveMoney = 0.00;
				for (int i = 0; i < infos.size(); i++) {
					if (infos.get(i).getGoodPrice() != null
							&& !"".equals(infos.get(i).getGoodPrice())
							&& !"0.00".equals(infos.get(i).getGoodPrice())) {
						price = price
								+ Double.parseDouble(infos.get(i)
										.getGoodPrice().toString())
								* Integer.parseInt(infos.get(i).getQuantity()
										.toString());
						if (infos.get(i).getMarkPrice() != null) {
							boolean flag = false;
							flag = !"".equals(infos.get(i).getMarkPrice());
							flag = flag
									& !"0.00".equals(infos.get(i).getMarkPrice());
							if (flag) {
								saveMoney = saveMoney
										+ (Double.parseDouble(infos.get(i)
												.getMarkPrice().toString())
												* Integer.parseInt(infos
														.get(i).getQuantity()) - Double
												.parseDouble(infos.get(i)
														.getGoodPrice()
														.toString())
												* Integer.parseInt(infos.get(i)
														.getQuantity()));
							}
						}
					} else {
						price = price
								+ Double.parseDouble(infos.get(i)
										.getMarkPrice().toString())
								* Integer.parseInt(infos.get(i).getQuantity()
										.toString());
					}
					num = num
							+ Integer.parseInt(infos.get(i).getQuantity());
				}
				tv_num.setText(String.valueOf(num));
				PreferencesUtil.saveSharedPreferencesData(
						"num", String.valueOf(num),
						"CardNum", context);
				tv_money.setText("￥" + String.format("%.2f", price));
				tv_save_money.setText("为你节省：￥"
						+ String.format("%.2f", saveMoney));
			} else {
				// With no stored cart the count is saved as "0", while the member path deletes the
				// key instead.
				tv_num.setText(String.valueOf(0));
				PreferencesUtil.saveSharedPreferencesData(
						"num", String.valueOf(0),
						"CardNum", context);
				adapter.notifyDataSetChanged();
				tv_money.setText("￥" + String.format("%.2f", 0.00));
				tv_save_money.setText("为你节省：￥" + String.format("%.2f", 0.00));
			}
		}
		
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:
			// 结算
			if (MyApplication.user != null
					&& MyApplication.user.getMemberId() != null) {
				tag = "1";
				// Checkout first sends every row with its current quantity so the server cart
				// matches the screen; tag "1" then opens order submission once the edit succeeds.
				if(infos.size()>0){
					array = new JSONArray();
					for (int i = 0; i < infos.size(); i++) {
						JSONObject object = new JSONObject();
						try {
							object.put("goodsId", infos.get(i).getGoodsId());
							object.put("cartId", infos.get(i).getCartId());
							object.put("num", infos.get(i).getQuantity());
							array.put(object);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					editShopCart();
				}else{
					Toast.makeText(context,"购物车为空",2000).show();
				}
			} else {
				// Guests cannot check out and are shown the login prompt.
				loginDialog();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the given activity with the constructor context.
	 */
	public void startAc(Class clz) {
		Intent intent = new Intent(context, clz);
		startActivity(intent);
	}
}
