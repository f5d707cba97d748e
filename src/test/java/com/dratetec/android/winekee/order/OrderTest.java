/*
 * Goes through the order review screen and what it sends: the default address and totals, a change
 * of address, delivery time, invoice, coupon and points. It also covers paying by cash on
 * delivery, wine card or Alipay, then following the order in My orders. Sub-screens are opened
 * with follow, and answer hands their results back. sent finds the newest request to a named
 * server call, so a test can check the fields the app posted.
 */
package com.dratetec.android.winekee.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.member.AddAddressActivity;
import com.dratetec.android.winekee.activity.member.MyOrderActivity;
import com.dratetec.android.winekee.activity.member.OrderTrackingActivity;
import com.dratetec.android.winekee.activity.order.ChooseAddressActivity;
import com.dratetec.android.winekee.activity.order.CouponsTabActivity;
import com.dratetec.android.winekee.activity.order.IncoiceInfoActivity;
import com.dratetec.android.winekee.activity.order.PayResultActivity;
import com.dratetec.android.winekee.activity.order.ProductListActivity;
import com.dratetec.android.winekee.activity.order.SubmitOrderActivity;
import com.dratetec.android.winekee.activity.order.WineCardPayActivity;
import com.dratetec.android.winekee.activity.specials.TodaySpecialsActivity;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestCase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The last request the app sent to the named server call. */
	static StubServer.Request sent(String name) {
		// Later matches overwrite earlier ones; null means the call was never made.
		StubServer.Request last = null;
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(StubServer.app(name))) {
				last = r;
			}
		}
		return last;
	}

	static SubmitOrderActivity openOrder() {
		loginMember();
		return launch(SubmitOrderActivity.class);
	}

	/** Hands the screen's result back to the one that asked for it, as Android does. */
	static void answer(Activity from, Intent request, Activity to) {
		// Reads the result code and intent from the sub-screen, so that screen must already have
		// run its confirm step.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	/** Runs the main thread until the Alipay call, made on its own thread, has come back. */
	static void untilFinished(Activity a) throws Exception {
		// Waits up to 500 rounds of 10 ms and asserts nothing itself, so callers check the outcome
		// afterwards.
		for (int i = 0; i < 500 && !a.isFinishing(); i++) {
			Thread.sleep(10);
			settle();
		}
	}

	@Test
	public void reviewShowsTheCartWithDefaultAddressSumsPointsAndPaymentMethods() {
		SubmitOrderActivity a = openOrder();
		assertEquals("张伟", text(a, R.id.tv_name));
		assertEquals("北京市市辖区朝阳区建国路88号", text(a, R.id.tv_dizhi));
		// Goods of 198.00 plus freight of 10.00 give the 208.00 to pay.
		assertEquals("￥198.00", text(a, R.id.tv_amount));
		assertEquals("￥10.00", text(a, R.id.tv_yunfei));
		assertEquals("￥208.00", text(a, R.id.tv_pay_money));
		assertEquals("1200", text(a, R.id.tv_my_jifen));
		assertEquals("18", text(a, R.id.tv_get_jifen));
		// Each of the three payment buttons is shown.
		for (int id : new int[] { R.id.rb_zhifubao, R.id.rb_huodaofukuan, R.id.rb_hongjiuka }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
	}

	@Test
	public void anotherAddressRecomputesFreightAndAPaymentMethodIsSent() throws Exception {
		SubmitOrderActivity a = openOrder();
		click(a.findViewById(R.id.rb_zhifubao));
		// Choosing a payment method is sent to the server at once through updateOrder.
		assertEquals("1", sent("updateOrder").get("paymentId"));

		click(a.findViewById(R.id.ll_address));
		Intent choose = nextStarted();
		assertEquals(ChooseAddressActivity.class.getName(), choose.getComponent().getClassName());
		// The chooser is told the current address id, 1.
		assertEquals("1", choose.getStringExtra("aid"));
		ChooseAddressActivity c = follow(choose);
		click(c.findViewById(R.id.btn_right2));
		assertEquals(AddAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the address as the chooser hands it back for the second address
		shadowOf(a).receiveResult(choose, 1, new Intent().putExtra("name", "李女士").putExtra("tel", "13900000002")
				.putExtra("address", "新疆维吾尔自治区乌鲁木齐市天山区解放路1号").putExtra("id", "3"));
		settle();
		// The new address is sent by its id, and its freight of 25.00 replaces 10.00: 198.00 +
		// 25.00 = 223.00.
		assertEquals("3", sent("updateOrder").get("addressId"));
		assertEquals("￥25.00", text(a, R.id.tv_yunfei));
		assertEquals("￥223.00", text(a, R.id.tv_pay_money));
	}

	@Test
	public void timeInvoiceAndGoodsListGoIntoTheSubmittedCashOnDeliveryOrder() throws Exception {
		SubmitOrderActivity a = openOrder();
		click(a.findViewById(R.id.ll_time));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(pop.findViewById(R.id.tv_one_five));
		// The time chosen in the popup is shown on the form and is later sent as deliveryTimeId 2.
		assertEquals("周一至周五", text(a, R.id.tv_time));

		click(a.findViewById(R.id.ll_fapiao));
		Intent request = nextStarted();
		IncoiceInfoActivity inv = follow(request);
		click(inv.findViewById(R.id.rb_danwei));
		((EditText) inv.findViewById(R.id.et_name)).setText("酒窖公司");
		click(inv.findViewById(R.id.tv_fapiao));
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv);
		// Item 1 of the invoice-type popup is picked; the click needs no row view.
		types.performItemClick(null, 1, 1);
		click(inv.findViewById(R.id.tv_confirm));
		// The invoice screen's result fills the title and the detail type on the review.
		answer(inv, request, a);
		assertEquals("酒窖公司", text(a, R.id.tv_taitou));
		assertEquals("食品", text(a, R.id.tv_mingxi));

		click(a.findViewById(R.id.ll_qingdan));
		ProductListActivity goods = follow(nextStarted());
		ListView lv = (ListView) goods.findViewById(R.id.lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("x2", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
		assertEquals("￥198.00", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());

		click(a.findViewById(R.id.rb_huodaofukuan));
		click(a.findViewById(R.id.tv_sub));
		StubServer.Request sub = sent("subOrder");
		assertEquals("2", sub.get("deliveryTimeId"));
		// The invoice title and type are sent joined by a comma.
		assertEquals("酒窖公司,3", sub.get("invoiceInfo"));
		assertEquals(MyOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// A second launch finds the cart empty, so submitting cleared it.
		launch(SubmitOrderActivity.class);
		assertEquals("购物车是空的", lastToast());
	}

	@Test
	public void aTypedCouponAndRedeemedPointsLowerTheAmount() throws Exception {
		SubmitOrderActivity a = openOrder();
		click(a.findViewById(R.id.ll_youhui));
		Intent request = nextStarted();
		CouponsTabActivity c = follow(request);
		click(c.findViewById(R.id.ll_input_coupons));
		EditText no = (EditText) c.findViewById(R.id.et_no);
		no.setText("6600000000000009");
		settle();
		// An unknown number is refused by toast as soon as it is typed, without a confirm tap.
		assertEquals("优惠券不存在或已使用", lastToast());
		no.setText("6200100000000005");
		settle();
		assertEquals("满100减10", text(c, R.id.tv_name));
		click(c.findViewById(R.id.tv_confirm));
		answer(c, request, a);
		// A coupon is sent with paytype 10 and takes 10.00 off, so 208.00 becomes 198.00.
		assertEquals("10", sent("updateOrderOfCardNo").get("paytype"));
		assertEquals("￥198.00", text(a, R.id.tv_pay_money));

		((EditText) a.findViewById(R.id.et_jifen)).setText("100");
		click(a.findViewById(R.id.btn_dikou));
		// Points go with paytype 20. 100 points take another 10.00 off, 198.00 to 188.00, and the
		// balance falls from 1200 to 1100.
		assertEquals("20", sent("updateOrderOfCardNo").get("paytype"));
		assertEquals("￥188.00", text(a, R.id.tv_pay_money));
		assertEquals("1100", text(a, R.id.tv_my_jifen));

		// emptied points give the amount back, and 抵扣 then asks for points instead of using the old ones
		((EditText) a.findViewById(R.id.et_jifen)).setText("");
		int calls = StubServer.LOG.size();
		click(a.findViewById(R.id.btn_dikou));
		// No request is logged when the box is empty, yet the earlier deduction is undone.
		assertEquals(calls, StubServer.LOG.size());
		assertEquals("￥198.00", text(a, R.id.tv_pay_money));
	}

	@Test
	public void aWineCardPaysTheSubmittedOrderWhichMyOrdersThenTracks() throws Exception {
		SubmitOrderActivity a = openOrder();
		click(a.findViewById(R.id.rb_hongjiuka));
		click(a.findViewById(R.id.tv_sub));
		WineCardPayActivity w = follow(nextStarted());
		assertEquals("本次将抵扣金额：￥208.00", text(w, R.id.tv_money));
		((EditText) w.findViewById(R.id.et_account)).setText("8800000000000001");
		((EditText) w.findViewById(R.id.et_pass)).setText("000000");
		click(w.findViewById(R.id.btn_right2));
		// A wrong password shows a toast and opens no screen.
		assertEquals("卡号或密码错误", lastToast());
		assertNull(nextStarted());
		((EditText) w.findViewById(R.id.et_pass)).setText("888888");
		click(w.findViewById(R.id.btn_right2));
		PayResultActivity result = follow(nextStarted());
		click(result.findViewById(R.id.btn_goshop));
		Intent shop = nextStarted();
		assertEquals(TodaySpecialsActivity.class.getName(), shop.getComponent().getClassName());
		// Shopping on leads to the specials screen with tag 1.
		assertEquals("1", shop.getStringExtra("tag"));
		click(result.findViewById(R.id.btn_seeorder));

		MyOrderActivity orders = follow(nextStarted());
		ListView lv = (ListView) orders.findViewById(R.id.lv);
		View row = lv.getAdapter().getView(0, null, lv);
		String oid = ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString();
		assertEquals("208.00", ((TextView) row.findViewById(R.id.tv_order_amount)).getText().toString());
		assertEquals("待处理", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
		TextView action = (TextView) row.findViewById(R.id.tv_type);
		assertEquals("订单跟踪", action.getText().toString());
		click(action);
		Intent track = nextStarted();
		// Tracking opens for the order number shown in the row.
		assertEquals(oid, track.getStringExtra("oid"));
		OrderTrackingActivity t = follow(track);
		ListView log = (ListView) t.findViewById(R.id.lv);
		// The log holds two steps, the second being the wine-card payment of the full 208.00.
		assertEquals(2, log.getAdapter().getCount());
		View paid = log.getAdapter().getView(1, null, log);
		assertEquals("红酒卡已支付￥208.00", ((TextView) paid.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void alipayAnswersUnpaidAndTheOrderStaysToBePaid() throws Exception {
		SubmitOrderActivity a = openOrder();
		click(a.findViewById(R.id.rb_zhifubao));
		click(a.findViewById(R.id.tv_sub));
		// Paying by Alipay first fetches pay info for the new order.
		assertEquals("20261201", sent("getPayInfo").get("orderId"));
		untilFinished(a);
		assertEquals("支付失败", lastToast());
		MyOrderActivity orders = follow(nextStarted());
		ListView lv = (ListView) orders.findViewById(R.id.lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("20261201", ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
		// After the failed payment the order keeps its pay action.
		assertEquals("立即支付", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
	}

	@Test
	public void theGoodsListChargesALineWithoutAListPriceAtItsGoodsPrice() {
		ShopInfo line = new Gson().fromJson("{\"goodsId\":\"1004\",\"chineseName\":\"干露红魔鬼赤霞珠\",\"englishName\":"
				+ "\"Casillero del Diablo\",\"quantity\":\"2\",\"goodPrice\":\"99.00\",\"markPrice\":\"0.00\"}", ShopInfo.class);
		Bundle b = new Bundle();
		b.putSerializable("list", new ArrayList<ShopInfo>(Arrays.asList(line)));
		ListView lv = (ListView) launch(ProductListActivity.class, b).findViewById(R.id.lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("￥99.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
		// A quantity of 2 at 99.00 gives the 198.00 line amount.
		assertEquals("￥198.00", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
	}
}
