/*
 * Tests the product detail screen. They cover how the detail answer is shown, launching by goods
 * extras or by a detail URL, the info tabs and their web pages, and the review list with filters
 * and paging. They also cover adding to a guest's local cart or a member's server cart,
 * favouriting, a refused session, and sharing. Assertions read the views, the last toast,
 * preferences and StubServer's request log, while post reads the server's own state so a test can
 * check what a request changed. pull drives the reviews' refresh container with raw touch events.
 */
package com.dratetec.android.winekee.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.activity.search.ShoppingCartActivity;
import com.dratetec.android.winekee.preferences.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodInfoTest extends AppTestCase {

	/**
	 * Extras for one product: its id, plus an st of g and the id, so goods("1001") gives id 1001
	 * and st g1001.
	 */
	static Bundle goods(String id) {
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("st", "g" + id);
		return b;
	}

	static String text(GoodInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the stand-in answers to a form POST, e.g. to read what it holds. */
	static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Writing a body makes HttpURLConnection send a POST, even when the body is empty.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Reads until read returns -1, then decodes all the bytes at once, so a multi-byte UTF-8
		// character is never split.
		for (int n; (n = in.read()) >= 0;) {
			buf.write(n);
		}
		return buf.toString("UTF-8");
	}

	static StubServer.Request last(String name) {
		StubServer.Request found = null;
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(StubServer.app(name))) {
				found = r;
			}
		}
		return found;
	}

	static PopupWindow popup() {
		// The most recent popup; tests call this right after a click that opens one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger drag on the reviews' scroller: down (dy > 0) at the top, up (dy < 0) at the bottom. */
	static void pull(GoodInfoActivity a, int dy) {
		View refresh = a.findViewById(R.id.refresh_view);
		// The scroller is taken as the first child of the refresh container, which must be a
		// LinearLayout.
		ScrollView scroll = (ScrollView) ((LinearLayout) refresh).getChildAt(0);
		// Scrolls to the top for a pull down, or to 100000 (clamped to the bottom) for a pull up,
		// so the container sees the edge that gesture needs.
		scroll.scrollTo(0, dy > 0 ? 0 : 100000);
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// Unlike AddressTest.drag, dy is in pixels with no density scaling; for 300 the finger
		// moves to y 350, then lifts at 500, with the halving done in integers.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy / 2, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		settle();
	}

	static int rows(GoodInfoActivity a) {
		return ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount();
	}

	@Test
	public void aSalePriceWithoutAListPriceLeavesTheProductUnbuyable() throws Exception {
		final String url = "http://api.cellar.example/app/getGoodsDetail.html?goodsId=1001&st=g1001";
		// Fetches the normal detail answer for 1001, blanks its list price, and routes every
		// getGoodsDetail request to that fixed answer before either launch.
		final String answer = post(url, "").replace("\"price\":\"3280.00\"", "\"price\":\"\"");
		StubServer.route(StubServer.app("getGoodsDetail"), req -> answer);
		Bundle byUrl = new Bundle();
		byUrl.putString("url", url);
		// Both launch forms, goods extras and a detail URL, must show no sale price and leave the
		// add button unclickable.
		for (Bundle extras : new Bundle[] { goods("1001"), byUrl }) {
			GoodInfoActivity a = launch(GoodInfoActivity.class, extras);
			assertEquals("", text(a, R.id.tv_money));
			assertFalse(a.findViewById(R.id.tv_add).isClickable());
		}
	}

	@Test
	public void showsProductFromGoodsDetail() {
		GoodInfoActivity a = launch(GoodInfoActivity.class, goods("1001"));
		assertEquals("商品详情", text(a, R.id.title));
		assertEquals("￥2980.00", text(a, R.id.tv_money));
		assertEquals("￥3280.00", text(a, R.id.tv_old_money));
		assertEquals("9.1折", text(a, R.id.tv_zhekou));
		// 6 of the 7 reviews are good or medium.
		assertEquals("86%", text(a, R.id.tv_manyidu));
		assertEquals("赠298积分", text(a, R.id.tv_jifen));
		// Two indicator dots, one for each of the two gallery images.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.ovalLayout)).getChildCount());
		assertEquals(2, ((android.widget.Gallery) a.findViewById(R.id.adgallery)).getCount());
		// A guest's request carries an empty memberId.
		assertEquals("", last("getGoodsDetail").get("memberId"));
	}

	@Test
	public void showsProductFromHotSearchUrlAndUsesItsIds() {
		Bundle b = new Bundle();
		// When the screen is launched by URL, goodsId and st come from the URL's query, as the
		// later review request shows.
		b.putString("url", "http://api.cellar.example/app/getGoodsDetail.html?goodsId=1002&st=g1002");
		GoodInfoActivity a = launch(GoodInfoActivity.class, b);
		assertEquals("￥2680.00", text(a, R.id.tv_money));
		// With no list price, the old price and discount views are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.tv_old_money).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_zhekou).getVisibility());
		click(a.findViewById(R.id.ll_pinglun));
		assertEquals("1002", last("getGoodsTalk").get("goodsId"));
		assertEquals("g1002", last("getGoodsTalk").get("st"));
		assertEquals(0, rows(a));
	}

	@Test
	public void unknownProductShowsServerMessage() {
		launch(GoodInfoActivity.class, goods("9999"));
		assertEquals("商品不存在", lastToast());
	}

	@Test
	public void infoTabsLoadTheirPages() throws Exception {
		GoodInfoActivity a = launch(GoodInfoActivity.class, goods("1001"));
		WebView wv = (WebView) a.findViewById(R.id.wv);
		// Each tab's page is checked by fetching, with post, the URL the WebView last loaded.
		String intro = shadowOf(wv).getLastLoadedUrl();
		String page = post(intro, "");
		assertTrue(page.contains("拉菲古堡干红葡萄酒") && page.contains("Chateau Lafite Rothschild"));
		click(a.findViewById(R.id.ll_canshu));
		assertTrue(post(shadowOf(wv).getLastLoadedUrl(), "").contains("赤霞珠"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_canshu).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_jianjie).getVisibility());
		click(a.findViewById(R.id.ll_tuwen));
		assertTrue(post(shadowOf(wv).getLastLoadedUrl(), "").contains("1001_2.jpg"));
		assertEquals(View.GONE, a.findViewById(R.id.ll_talk).getVisibility());
	}

	@Test
	public void reviewsFilterPageAndRefresh() {
		GoodInfoActivity a = launch(GoodInfoActivity.class, goods("1001"));
		click(a.findViewById(R.id.ll_pinglun));
		assertEquals(View.GONE, a.findViewById(R.id.wv).getVisibility());
		// Page 1 holds five reviews; pulling up at the bottom adds page 2 for seven, and pulling
		// down reloads page 1, back to five.
		assertEquals(5, rows(a));
		pull(a, -300);
		assertEquals(7, rows(a));
		assertEquals("2", last("getGoodsTalk").get("index"));
		pull(a, 300);
		assertEquals(5, rows(a));
		click(a.findViewById(R.id.ll_bad));
		assertEquals(1, rows(a));
		// Builds row 0 straight from the adapter, so no layout pass is needed.
		View row = ((ListView) a.findViewById(R.id.lv)).getAdapter().getView(0, null, null);
		assertEquals("阿杰", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("★★", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
		// The three filters split the seven reviews 1, 1 and 5.
		click(a.findViewById(R.id.ll_small_good));
		assertEquals(1, rows(a));
		click(a.findViewById(R.id.ll_good));
		assertEquals(5, rows(a));
	}

	@Test
	public void guestAddsToLocalCartWithChosenQuantity() {
		GoodInfoActivity a = launch(GoodInfoActivity.class, goods("1001"));
		EditText num = (EditText) a.findViewById(R.id.et_num);
		// Minus at 1 leaves 1; two pluses make 3, and the points line shows 3 × 298 = 894.
		click(a.findViewById(R.id.tv_jian));
		assertEquals("1", num.getText().toString());
		click(a.findViewById(R.id.tv_jia));
		click(a.findViewById(R.id.tv_jia));
		assertEquals("赠894积分", text(a, R.id.tv_jifen));
		click(a.findViewById(R.id.tv_add));
		// Two adds of 3 accumulate to quantity 6, in both the local cart preference and the badge.
		click(a.findViewById(R.id.tv_add));
		String cart = PreferencesUtil.getSharedPreferencesData("shopInfo", "Cart", a);
		assertTrue(cart, cart.contains("\"goodsId\":\"1001\"") && cart.contains("\"quantity\":\"6\""));
		assertEquals("6", text(a, R.id.tv_num));
		assertEquals("已加入购物车", lastToast());
		num.setText("150");
		// Typing 150 is capped at 99.
		assertEquals("99", num.getText().toString());
		click(a.findViewById(R.id.tv_add));
		// The cart now holds 6 + 99 = 105, and the badge reads 99+.
		assertEquals("99+", text(a, R.id.tv_num));
	}

	@Test
	public void memberAddsToServerCartAndOpensCart() throws Exception {
		loginMember();
		GoodInfoActivity a = launch(GoodInfoActivity.class, goods("1006"));
		click(a.findViewById(R.id.tv_jia));
		// As a member, a quantity of 2 goes to the server cart; post then reads that cart back
		// with the member's credentials.
		click(a.findViewById(R.id.tv_add));
		assertEquals("已加入购物车", lastToast());
		assertEquals("2", text(a, R.id.tv_num));
		String cart = post(MyApplication.SERVER_BASE_PATH + StubServer.app("getShopCartList"),
				"memberId=501&username=member@example.com&st=st501");
		assertTrue(cart, cart.contains("\"goodsId\":\"1006\"") && cart.contains("\"quantity\":\"2\""));
		click(a.findViewById(R.id.iv_shop_card));
		Intent started = nextStarted();
		assertEquals(ShoppingCartActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void memberFavouritesOnce() throws Exception {
		loginMember();
		GoodInfoActivity a = launch(GoodInfoActivity.class, goods("1004"));
		ImageView star = (ImageView) a.findViewById(R.id.iv_shoucang);
		// The star's state is read from the drawable resource its background was created from.
		assertEquals(R.drawable.iv_shoucang_un, shadowOf(star.getBackground()).getCreatedFromResId());
		click(star);
		assertEquals("收藏成功", lastToast());
		assertEquals(R.drawable.iv_shoucang, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals("member@example.com", last("addFavorite").get("username"));
		String list = post(MyApplication.SERVER_BASE_PATH + StubServer.app("getFavorite"),
				"memberId=501&username=member@example.com&index=2&st=st501");
		assertTrue(list, list.contains("\"goodsId\":\"1004\""));
		// Log size before the second tap; it must not grow, so an item already favourited is
		// answered without a request.
		int sent = StubServer.LOG.size();
		click(star);
		assertEquals("已经收藏", lastToast());
		assertEquals(sent, StubServer.LOG.size());
	}

	@Test
	public void refusedSessionLeavesFavouriteAndBadgeAsTheyWere() {
		// The session token is replaced with one the server refuses.
		loginMember().setSt("expired");
		GoodInfoActivity a = launch(GoodInfoActivity.class, goods("1004"));
		ImageView star = (ImageView) a.findViewById(R.id.iv_shoucang);
		click(star);
		assertEquals("请先登录", lastToast());
		assertEquals(R.drawable.iv_shoucang_un, shadowOf(star.getBackground()).getCreatedFromResId());
		// Adding to the cart is refused the same way, and the badge stays hidden.
		click(a.findViewById(R.id.tv_add));
		assertEquals("请先登录", lastToast());
		assertEquals(View.GONE, a.findViewById(R.id.tv_num).getVisibility());
	}

	@Test
	public void guestFavouriteAsksToLogInAndShowsStateAfterLogin() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity.class).putExtras(goods("1003"));
		// Built through a controller rather than launch, so the same instance can be paused and
		// resumed later.
		ActivityController<GoodInfoActivity> c = Robolectric.buildActivity(GoodInfoActivity.class, intent).setup();
		settle();
		GoodInfoActivity a = c.get();
		click(a.findViewById(R.id.iv_shoucang));
		assertTrue(popup().isShowing());
		// Confirming the login prompt starts the login screen and dismisses the popup.
		click(popup().getContentView().findViewById(R.id.tv_confirm));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(popup().isShowing());
		// Back from the login screen as the member, who has favourited 1003 before.
		loginMember();
		// After the pause and resume, a new detail request carries member id 501, and the star
		// shows the item as favourited.
		c.pause().resume();
		settle();
		assertEquals("501", last("getGoodsDetail").get("memberId"));
		ImageView star = (ImageView) a.findViewById(R.id.iv_shoucang);
		assertEquals(R.drawable.iv_shoucang, shadowOf(star.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareFromTextOrIconReportsUnavailable() {
		GoodInfoActivity a = launch(GoodInfoActivity.class, goods("1001"));
		// The share popup opens from both the icon and the text button; one option gives one
		// message, and the other two give the same failure toast.
		click(a.findViewById(R.id.btn_right_icon));
		assertTrue(popup().isShowing());
		click(popup().getContentView().findViewById(R.id.rb_sina));
		assertEquals("功能正在进一步确认中", lastToast());
		click(popup().getContentView().findViewById(R.id.tv_cancle));
		assertFalse(popup().isShowing());
		click(a.findViewById(R.id.btn_right2));
		click(popup().getContentView().findViewById(R.id.rb_friends));
		assertEquals("分享失败", lastToast());
		click(popup().getContentView().findViewById(R.id.rb_watch));
		assertEquals("分享失败", lastToast());
	}
}
