/*
 * Lists the member's orders page by page and lets an unpaid order be paid again through Alipay.
 * init gives the adapter the orders list and the handler, hooks the footer pull to the next page
 * and loads page 1. getOrders posts the user's memberId, username and st with the page index and
 * merges the parsed ordersInfo into the shared list. After setting info, the adapter sends message
 * 1; pay then signs the order string and runs PayTask on a worker thread, whose result returns as
 * message 2, is toasted and reloads page 1.
 */
package com.dratetec.android.winekee.activity.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.activity.order.SubmitOrderActivity;
import com.dratetec.android.winekee.adapter.MyOrderAdapter;
import com.dratetec.android.winekee.entity.MyOrder;
import com.dratetec.android.winekee.entity.OrderPayInfo;
import com.dratetec.android.winekee.key.Result;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.refresh.AbPullToRefreshView;
import com.dratetec.android.winekee.refresh.AbPullToRefreshView.OnFooterLoadListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 我的订单: the member's orders; an unpaid Alipay order is paid again from its row (message 1).
 */
@SuppressLint("HandlerLeak")
@InjectLayer(value = R.layout.ac_order_list, parent = R.id.rl_body_main)
public class MyOrderActivity extends BaseActivity {
	/** The pay info MyOrderAdapter fetched for the order to pay by Alipay. */
	public static OrderPayInfo info;
	@InjectView
	AbPullToRefreshView refresh_root_infomation;
	@InjectView
	ListView lv;
	/** The last page of orders shown; pulling the list up asks for the next one. */
	int page = 1;
	Context context;
	LoadingDialog dialog;
	MyOrderAdapter adapter;
	/**
	 * The adapter holds this same list, so callbacks change it in place and call
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	List<MyOrder> orders = new ArrayList<MyOrder>();

	@InjectInit
	private void init() {
		context = this;
		setTitle("我的订单");
		adapter = new MyOrderAdapter(context, orders, handler);
		lv.setAdapter(adapter);
		refresh_root_infomation.setOnFooterLoadListener(new OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Asks for the page after the last one that returned orders: with page 2 shown, a
				// pull requests index 3.
				getOrders(page + 1);
			}
		});
		getOrders(1);
	}

	private void getOrders(final int index) {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", MyApplication.user.getMemberId());
		params.put("username", MyApplication.user.getUsername());
		params.put("index", String.valueOf(index));
		params.put("st", MyApplication.user.getSt());
		FastHttp.ajax(HttpUrls.GET_ORDER_LIST, params, new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity r) {
				HashMap<String, Object> map = connectUtil.parseJsonFinal(r);
				if ("1".equals(map.get("result"))) {
					// Index 1 replaces the list instead of appending, which is how both the first
					// load and the reload after paying start afresh.
					if (index == 1) {
						orders.clear();
					}
					if (map.get("ordersInfo") != null) {
						orders.addAll(connectUtil.parseArrays(r, MyOrder.class, "ordersInfo"));
						// page moves only when the response carried ordersInfo: with page 3, a
						// request for 4 that returns none leaves page at 3, so the next pull asks
						// for 4 again.
						page = index;
					}
					adapter.notifyDataSetChanged();
				} else if ("0".equals(map.get("result"))) {
					showToast(context, map.get("errorInfo").toString(), 2000);
				}
			}

			@Override
			public boolean stop() {
				// Hides this request's spinner and ends the footer's loading state so the list can
				// be pulled again.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				refresh_root_infomation.onFooterLoadFinish();
				return false;
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	//支付信息已取到，调用支付宝
				pay();
				break;
			case 2:	//支付宝的结果
				// Result parses the raw string PayTask returned; TextUtils.equals also accepts a
				// null status, which falls through to the failure toast.
				String resultStatus = new Result((String) msg.obj).resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast(context, "支付成功", Toast.LENGTH_SHORT);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					showToast(context, "支付结果确认中", Toast.LENGTH_SHORT);
				} else {
					showToast(context, "支付失败", Toast.LENGTH_SHORT);
				}
				// Page 1 is reloaded after every outcome, so the list shows each order's state as
				// the server now reports it.
				getOrders(1);
				break;
			}
		}
	};

	private void pay() {
		String orderInfo = SubmitOrderActivity.getOrderInfo(info);
		String sign = SubmitOrderActivity.sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Appends the encoded signature and info's sign type to the order string, each value
		// wrapped in double quotes.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"" + info.getSign_type() + "\"";
		// PayTask.pay is called off the main thread; its returned string goes back to the handler
		// as message 2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = new PayTask(MyOrderActivity.this).pay(payInfo);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
