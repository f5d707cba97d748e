/*
 * Drives the order confirmation screen. It loads the pending order from the server, fills in the
 * address, totals and points, and shows only the payment radios the server offers. Each later
 * choice either syncs with the server (address, payment, coupon, points) or is stored in fields
 * (invoice, delivery time). The running total in price is changed step by step: the amount
 * previously folded in (yunfei, youhui, dikou) is undone, then the new server amount is applied.
 * Submitting posts the collected fields and routes by the checked radio to wine-card payment, the
 * order list, or an Alipay PayTask whose result returns through mHandler.
 */
package com.dratetec.android.winekee.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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
import com.dratetec.android.winekee.activity.member.MyOrderActivity;
import com.dratetec.android.winekee.adapter.OrderDetailAdapter;
import com.dratetec.android.winekee.entity.Order;
import com.dratetec.android.winekee.entity.OrderPayInfo;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.key.Result;
import com.dratetec.android.winekee.key.SignUtils;
import com.dratetec.android.winekee.net.HttpUrls;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
@InjectLayer(value = R.layout.ac_order_sub, parent = R.id.rl_body_main)
public class SubmitOrderActivity extends BaseActivity{
	
	/**
	 * The injector binds every view held in Views to clicks through OnClick, so new clickable rows
	 * belong in that class.
	 */
	@InjectAll(@InjectBinder(listeners=OnClick.class, method = "clicks"))
	Views vs;
	@InjectView
	EditText et_jifen;
	@InjectView
	ScrollView ll_main;
	@InjectView
	TextView tv_name,tv_shouji,tv_dizhi,tv_amount,tv_amount_money,tv_yunfei,tv_pay_money,tv_time,tv_mingxi,tv_get_jifen,tv_my_jifen,tv_taitou,tv_jifen_dikou;
	@InjectView
	RadioButton rb_zhifubao,rb_hongjiuka,rb_huodaofukuan;
	@InjectView
	EditText et_remark;
	//弹出的窗口
	TextView tv_buxian,tv_one_five,tv_shuangxiu;
	/**
	 * Popup for choosing a delivery time; timeDialog builds a new one, with a new popview, on
	 * every call.
	 */
	private PopupWindow pop;
	View popview;
	
	Order order;
	LoadingDialog dialog;
	Context context;
	OrderDetailAdapter adapter;
	List<HashMap<String, Object>> list;
	Bundle bundle;
	String aid;
	String zh = "1";
	int my_score = 0;
	int score = 0;//使用的积分
	/**
	 * An empty addressId means no address yet, and submit refuses it; timeId starts at "1",
	 * matching the first popup option.
	 */
	String addressId = "",paymentId = "",cardNum = "",tag = "",fapiao = "",timeId = "1";
	/**
	 * Picks which discount the updateOrderOfCard response replaces: youhui for "10", dikou for
	 * "20".
	 */
	String paytype = "10";//10优惠券支付，20积分支付
	String poins = "0";
	String taitou = "";
	String tid = "1";
	String tname = "葡萄酒";
	ArrayList<ShopInfo> infos = new ArrayList<ShopInfo>();
	double dikou_money;
	/**
	 * price holds goods plus yunfei, minus youhui and dikou, as last confirmed; e.g. goods 100 and
	 * delivery 10 give 110, and a returned coupon of 20 makes it 90.
	 */
	Double price = 0.0,yunfei = 0.0,youhui = 0.0,dikou = 0.0;
	/**
	 * points is the count the server accepted and subOrder sends; my_jifen is the balance loaded
	 * at start, used to show what remains.
	 */
	int points = 0,my_jifen=0;
	OrderPayInfo info;
	//当前订单的订单号
	String orderId;
	//临时积分
	String bfjifen = "";
	/**
	 * getOrder only starts an asynchronous request, so setListener runs first and hides the radios
	 * before the response reveals the offered ones.
	 */
	@InjectInit
	private void init() {
		context = this;
		setTitle("订单填写");
		getOrder();
		setListener();
	}

