/*
 * Shows a shopping cart in a pull-to-refresh list that draws on one of two sources. For a guest
 * (no user or no member id), the cart is a JSON list of ShopInfo kept in shared preferences under
 * "Cart"/"shopInfo" and edited locally. For a member, getShopCart fetches it from the server and
 * editShopCart sends changes. Totals for price, saving and item count are recomputed from infos in
 * several places and written to tv_money, tv_save_money and the "num" entry of "CardNum". Row
 * selection lives in the static ShopCartAdapter.mChecked, indexed like infos, and tag chooses what
 * follows a successful edit.
 */
package com.dratetec.android.winekee.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.Gson;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.activity.order.SubmitOrderActivity;
import com.dratetec.android.winekee.adapter.ShopCartAdapter;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase.Mode;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面
 * @see ShoppingCartActivity#setListener()
 * @see ShoppingCartActivity#onClick(View)
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.fragment_shop)
@SuppressLint("ValidFragment")
public class ShoppingCartActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Static and shared with every instance; delete, getShopCart and onResume reset it to 0.0
	 * before summing, while the handler's message 1 sums into a local variable of the same name
	 * instead.
	 */
	public static Double price = 0.0;
	// 全选
	@InjectView
	private CheckBox cb_all;
	@InjectView
	private TextView tv_money;// 总金额
	@InjectView
	private TextView tv_save_money;// 为你节省
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_pay;
	@InjectView
	RelativeLayout ll_main;
	List<ShopInfo> list;
	/**
	 * The list on screen; it is reassigned in several places, so each reassignment is followed by
	 * a new adapter or adapter.setList to keep the list and the data in step.
	 */
	List<ShopInfo> infos = new ArrayList<ShopInfo>();
	List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
	private ShopCartAdapter adapter;
	// 上下拉刷新
	@InjectView
	private PullToRefreshListView lv;
	private ListView listView;

	private Context context;
	// 弹出界面
	private PopupWindow pop;
	View popview;
	LoadingDialog dialog;
	ConnectUtil connectUtil;
	/**
	 * Sum over items of (markPrice − goodPrice) × quantity, e.g. markPrice "12.00", goodPrice
	 * "10.00", quantity "3" gives 36 − 30 = 6.00.
	 */
	Double saveMoney = 0.0;
	/**
	 * "1" means a successful editShopCart opens SubmitOrderActivity; "2" means it reloads the
	 * cart.
	 */
	String tag = "1";
	int page = 1;

	/**
	 * Runs once the views are injected, so lv and cb_all are bound. listView must be taken from lv
	 * before setListener attaches the item click listener; the adapter built here is first
	 * attached to the list in onResume.
	 */
	@InjectInit
	private void init() {
		context = this;
		dialog = new LoadingDialog(this, R.style.dialog);
		connectUtil = new ConnectUtil(this);
		listView = lv.getRefreshableView();
		lv.setMode(Mode.BOTH);// 做上下拉刷新
		adapter = new ShopCartAdapter(this, infos, tv_money, tv_save_money,
				handler);
		setTitle("购物车");
		setRight2Text("删除");
		setRightIcon(R.drawable.icon_delete);
		setListener();
	}

	public void setListener() {
		// 全选按钮监听
		cb_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Writes every index below infos.size() into mChecked, so mChecked must hold at least
			// that many entries or set throws.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (int i = 0; i < infos.size(); i++) {
						ShopCartAdapter.mChecked.set(i, true);
					}
				} else {
					for (int i = 0; i < infos.size(); i++) {
						ShopCartAdapter.mChecked.set(i, false);
					}
				}
				adapter.notifyDataSetChanged();// 刷新列表的选中状态
			}
		});
		// 刷新
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only a pull from the top by a member reloads; a guest pull, or any pull from the
				// bottom, just posts message 0 to end the refresh animation.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					if (MyApplication.user == null
							|| MyApplication.user.getMemberId() == null) {
						handler.sendEmptyMessage(0);
					} else {
						// Empties infos in place; the refresh indicator is cleared later by
						// message 0, which getShopCart's stop() posts.
						infos.removeAll(infos);
						getShopCart();// 重新加载购物车以用来更新
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});
		// 购物车列表监听
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, GoodInfoActivity.class);
				// Positions are offset by one here, so row position 1 opens infos index 0.
				intent.putExtra("id", infos.get(position - 1).getGoodsId());
				intent.putExtra("st", infos.get(position - 1).getSt());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * 点击删除按钮
	 */
	@Override
	public void rightButton2Click() {
		// Deletes the checked items before the base class handles the same click.
		delete();
		super.rightButton2Click();
	}

	@Override
	public void rightButtonIconClick() {
		delete();
		super.rightButtonIconClick();
	}

	/**
	 * A guest cart is edited locally and saved back to preferences. A member cart is edited on the
	 * server: the checked items go through editShopCart with tag "2", so a successful reply
	 * reloads the list.
	 */
	private void delete() {
		if (MyApplication.user == null || MyApplication.user.getMemberId() == null) {
			// 从后往前删除，保证选中状态的下标与列表一致
			for (int i = infos.size() - 1; i >= 0; i--) {
				if (ShopCartAdapter.mChecked.get(i)) {
					infos.remove(i);
				}
			}
			// 重新计算总价、节省金额和数量
			price = 0.0;
			saveMoney = 0.0;
			int num = 0;
			for (int i = 0; i < infos.size(); i++) {
				// An item with a non-empty goodPrice adds goodPrice × quantity and may add a
				// saving; otherwise markPrice × quantity is added with no saving, so markPrice
				// must then parse.
				if (infos.get(i).getGoodPrice() != null
						&& !"".equals(infos.get(i).getGoodPrice())) {
					price += (Double.parseDouble(infos.get(i).getGoodPrice()
							.toString())) *
							Integer.parseInt(infos.get(i).getQuantity()
									.toString());
					if (infos.get(i).getMarkPrice() != null) {
						boolean t1 = !"".equals(infos.get(i).getMarkPrice());
						boolean t2 = !"0.00".equals(infos.get(i).getMarkPrice());
						// A saving is only counted when markPrice is neither "" nor "0.00"; both
						// flags are already computed, so & acts here like &&.
						if (t1 & t2) {
							if (!"".equals(infos.get(i).getGoodPrice())) {
								saveMoney = saveMoney
										+ ((Double.parseDouble(infos.get(i)
												.getMarkPrice().toString())
												* Integer.parseInt(infos.get(i)
														.getQuantity()) - (Double
												.parseDouble(infos.get(i)
														.getGoodPrice()
														.toString())) * Integer
												.parseInt(infos.get(i)
														.getQuantity())));
							}
						}
					}
				} else {
					price += Double.parseDouble(infos.get(i).getMarkPrice()
							.toString())
							* Integer.parseInt(infos.get(i).getQuantity()
									.toString());
				}
				num += Integer.parseInt(infos.get(i).getQuantity());
			}
			// An empty cart removes the whole "CardNum" store rather than writing 0.
			if (infos.size() < 1) {
				PreferencesUtil.deleteSharedPreferencesData("CardNum",
						context);
			} else {
				PreferencesUtil.saveSharedPreferencesData("num",
						String.valueOf(num), "CardNum", context);
			}
			tv_money.setText("￥" + String.format("%.2f", price));
			tv_save_money.setText("为你节省：￥" + String.format("%.2f", saveMoney));
			Gson gson = new Gson();
			String json = gson.toJson(infos);
			// Clearing "Cart" first leaves the stored JSON holding exactly the remaining infos.
			PreferencesUtil.deleteSharedPreferencesData("Cart", context);
			PreferencesUtil.saveSharedPreferencesData("shopInfo", json,
					"Cart", context);
			// A fresh adapter is built and set so the list redraws with the trimmed infos.
			adapter = new ShopCartAdapter(context, infos, tv_money,
					tv_save_money, handler);
			lv.setAdapter(adapter);
		} else {
			// 删除->将选中的数据组成jsonarray
			array = new JSONArray();
			tag = "2";
			for (int i = 0; i < infos.size(); i++) {
				if (ShopCartAdapter.mChecked.get(i)) {
					JSONObject object = new JSONObject();
					try {
						object.put("goodsId", infos.get(i).getGoodsId());
						object.put("cartId", infos.get(i).getCartId());
						// Each checked item is sent with a quantity of "0", while checkout sends
						// the real quantities through the same request.
						object.put("num", "0");
						array.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// 调用进行网路传输
			if (array.length() < 1) {
				Toast.makeText(context, "请选择要删除的商品", 1500).show();
			} else {
				editShopCart();
			}
		}
	}

	/**
	 * 获取购物车数据
	 */
	private void getShopCart() {
		price = 0.0;
		saveMoney = 0.0;
		// A new dialog replaces the field each call, so callBack and stop dismiss the one shown
		// here.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", MyApplication.user.getMemberId());
		params.put("username", MyApplication.user.getUsername());
		params.put("st", MyApplication.user.getSt());
		FastHttp.ajax(HttpUrls.GET_SHOPCART_LIST, params, new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity response) {
				System.out.println(response);
				HashMap<String, Object> map = connectUtil
						.parseJsonFinal(response);
				// Only the "1" path replaces infos and rebuilds the adapter, so otherwise the
				// list shown and infos stay the same.
				if ("1".equals(map.get("result"))) {
					infos = new ArrayList<ShopInfo>();
					// When "goodsInfo" is missing, infos stays empty and the empty-cart check
					// below sets both totals to 0.00.
					if (map.get("goodsInfo") != null) {
						List<ShopInfo> list = connectUtil
								.parseArrays(response, ShopInfo.class,
										"goodsInfo");
						infos.addAll(list);
						int num = 0;
						price = 0.0;
						saveMoney = 0.0;
						// Unlike the guest path, every goodPrice here is parsed without a check,
						// so each one must be a number string.
						for (int i = 0; i < infos.size(); i++) {
							price += (Double.parseDouble(infos.get(i)
									.getGoodPrice().toString())) *
									Integer.parseInt(infos.get(i).getQuantity());
							if (infos.get(i).getMarkPrice() != null) {
								boolean t1 = !"".equals(infos.get(i)
										.getMarkPrice());
								boolean t2 = !"0.00".equals(infos.get(i)
										.getMarkPrice());
								if (t1 & t2) {
									saveMoney = saveMoney
											+ ((Double.parseDouble(infos.get(i)
													.getMarkPrice().toString())
													* Integer.parseInt(infos
															.get(i)
															.getQuantity()) - (Double
													.parseDouble(infos.get(i)
															.getGoodPrice()
															.toString())) * Integer
													.parseInt(infos.get(i)
															.getQuantity())));
								}
							}
							num += Integer.parseInt(infos.get(i).getQuantity());
						}
						// num is the total quantity over all items, e.g. quantities "2" and "3"
						// store "5".
						PreferencesUtil.saveSharedPreferencesData("num",
								String.valueOf(num), "CardNum", context);
						tv_money.setText("￥" + String.format("%.2f", price));
						tv_save_money.setText("为你节省：￥"
								+ String.format("%.2f", saveMoney));
					}
					adapter = new ShopCartAdapter(context, infos, tv_money,
							tv_save_money, handler);
					lv.setAdapter(adapter);
					if (infos.size() < 1) {
						PreferencesUtil.deleteSharedPreferencesData("CardNum",
								context);
						tv_money.setText("￥" + String.format("%.2f", 0.0));
						tv_save_money.setText("为你节省："
								+ "￥" + String.format("%.2f", 0.0));
					}
				}
				// The dialog stays up until the response has been parsed and the list rebuilt.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			// Always posts message 0, so a pull-to-refresh that started this load is ended.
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
	 * Filled by delete (checked items, quantity "0") or by checkout (all items, real quantities)
	 * and sent by editShopCart as "goodsidnumjson".
	 */
	JSONArray array = new JSONArray();

	/**
	 * 修改购物车
	 */
	private void editShopCart() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		// Any exception while building the request, such as from a null MyApplication.user, is
		// printed and no request is sent.
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("st", MyApplication.user.getSt());
			params.put("goodsidnumjson", array.toString());
			FastHttp.ajax(HttpUrls.EDIT_SHOPCART, params, new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity response) {
					System.out.println(response);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(response);
					if ("1".equals(map.get("result"))) {
						// The old list is dropped; the "2" branch fills it again through
						// getShopCart().
						infos = new ArrayList<ShopInfo>();
						if ("1".equals(tag)) {
							startAc(SubmitOrderActivity.class);
						} else if ("2".equals(tag)) {
							getShopCart();
						}
					}
				}

				// Only dismisses the dialog; unlike getShopCart it posts nothing to the handler.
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
	 * Shows a full-screen popup asking a guest to log in. Confirm opens LoginActivity and closes
	 * it; cancel, or releasing a touch outside pop_layout, just closes it.
	 */
	private void loginDialog() {
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login,
				null);
		TextView tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		TextView tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Colour 0 gives a fully transparent background, so the screen below stays visible around
		// the dialog.
		ColorDrawable dw = new ColorDrawable(0);
		// 设置背景为透明

		pop.setBackgroundDrawable(dw);
		// 设置动画效果
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// 设置popwindow弹出的位置 相对于父布局是铺满的
		pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startAc(LoginActivity.class);
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 拿到可感知区域的坐标
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Message 0 ends the pull-to-refresh. Message 1 recomputes and shows the totals from infos;
	 * the adapter is given this handler, so it can post either message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.onRefreshComplete();
				break;
			case 1:
				int num = 0;
				// These locals shadow the fields, so the static price and the saveMoney field are
				// left unchanged by this message.
				Double price = 0.0;
				Double saveMoney = 0.0;
				for (int i = 0; i < infos.size(); i++) {
					// Here a goodPrice of "0.00" also falls to the markPrice branch: goodPrice
					// "0.00", markPrice "15.00", quantity "2" adds 30.00 with no saving.
					if (infos.get(i).getGoodPrice() != null
							&& !"".equals(infos.get(i).getGoodPrice())
							&& !"0.00".equals(infos.get(i).getGoodPrice())) {
						price += Double.parseDouble(infos.get(i).getGoodPrice()
								.toString()) *
								Integer.parseInt(infos.get(i).getQuantity()
										.toString());
						if (infos.get(i).getMarkPrice() != null) {
							boolean t1 = !"".equals(infos.get(i)
									.getMarkPrice());
							boolean t2 = !"0.00".equals(infos.get(i)
									.getMarkPrice());
							if (t1 & t2) {
								saveMoney = saveMoney
										+ ((Double.parseDouble(infos.get(i)
												.getMarkPrice().toString())
												* Integer.parseInt(infos.get(i)
														.getQuantity()) - (Double
												.parseDouble(infos.get(i)
														.getGoodPrice()
														.toString())) * Integer
												.parseInt(infos.get(i)
														.getQuantity())));
							}
						}
					} else {
						price += Double.parseDouble(infos.get(i)
								.getMarkPrice().toString())
								* Integer.parseInt(infos.get(i).getQuantity()
										.toString());
					}
					num += Integer.parseInt(infos.get(i).getQuantity());
					// Written on every pass, so the last write holds the full total; an empty
					// infos writes nothing and leaves the old count.
					PreferencesUtil.saveSharedPreferencesData("num",
							String.valueOf(num), "CardNum", context);
				}
				tv_money.setText("￥" + String.format("%.2f", price));
				tv_save_money.setText("为你节省：￥" + String.format("%.2f", saveMoney));
				break;
			}
		}

	};

	@Override
	public void onPause() {
		// Closes the login popup so it does not stay over the screen after the activity leaves the
		// foreground.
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
		// Clears any dialog or popup left from before, unchecks select-all and then loads the cart
		// from the source that fits the login state.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		// The listener only fires if the box was checked, and in that case it clears mChecked for
		// the current infos.
		cb_all.setChecked(false);
		if (MyApplication.user == null || MyApplication.user.getMemberId() == null) {
			infos = new ArrayList<ShopInfo>();
			adapter = new ShopCartAdapter(context, infos, tv_money,
					tv_save_money, handler);
			lv.setAdapter(adapter);
			String json = PreferencesUtil.getSharedPreferencesData("shopInfo",
					"Cart", context);
			// A null, empty or "[]" stored cart counts as empty; here the count is stored as "0"
			// rather than removed.
			if (json == null || "".equals(json) || "[]".equals(json)) {
				PreferencesUtil.saveSharedPreferencesData("num",
						String.valueOf(0), "CardNum", context);
				adapter.notifyDataSetChanged();
				tv_money.setText("￥" + String.format("%.2f", 0.0));
				tv_save_money.setText("为你节省：￥" + String.format("%.2f", 0.0));
			} else {
				System.out.println(json);
				// infos is replaced after the adapter was built on the earlier empty list, so
				// setList passes the parsed list to the adapter.
				infos = connectUtil.parseArray(json, ShopInfo.class);
				adapter.setList(infos);
				adapter.notifyDataSetChanged();
				int num = 0;
				price = 0.0;
				saveMoney = 0.0;
				for (int i = 0; i < infos.size(); i++) {
					if (infos.get(i).getGoodPrice() != null
							&& !"".equals(infos.get(i).getGoodPrice())
							&& !"0.00".equals(infos.get(i).getGoodPrice())) {
						price += Double.parseDouble(infos.get(i).getGoodPrice()
								.toString()) *
								Integer.parseInt(infos.get(i).getQuantity()
										.toString());
						if (infos.get(i).getMarkPrice() != null) {
							boolean t1 = !"".equals(infos.get(i)
									.getMarkPrice());
							boolean t2 = !"0.00".equals(infos.get(i)
									.getMarkPrice());
							if (t1 & t2) {
								saveMoney = saveMoney
										+ ((Double.parseDouble(infos.get(i)
												.getMarkPrice().toString())
												* Integer.parseInt(infos.get(i)
														.getQuantity()) - (Double
												.parseDouble(infos.get(i)
														.getGoodPrice()
														.toString())) * Integer
												.parseInt(infos.get(i)
														.getQuantity())));
							}
						}
					} else {
						price += Double.parseDouble(infos.get(i)
								.getMarkPrice().toString())
								* Integer.parseInt(infos.get(i).getQuantity()
										.toString());
					}
					num += Integer.parseInt(infos.get(i).getQuantity());
				}
				PreferencesUtil.saveSharedPreferencesData("num",
						String.valueOf(num), "CardNum", context);
				tv_money.setText("￥" + String.format("%.2f", price));
				tv_save_money.setText("为你节省：￥" + String.format("%.2f", saveMoney));
			}
		} else {
			// getShopCart only starts an asynchronous request, so the loop below runs over infos
			// as it stands before the response replaces it.
			tv_pay.setVisibility(View.VISIBLE);
			getShopCart();
			if (cb_all.isChecked()) {
				for (int i = 0; i < infos.size(); i++) {
					ShopCartAdapter.mChecked.set(i, true);
				}
			} else {
				for (int i = 0; i < infos.size(); i++) {
					ShopCartAdapter.mChecked.set(i, false);
				}
			}
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 结算按钮
		case R.id.tv_pay:
			if (MyApplication.user == null
					|| MyApplication.user.getMemberId() == null) {
				loginDialog();
			} else {
				tag = "1";
				if (infos.size() > 0) {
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
				} else {
					Toast.makeText(context, "购物车为空", 2000).show();
				}
			}
			break;
		}
	}

	@Override
	public void startAc(Class clz) {
		Intent intent = new Intent(context, clz);
		startActivity(intent);
	}
}
