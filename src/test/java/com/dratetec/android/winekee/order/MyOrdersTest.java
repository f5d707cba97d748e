/*
 * Checks the member's order list: how each order is shown, paying an unpaid order by wine card or
 * Alipay, and paging in older orders. untilToast polls the main thread until the Alipay answer
 * appears as a toast. The PaidAlipay shadow replaces the SDK's pay call so the test that installs
 * it sees the success path.
 */
package com.dratetec.android.winekee.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.member.MyOrderActivity;
import com.dratetec.android.winekee.activity.order.WineCardPayActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.StubServer;

import static com.dratetec.android.winekee.places.AddressTest.drag;
import static com.dratetec.android.winekee.search.SearchTest.post;
import static org.junit.Assert.assertEquals;

public class MyOrdersTest extends AppTestCase {
	/** Alipay answering paid: only these tests ever do. */
	@Implements(PayTask.class)
	public static class PaidAlipay {
		@Implementation
		public String pay(String payInfo) {
			return "resultStatus={9000};memo={};result={}";
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main thread until the Alipay call, made on its own thread, has shown its answer. */
	static void untilToast(String text) throws Exception {
		// Runs up to 500 rounds of a 10 ms sleep and a settle, about 5 s. The assertion then
		// reports the last toast if the expected one never came.
		for (int i = 0; i < 500 && !text.equals(lastToast()); i++) {
			Thread.sleep(10);
			settle();
		}
		assertEquals(text, lastToast());
	}

	@Test
	public void myOrdersShowEachOrderAndPayAnUnpaidOneByWineCardOrAlipay() throws Exception {
		loginMember();
		MyOrderActivity a = launch(MyOrderActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());
		View card = lv.getAdapter().getView(0, null, lv);
		assertEquals("20261102", text(card, R.id.tv_order_no));
		assertEquals("109.00", text(card, R.id.tv_order_amount));
		assertEquals("2026-11-02 09:00:00", text(card, R.id.tv_order_time));
		assertEquals("1", text(card, R.id.tv_num));
		assertEquals("待处理", text(card, R.id.tv_order_state));
		// A one-item order shows the first wine picture and hides the second.
		assertEquals(View.VISIBLE, card.findViewById(R.id.iv_wine1).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.iv_wine2).getVisibility());
		// The first order's action opens the wine-card payment for its full amount.
		click(card.findViewById(R.id.tv_type));
		WineCardPayActivity w = follow(nextStarted());
		assertEquals("本次将抵扣金额：￥109.00", ((TextView) w.findViewById(R.id.tv_money)).getText().toString());

		View alipay = lv.getAdapter().getView(1, null, lv);
		assertEquals("立即支付", text(alipay, R.id.tv_type));
		click(alipay.findViewById(R.id.tv_type));
		// Tapping pay fills the shared MyOrderActivity.info with the order number before Alipay is
		// called. Without the shadow the call ends in the failure toast.
		assertEquals("20261101", MyOrderActivity.info.getOut_trade_no());
		untilToast("支付失败");
	}

	@Test
	@Config(qualifiers = "w360dp-h4000dp")
	public void pullingTheListUpShowsTheNextPageOfOrders() throws Exception {
		loginMember();
		String member = "memberId=501&st=st501";
		// Nine cart-and-submit rounds add nine orders to the two already there, 11 in all. The
		// first page shows 10, and the drag up brings the 11th, the oldest, to position 10.
		for (int i = 0; i < 9; i++) {
			post(StubServer.app("addShopCart"), member + "&goodsInfo=[{\"goodsId\":\"1001\",\"num\":\"1\"}]");
			post(StubServer.app("subOrder"), member + "&addressId=1&paymentId=4");
		}
		MyOrderActivity a = launch(MyOrderActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(10, lv.getAdapter().getCount());
		drag(a.findViewById(R.id.refresh_root_infomation), -200);
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals("20261101", text(lv.getAdapter().getView(10, null, lv), R.id.tv_order_no));
	}

	@Test
	@Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
	public void aPaidAlipayAnswerIsShownAsPaid() throws Exception {
		loginMember();
		ListView lv = (ListView) launch(MyOrderActivity.class).findViewById(R.id.lv);
		click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_type));
		untilToast("支付成功");
	}
}