	private void setListener() {
		//先隐藏三种支付方式
		rb_zhifubao.setVisibility(View.GONE);
		rb_hongjiuka.setVisibility(View.GONE);
		rb_huodaofukuan.setVisibility(View.GONE);
		//选择积分抵扣
		et_jifen.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text from before the edit so afterTextChanged can compare against it.
				bfjifen = et_jifen.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The balance is read back from tv_my_jifen, which already has applied points
				// subtracted; parseInt throws if that label is not a whole number.
				my_score = Integer.parseInt(tv_my_jifen.getText().toString());
				if (!"".equals(et_jifen.getText().toString())) {
					int atjifen = Integer.parseInt(et_jifen.getText().toString());
					// Strips a typed leading zero: if the text was "50" and becomes "050", the
					// parsed 50 matches the old text, so "50" is restored; setText re-enters this
					// watcher with clean text.
					if (String.valueOf(atjifen).equals(bfjifen)) {
						et_jifen.setText(bfjifen);
					}
					score = Integer.parseInt(et_jifen.getText().toString());
					// Entering more than the balance resets the field to the balance, which
					// re-runs the watcher with an allowed value.
					if (my_score < score) {
						toastMsg("没有足够积分");
						et_jifen.setText(String.valueOf(my_score));
					}else {
						// Preview only, at 0.1 yuan per point: 250 points shows ￥25.00; the real
						// amount comes from the server after btn_dikou.
						dikou_money = score*0.1;
						vs.tv_dikou_money.setText("￥"+String.format("%.2f",dikou_money));
					}
				}else if("".equals(et_jifen.getText().toString()) || "0".equals(et_jifen.getText().toString())){
					// Clearing the field undoes any applied points: they return to the shown
					// balance, dikou goes back into price, and the labels are redrawn.
					vs.tv_dikou_money.setText("￥0.00");
					tv_my_jifen.setText(String.valueOf(points+my_score));
					points = 0;
					price = price + dikou;
					dikou = 0.0;
					tv_amount_money.setText("￥"+String.format("%.2f", price));
					tv_pay_money.setText("￥"+String.format("%.2f", price));
					tv_jifen_dikou.setText("￥"+String.format("%.2f", youhui+dikou));
				}
			}
		});
		// Listeners act only on isChecked true, so the radio being unchecked sends nothing; each
		// records the payment id and syncs it through updateOrder.
		rb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					//1:支付宝，4：货到付款，16：红酒卡
					paymentId = "1";
					updateOrder();
				}
			}
		});
		rb_hongjiuka.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					paymentId = "16";
					updateOrder();
				}
			}
		});
		rb_huodaofukuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					paymentId = "4";
					updateOrder();
				}
			}
		});
	}
	
	private void clicks(View v){
		switch (v.getId()) {
		case R.id.ll_fapiao:
			//发票信息
			startActivityForResult(new Intent(context, IncoiceInfoActivity.class)
				.putExtra("taitou", taitou)
				.putExtra("tname", tname)
				.putExtra("tid", tid), 2);
			break;
		case R.id.ll_address:
			// Setting tag makes every later updateOrder response recompute the delivery fee;
			// before an address is picked here, payment changes leave the fee alone.
			tag = "1";
			startActivityForResult(new Intent(context, ChooseAddressActivity.class)
				.putExtra("aid", addressId), 1);
			break;
		case R.id.ll_time:
			timeDialog();
			break;
		case R.id.ll_qingdan:
			// order stays null until getOrder's response arrives, so the goods list needs the
			// order loaded; the cast gives a Serializable list for the bundle.
			infos = (ArrayList<ShopInfo>) order.getGoodsInfo();
			bundle = new Bundle();
			bundle.putSerializable("list", infos);
			startAc(ProductListActivity.class,bundle);
			break;
		case R.id.btn_dikou:	//积分抵扣
			//支付方式20
			my_score = Integer.parseInt(tv_my_jifen.getText().toString());
			if ("".equals(et_jifen.getText().toString())) {
				showToast(context, "请输入积分", 1500);
				break;
			}else{	
				score = Integer.parseInt(et_jifen.getText().toString());
			}
			if (my_score < score) {
				toastMsg("没有足够积分");
			}else{
				dikou_money = score*0.01;
				// Shows the 0.1-per-point preview, e.g. 300 points as ￥30.00, until the server
				// response replaces it with youhui+dikou.
				tv_jifen_dikou.setText("￥"+String.format("%.2f", (score*0.1)));
				paytype = "20";
				// Applying zero points runs the same undo as clearing the field, without a
				// request.
				if (score>0) {
					updateOrderOfCard();
				}else {
					tv_my_jifen.setText(String.valueOf(points+my_score));
					points = 0;
					price = price + dikou;
					dikou = 0.0;
					tv_amount_money.setText("￥"+String.format("%.2f", price));
					tv_pay_money.setText("￥"+String.format("%.2f", price));
					tv_jifen_dikou.setText("￥"+String.format("%.2f", youhui+dikou));
				}
			}
			break;
		case R.id.ll_youhui:	//	选择优惠券 	支付方式10
			// Request code 3; the current coupon number is passed in, and the picker's result is
			// handled in onActivityResult.
			startActivityForResult(new Intent(context, CouponsTabActivity.class).putExtra("cardNo", cardNum), 3);
			break;
			
		case R.id.tv_sub:	//提交订单
			// Submission needs a delivery address and one checked payment radio; otherwise only a
			// toast is shown.
			if (addressId == null || "".equals(addressId)) {
				showToast(context, "请添加收货地址", 2000);
			}else if (!rb_hongjiuka.isChecked() && !rb_zhifubao.isChecked() && !rb_huodaofukuan.isChecked()) {
				showToast(context, "请选择支付方式", 2000);
			}
			else {
				subOrder();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 address, 2 invoice, 3 coupon. A null data Intent leaves every field
		// unchanged.
		switch (requestCode) {
		case 1:	//选择收货地址的返回
			if (data != null) {
				tv_name.setText(data.getStringExtra("name"));
				tv_shouji.setText(data.getStringExtra("tel"));
				tv_dizhi.setText(data.getStringExtra("address"));
				addressId = data.getStringExtra("id");
				// A new address is pushed to the server; since tag is "1", the response also
				// replaces the delivery fee.
				updateOrder();
			}
			
			break;
		case 2:	//发票信息的返回
			if (data != null) {
				taitou = data.getStringExtra("taitou");
				tname = data.getStringExtra("tname");
				tid = data.getStringExtra("tid");
				tv_taitou.setText(taitou);
				tv_mingxi.setText(tname);
				// Invoice info is sent in the form title,content-id, as subOrder's comment
				// describes.
				fapiao = taitou + "," + tid;
			}
			break;
		case 3:	//优惠券选择完毕返回、
			if (data != null) {
				cardNum = data.getStringExtra("cardNo");
				// Resets paytype so the response replaces the coupon amount, not the points
				// amount.
				paytype = "10";
				updateOrderOfCard();
			}
			
			break;
		default:
			break;
		}
			super.onActivityResult(requestCode, resultCode, data);
	}
	//获取定单信息
	private void getOrder() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			// Only the username is URL-encoded here; the remaining values are put in as they are.
			params.put("username", URLEncoder.encode(MyApplication.user.getUsername(), "UTF-8"));
			params.put("source", "app3");
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.GET_ORDER_INFO, params,new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity responseEntity) {
					System.out.println(responseEntity);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(responseEntity);
					if ("1".equals(map.get("result"))) {
						order = (Order) connectUtil.parseObjects(responseEntity,Order.class);
						// The running total starts as goods plus delivery, e.g. 188 + 12 = 200,
						// while the labels below show the server's orderPrice as it is.
						price = Double.parseDouble(order.getOrderDetail().getGoodsTotalPrice())+Double.parseDouble(order.getOrderDetail().getDeliveryPrice());
						yunfei = Double.parseDouble(order.getOrderDetail().getDeliveryPrice());
						// A default address fills the labels and sets addressId, so the user can
						// submit without choosing one.
						if (order.getDefaultAddress()!=null && order.getDefaultAddress().getConsigneeName() != null) { //如果有默认地址的话
							tv_name.setText(order.getDefaultAddress().getConsigneeName());
							tv_shouji.setText(order.getDefaultAddress().getConsigneeTel());
							tv_dizhi.setText(order.getDefaultAddress().getConsigneeProvince()+order.getDefaultAddress().getConsigneeCity()+order.getDefaultAddress().getConsigneeRegion()+order.getDefaultAddress().getConsigneeAddr());
							addressId = order.getDefaultAddress().getAddressId();
						}
						tv_my_jifen.setText(order.getOrderDetail().getPoints());
						// Baseline balance; the label later shows my_jifen minus the accepted
						// points.
						my_jifen = Integer.parseInt(order.getOrderDetail().getPoints());
						tv_amount.setText("￥"+order.getOrderDetail().getGoodsTotalPrice());//金额
						tv_amount_money.setText("￥"+order.getOrderDetail().getOrderPrice());//应付金额
						tv_pay_money.setText("￥"+order.getOrderDetail().getOrderPrice());//待支付
						tv_yunfei.setText("￥"+order.getOrderDetail().getDeliveryPrice());
						tv_get_jifen.setText(order.getOrderDetail().getRewards());
						// A payment radio becomes visible only when its display name matches a
						// server entry exactly.
						for (int i = 0; i < order.getPaymentInfo().size(); i++) {
							//支付 1:支付宝，4：货到付款，16：红酒卡
							if ("支付宝".equals(order.getPaymentInfo().get(i).getPaymentName())) {
								rb_zhifubao.setVisibility(View.VISIBLE);
							}
							if ("货到付款".equals(order.getPaymentInfo().get(i).getPaymentName())) {
								rb_huodaofukuan.setVisibility(View.VISIBLE);
							}
							if ("红酒卡".equals(order.getPaymentInfo().get(i).getPaymentName())) {
								rb_hongjiuka.setVisibility(View.VISIBLE);
							}
						}
					}else if("0".equals(map.get("result"))){	//result为0的时候获取返回的信息
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
				}
				
				@Override
				public boolean stop() {
					// Each request assigns a new LoadingDialog to the shared field, and stop()
					// dismisses whichever one that field holds at the time.
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//改变订单数据 优惠券或积分抵扣
	private void updateOrderOfCard(){
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", URLEncoder.encode(MyApplication.user.getUsername(), "UTF-8"));
			params.put("addressId",addressId);		//收货地址Id
			params.put("paymentId", paymentId);	//支付Id
			params.put("source", "app3");
			params.put("cardNum", cardNum);		//优惠券
			//支付方式（10为优惠券支付、20为积分支付），默认为10
			params.put("paytype", paytype);
			//使用积分的数量
			params.put("points", String.valueOf(score));
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.UPDATE_ORDER_OF_CARDNO, params,new AjaxCallBack() {
				
				@Override
				public void callBack(ResponseEntity responseEntity) {
					System.out.println(responseEntity);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(responseEntity);
					if ("1".equals(map.get("result"))) {
						if ("10".equals(paytype)) {
							showToast(context, "优惠券已抵扣", 1500);
							// Swaps the coupon: the old amount is added back, then the new one is
							// subtracted; e.g. price 90 with youhui 20 and a new coupon of 30
							// gives 110, then 80.
							price = price + youhui;
							youhui = Double.parseDouble(map.get("cardAmount").toString());
							price = price - youhui;
						}else if("20".equals(paytype)){
							showToast(context, "积分已抵扣", 1500);
							price = price + dikou;
							dikou = Double.parseDouble(map.get("cardAmount").toString());
							price = price - dikou;
							// Only now is the score counted as applied; e.g. a balance of 500 with
							// 200 accepted shows 300.
							points = score;
							tv_my_jifen.setText(String.valueOf(my_jifen-points));
						}
					}else if("0".equals(map.get("result"))){	//result为0的时候获取返回的信息
						showToast(context, map.get("errorInfo").toString(), 2000);
						// A rejected points request undoes any points discount, so price never
						// keeps an amount the server refused.
						if ("20".equals(paytype)) {
							points = 0;
							price = price + dikou;
							dikou = 0.0;
						}
					}
					// Labels are redrawn after both success and failure, so they always match
					// price and the current discounts.
					tv_amount_money.setText("￥"+String.format("%.2f", price));
					tv_pay_money.setText("￥"+String.format("%.2f", price));
					tv_jifen_dikou.setText("￥"+String.format("%.2f", youhui+dikou));
				}
				
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//更新地址，支付方式；地址更新了就重新计算运费
	private void updateOrder() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("addressId",addressId);		//收货地址Id
			params.put("paymentId", paymentId);	//支付Id
			params.put("source", "app3");
			params.put("cardNum", cardNum);		//优惠券
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.UPDATE_ORDER, params,new AjaxCallBack() {
				
				@Override
				public void callBack(ResponseEntity responseEntity) {
					System.out.println(responseEntity);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(responseEntity);
					if ("1".equals(map.get("result"))) {
						// Without tag "1" a success changes nothing locally, e.g. a payment change
						// before any address was chosen here.
						if ("1".equals(tag)) {
							tv_yunfei.setText("￥" + map.get("deliveryPrice").toString());
							// Swaps the fee the same way: price 110 with yunfei 10 and a new fee
							// of 15 gives 100, then 115.
							price = price - yunfei;
							yunfei = Double.parseDouble(map.get("deliveryPrice").toString());
							price = price + yunfei;
							tv_amount_money.setText("￥"+String.format("%.2f", price));
							tv_pay_money.setText("￥"+String.format("%.2f", price));
						}
					}else if("0".equals(map.get("result"))){	//result为0的时候获取返回的信息
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
				}
				
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//提交定单
	private void subOrder() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("addressId",addressId);		//收货地址Id
			params.put("deliveryTimeId", timeId);		//送货时间
			params.put("invoiceInfo", fapiao);		//发票信息，格式为：发票抬头,发票内容标识
			params.put("paymentId", paymentId);	//支付Id
			params.put("source", "app3");
			params.put("remark", et_remark.getText().toString());
			// Sends only the points the server accepted, not whatever is left in et_jifen.
			params.put("points", String.valueOf(points));
			params.put("cardNum", cardNum);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.SUB_ORDER, params,new AjaxCallBack() {
				
				@Override
				public void callBack(ResponseEntity responseEntity) {
					System.out.println(responseEntity);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(responseEntity);
					if ("1".equals(map.get("result"))) {
						showToast(context, "订单提交成功", 2000);
						orderId = map.get("orderId").toString();
						// The checked radio decides where the new order goes; wine-card and cash
						// on delivery close this screen, while Alipay first fetches signing data.
						if (rb_hongjiuka.isChecked()) {
							bundle = new Bundle();
							bundle.putString("oid", map.get("orderId").toString());
							bundle.putString("price", map.get("orderPrice").toString());
							startAc(WineCardPayActivity.class, bundle);
							finish();
						}else if (rb_zhifubao.isChecked()) {
							getPayInfo();
						}else if (rb_huodaofukuan.isChecked()) {
							startAc(MyOrderActivity.class);
							finish();
						}
					}else if("0".equals(map.get("result"))){	//result为0的时候获取返回的信息
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
				}
				
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//支付宝支付前获取payinfo
	private void getPayInfo() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("orderId",orderId);		//订单Id
			params.put("source", "app3");
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.GET_PAY_INFO, params,new AjaxCallBack() {
				
				@Override
				public void callBack(ResponseEntity responseEntity) {
					System.out.println(responseEntity);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(responseEntity);
					if ("1".equals(map.get("result"))) {
						// The payment fields are read from the orderPayInfo node; pay() then uses
						// the info field, so it must run after this assignment.
						info = (OrderPayInfo) connectUtil.parseObjectData(responseEntity, OrderPayInfo.class, "orderPayInfo");
						pay();
					}else if("0".equals(map.get("result"))){	//result为0的时候获取返回的信息
						showToast(context, map.get("errorInfo").toString(), 2000);
					}
				}
				
				@Override
				public boolean stop() {
					if(dialog.isShowing()){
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
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay() {
		// The signature is URL-encoded before it is appended, and each value is quoted, giving
		// key="value" pairs joined by &.
		String orderInfo = getOrderInfo().toString();
		String sign = sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ "sign_type=" + "\"" + info.getSign_type() + "\"";

		// PayTask.pay blocks until the payment UI returns, so it runs on a new thread, and the
		// result is handed to mHandler to be handled on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SubmitOrderActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Values of Message.what that mHandler switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast(context, "支付成功", Toast.LENGTH_SHORT);
					finish();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast(context, "支付结果确认中", Toast.LENGTH_SHORT);

					} else {
						// 其他值判断为支付失败
						showToast(context, "支付失败", Toast.LENGTH_SHORT);
					}
					finish();
				}
				startAc(MyOrderActivity.class);
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows msg.obj as text; no code shown here sends this flag.
				showToast(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT);
				break;
			}
			default:
				break;
			}
		};
	};

	public String getOrderInfo() {
		// Uses the info field set by getPayInfo's response; it is null before that.
		return getOrderInfo(info);
	}

	/** The order string Alipay takes, also built for an order paid later from my orders. */
	public static String getOrderInfo(OrderPayInfo info) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + info.getPartner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + info.getSeller_id() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + info.getOut_trade_no() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + info.getSubject() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + info.getBody() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + info.getTotal_fee() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + info.getNotify_url() + "\"";

		// 服务接口名称
		orderInfo += "&service=" + "\"" + info.getService() + "\"";

		// 支付类型
		orderInfo += "&payment_type=" + "\"" + info.getPayment_type() + "\"";

		// 参数编码
		orderInfo += "&_input_charset=" + "\"" + info.get_input_charset() + "\"";
		
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + info.getIt_b_pay() + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"http://m.alipay.com\"";

		// Every value is wrapped in double quotes, and return_url is fixed rather than taken from
		// info.
		return orderInfo;
	}
	
	public static String sign(String content) {
		// Delegates to SignUtils with the fixed key string passed here; pay() encodes the result
		// afterwards.
		return SignUtils.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}
	
	/**
	 * Holders for the click-bound views; clicks switches on their ids.
	 */
	class Views {
		LinearLayout ll_address,ll_fapiao,ll_time,ll_qingdan,ll_youhui;
		TextView btn_dikou;
		TextView tv_sub,tv_dikou_money;
	}
	

	//时间pop弹出方式
	/**显示对话框界面的方法*/
		private void timeDialog(){
			// A full-screen popup with a transparent background, so taps around the inner
			// pop_layout still reach popview's touch listener.
			popview = LayoutInflater.from(this).inflate(R.layout.dialog_time, null);
			tv_buxian = (TextView) popview.findViewById(R.id.tv_buxian);
			tv_one_five = (TextView) popview.findViewById(R.id.tv_one_five);
			tv_shuangxiu = (TextView) popview.findViewById(R.id.tv_shuangxiu);
			pop = new PopupWindow(popview,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// A background drawable is set so that setOutsideTouchable and focus can dismiss the
			// popup on outside touches.
			pop.setBackgroundDrawable(dw);
			pop.setAnimationStyle(R.style.FadePopupAnimations);
			pop.update();
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
			tv_buxian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//送货时间
					timeId = "1";
					tv_time.setText(tv_buxian.getText().toString());
					pop.dismiss();
				}
			});
			tv_one_five.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//送货时间
					timeId = "2";
					tv_time.setText(tv_one_five.getText().toString());
					pop.dismiss();
				}
			});
			tv_shuangxiu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//送货时间
					timeId = "3";
					tv_time.setText(tv_shuangxiu.getText().toString());
					pop.dismiss();
				}
			});
			popview.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Takes the inner layout's top and bottom within popview; lifting a finger
					// above or below that band closes the popup.
					int height = popview.findViewById(R.id.pop_layout).getTop();
					int height1 = popview.findViewById(R.id.pop_layout).getBottom();
					int y = (int)event.getY();
					if(event.getAction() == MotionEvent.ACTION_UP){
						if(y<height || y>height1){
							pop.dismiss();
						}
					} 
					// Returning true consumes every touch on popview, so taps in the gaps do not
					// pass through to the screen below.
					return true;
				}
			});
		}

}
