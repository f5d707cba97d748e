/*
 * Tests the member's coupon list and the checkout's coupon list. They cover the first page,
 * loading the next page by pulling up at the end, switching state tabs, pulling down to reload,
 * and a session the server refuses. Drags and scrolls use AddressTest's helpers, and requests are
 * counted in StubServer's log.
 */
package com.dratetec.android.winekee.places;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.member.MyCouponsActivity;
import com.dratetec.android.winekee.activity.order.CouponsTabActivity;

import org.junit.Test;

import static com.dratetec.android.winekee.places.AddressTest.drag;
import static com.dratetec.android.winekee.places.AddressTest.scroll;
import static com.dratetec.android.winekee.places.AddressTest.text;
import static org.junit.Assert.assertEquals;

public class CouponsTest extends AppTestCase {

	@Test
	public void listsCouponsByStatePageByPage() {
		loginMember();
		MyCouponsActivity a = launch(MyCouponsActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// The first page holds five coupons; after scrolling to the end, a 200 dp upward drag
		// loads one more.
		assertEquals(5, lv.getCount());
		assertEquals("满500减50", text(lv.getChildAt(0), R.id.tv_description));
		assertEquals("券号：6200100000000001", text(lv.getChildAt(0), R.id.tv_card_num));
		scroll(lv, 1);
		drag(a.findViewById(R.id.refresh_view), -200);
		assertEquals(6, lv.getCount());

		// Choosing a state tab swaps which indicator is visible and reloads the list with that
		// state's coupons.
		click(a.findViewById(R.id.ll_yishiyong));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_yishiyong).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_weishiyong).getVisibility());
		assertEquals(1, lv.getCount());
		assertEquals("满500减60", text(lv.getChildAt(0), R.id.tv_description));

		click(a.findViewById(R.id.ll_yiguoqi));
		assertEquals("有效期至：2025-12-31", text(lv.getChildAt(0), R.id.tv_expiredate));
		drag(a.findViewById(R.id.refresh_view), 200);
		// Five getCoupons requests: the launch, the next page, each of the two tab clicks, and the
		// pull refresh.
		assertEquals(5, AddressTest.count("getCoupons"));
		assertEquals(1, lv.getCount());
	}

	@Test
	public void theCheckoutsCouponListLoadsTheNextPageAndReloads() {
		loginMember();
		Bundle b = new Bundle();
		b.putString("cardNo", "");
		CouponsTabActivity a = launch(CouponsTabActivity.class, b);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// The first-page size is taken as found, so the test checks only growth by one and the
		// return to that size.
		int first = lv.getAdapter().getCount();
		scroll(lv, 1);
		drag(a.findViewById(R.id.refresh_root_infomation), -200);
		wait(1000);
		assertEquals("2", AddressTest.last("getCoupons").get("index"));
		assertEquals(first + 1, lv.getAdapter().getCount());
		scroll(lv, -1);
		drag(a.findViewById(R.id.refresh_root_infomation), 200);
		wait(1000);
		// Pulling down at the top asks for page 1 again and replaces the rows rather than
		// appending them.
		assertEquals("1", AddressTest.last("getCoupons").get("index"));
		assertEquals(first, lv.getAdapter().getCount());
	}

	@Test
	public void aSessionTheServerRefusesIsToldSo() {
		// The member's session token is set to one the server refuses, so the list stays empty and
		// a login prompt is toasted.
		loginMember().setSt("st0");
		MyCouponsActivity a = launch(MyCouponsActivity.class);
		assertEquals("请先登录", lastToast());
		assertEquals(0, ((ListView) a.findViewById(R.id.lv)).getCount());
	}
}
