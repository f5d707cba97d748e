package com.dratetec.android.winekee.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.MainActivity;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.activity.order.SubmitOrderActivity;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.activity.search.ShoppingCartActivity;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab of the main screen and the cart screen of the product page, for a guest and for member 501. */
public class CartTest extends AppTestCase {

	/** A guest cart as the product page stores it: 1003 on sale (298 of 368) x1, 1002 at list price 2680 x2. */
	static final String GUEST = "[{\"goodsId\":\"1003\",\"st\":\"g1003\",\"quantity\":\"1\",\"chineseName\":\"夏布利白葡萄酒\","
			+ "\"englishName\":\"Chablis Premier Cru\",\"goodPrice\":\"298.00\",\"markPrice\":\"368.00\"},"
			+ "{\"goodsId\":\"1002\",\"st\":\"g1002\",\"quantity\":\"2\",\"chineseName\":\"玛歌酒庄干红葡萄酒\","
			+ "\"englishName\":\"Chateau Margaux\",\"goodPrice\":\"\",\"markPrice\":\"2680.00\"}]";

	/**
	 * Totals for GUEST are 298 x 1 + 2680 x 2 = 5658, and the savings are 368 - 298 = 70, because
	 * the line without a goodPrice saves nothing; the count is 1 + 2 = 3. Raising row 0 to 2 gives
	 * 596 + 5360 = 5956 and savings of 140.
	 */
	@Test
	public void guestCartTabShowsChangesAndDeletesTheStoredCart() throws Exception {
		store(GUEST);
		MainActivity m = cartTab();
		assertTotals(m, "￥5658.00", "为你节省：￥70.00");
		assertEquals("3", text(m, R.id.tv_num));
		click(row(m, 0).findViewById(R.id.tv_jia));
		assertTotals(m, "￥5956.00", "为你节省：￥140.00");
		assertEquals("4", text(m, R.id.tv_num));
		((EditText) row(m, 1).findViewById(R.id.et_num)).setText("");
		settle();
		// Emptying the quantity makes the screen put 1 back, so the total becomes 596 + 2680 =
		// 3276 and the stored line reads 1 as well.
		assertEquals("1", text(row(m, 1), R.id.et_num));
		assertTotals(m, "￥3276.00", "为你节省：￥140.00");
		assertEquals("1", new JSONArray(stored()).getJSONObject(1).getString("quantity"));

		pull(m);
		// A guest's pull must not ask the server for a cart.
		assertNull(last("getShopCartList"));

		// Deleting the checked row 1 (item 1002) leaves only 1003, at 596, both on screen and in
		// storage.
		click(row(m, 1).findViewById(R.id.cb_change));
		click(m.findViewById(R.id.ll_delete));
		assertEquals(1, rows(m));
		assertTotals(m, "￥596.00", "为你节省：￥140.00");
		JSONArray left = new JSONArray(stored());
		assertEquals(1, left.length());
		assertEquals("1003", left.getJSONObject(0).getString("goodsId"));

		// A guest who pays is asked to log in instead of being taken to an order.
		click(m.findViewById(R.id.tv_pay));
		assertLoginAsked();
	}

	@Test
	public void aQuantityStopsAt99() throws Exception {
		store(GUEST);
		MainActivity m = cartTab();
		((EditText) row(m, 0).findViewById(R.id.et_num)).setText("99");
		settle();
		click(row(m, 0).findViewById(R.id.tv_jia));
		assertEquals("99", text(row(m, 0), R.id.et_num));
		((EditText) row(m, 0).findViewById(R.id.et_num)).setText("150");
		settle();
		assertEquals("99", text(row(m, 0), R.id.et_num));
		assertEquals("99", new JSONArray(stored()).getJSONObject(0).getString("quantity"));
	}

	@Test
	public void memberCartTabShowsChangesOpensAndDeletesTheServerCart() throws Exception {
		loginMember();
		MainActivity m = cartTab();
		assertTotals(m, "￥198.00", "为你节省：￥58.00");
		assertEquals("2", text(m, R.id.tv_num));
		View row = row(m, 0);
		assertEquals("99.00", text(row, R.id.tv_money));
		assertEquals("￥128.00", text(row, R.id.tv_old_money));
		assertEquals("7.7折", text(row, R.id.tv_save_money));

		click(row.findViewById(R.id.tv_jia));
		assertTotals(m, "￥297.00", "为你节省：￥87.00");
		assertTrue(serverCart().contains("\"quantity\":\"3\""));

		// Tapping a line opens the product page, with the line's goodsId and st as extras.
		click(row(m, 0));
		Intent good = nextStarted();
		assertEquals(GoodInfoActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("1004", good.getStringExtra("id"));
		assertEquals("g1004", good.getStringExtra("st"));

		// Deleting with no line checked only shows a toast; once the single line is checked,
		// deleting empties both the screen and the server cart, whose reply then has no goodsInfo.
		click(m.findViewById(R.id.ll_delete));
		assertEquals("请选择要删除的商品", lastToast());
		click(row(m, 0).findViewById(R.id.cb_change));
		click(m.findViewById(R.id.ll_delete));
		assertEquals(0, rows(m));
		assertTotals(m, "￥0.00", "为你节省：￥0.00");
		assertFalse(serverCart().contains("goodsInfo"));
	}

	/**
	 * Checkout must send exactly one editShopCart line for 1004 after a refused reload, after a
	 * refused checkout and after the screen has been paused and resumed.
	 */
	@Test
	public void memberCheckoutSendsTheCartOnceAlsoAfterAFailureAndOnReturn() throws Exception {
		loginMember();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		MainActivity m = c.get();
		click(m.findViewById(R.id.tab_cart));
		// a reload the server refuses keeps the cart, so it still checks out below
		MyApplication.user.setSt("expired");
		c.pause().resume();
		settle();
		MyApplication.user.setSt("expired");
		click(m.findViewById(R.id.tv_pay));
		// With the session still expired, paying starts no activity.
		assertNull(nextStarted());
		// Once the st is valid again, checkout sends quantity 2, and after another pause and
		// resume it still sends one line rather than a duplicate.
		MyApplication.user.setSt("st501");
		checkoutSendsOneLine(m, "2");
		c.pause().resume();
		settle();
		checkoutSendsOneLine(m, "2");
	}

	@Test
	public void memberPullReloadsTheCart() throws Exception {
		loginMember();
		MainActivity m = cartTab();
		HashMap<String, String> p = member();
		p.put("goodsInfo", "[{\"goodsId\":\"1001\",\"num\":\"1\"}]");
		post(HttpUrls.ADD_SHOPCART, p);
		pull(m);
		assertEquals(2, rows(m));
		assertTotals(m, "￥3178.00", "为你节省：￥358.00");
		assertEquals("3", text(m, R.id.tv_num));
	}

	/**
	 * A goodPrice of 0.00 counts as no sale price, so the opening totals match GUEST; deleting
	 * 1003 then leaves 2 x 2680 = 5360 with nothing saved.
	 */
	@Test
	public void guestDeleteChargesAnItemWithoutAGoodsPriceAtItsMarkPrice() throws Exception {
		store(GUEST.replace("\"goodPrice\":\"\"", "\"goodPrice\":\"0.00\""));
		MainActivity m = cartTab();
		assertTotals(m, "￥5658.00", "为你节省：￥70.00");
		click(row(m, 0).findViewById(R.id.cb_change));
		click(m.findViewById(R.id.ll_delete));
		assertTotals(m, "￥5360.00", "为你节省：￥0.00");
	}

	/**
	 * On the separate cart screen the same stored cart behaves alike: minus takes 1002 from 2 to
	 * 1, giving 298 + 2680 = 2978, and deleting 1003 through btn_right2 leaves 2680 with nothing
	 * saved.
	 */
	@Test
	public void guestCartScreenShowsChangesAndDeletesTheStoredCart() throws Exception {
		store(GUEST);
		ShoppingCartActivity a = launch(ShoppingCartActivity.class);
		assertTotals(a, "￥5658.00", "为你节省：￥70.00");
		click(row(a, 1).findViewById(R.id.tv_jian));
		assertTotals(a, "￥2978.00", "为你节省：￥70.00");
		assertEquals("1", new JSONArray(stored()).getJSONObject(1).getString("quantity"));
		click(row(a, 0).findViewById(R.id.cb_change));
		click(a.findViewById(R.id.btn_right2));
		assertEquals(1, rows(a));
		assertTotals(a, "￥2680.00", "为你节省：￥0.00");
		assertEquals("1002", new JSONArray(stored()).getJSONObject(0).getString("goodsId"));
		click(a.findViewById(R.id.tv_pay));
		assertLoginAsked();
	}

	/**
	 * The member flow on the separate cart screen, which deletes through btn_right_icon; after
	 * plus the quantity is 3, so checkout must send num 3.
	 */
	@Test
	public void memberCartScreenChangesChecksOutAndDeletes() throws Exception {
		loginMember();
		ActivityController<ShoppingCartActivity> c = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
		settle();
		ShoppingCartActivity a = c.get();
		assertTotals(a, "￥198.00", "为你节省：￥58.00");
		// a reload the server refuses keeps the cart, so it still checks out below
		MyApplication.user.setSt("expired");
		c.pause().resume();
		settle();
		MyApplication.user.setSt("st501");
		click(row(a, 0).findViewById(R.id.tv_jia));
		assertTotals(a, "￥297.00", "为你节省：￥87.00");
		assertTrue(serverCart().contains("\"quantity\":\"3\""));
		click(row(a, 0));
		assertEquals(GoodInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

		MyApplication.user.setSt("expired");
		click(a.findViewById(R.id.tv_pay));
		assertNull(nextStarted());
		MyApplication.user.setSt("st501");
		checkoutSendsOneLine(a, "3");
		c.pause().resume();
		settle();
		click(row(a, 0).findViewById(R.id.cb_change));
		click(a.findViewById(R.id.btn_right_icon));
		assertEquals(0, rows(a));
		assertFalse(serverCart().contains("goodsInfo"));
	}

	/**
	 * Pays, expects the order screen, then reads the newest editShopCart request; its
	 * goodsidnumjson must hold exactly one line, for 1004 with the given num, so a doubled line
	 * fails.
	 */
	private static void checkoutSendsOneLine(Activity a, String num) throws Exception {
		click(a.findViewById(R.id.tv_pay));
		assertEquals(SubmitOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
		JSONArray lines = new JSONArray(last("editShopCart").get("goodsidnumjson"));
		assertEquals(1, lines.length());
		assertEquals("1004", lines.getJSONObject(0).getString("goodsId"));
		assertEquals(num, lines.getJSONObject(0).getString("num"));
	}

	/** The newest request to the stand-in's page of that name, or null. */
	private static StubServer.Request last(String name) {
		// Scans the whole log and keeps the latest match, so a later request to the same page
		// wins; stays null when no request was made.
		StubServer.Request last = null;
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(StubServer.app(name))) {
				last = r;
			}
		}
		return last;
	}

	/**
	 * Expects the login popup to be showing; confirming it must start LoginActivity and close the
	 * popup.
	 */
	private static void assertLoginAsked() throws Exception {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		click(pop.getContentView().findViewById(R.id.tv_confirm));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(pop.isShowing());
	}

	private static MainActivity cartTab() {
		// Both the launch and the tab switch are settled before the screen is returned.
		MainActivity m = launch(MainActivity.class);
		click(m.findViewById(R.id.tab_cart));
		return m;
	}

	private static void store(String json) {
		// Must run before the screen loads, because the screen reads this key of the Cart
		// preferences as the guest cart.
		PreferencesUtil.saveSharedPreferencesData("shopInfo", json, "Cart", RuntimeEnvironment.getApplication());
	}

	private static String stored() {
		return PreferencesUtil.getSharedPreferencesData("shopInfo", "Cart", RuntimeEnvironment.getApplication());
	}

	private static ListView list(Activity a) {
		// Measures and lays the list out at 480 by 1600 on every call, since the list has no child
		// rows until it is laid out; calling it again after each change makes the rows reflect the
		// latest data.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 1600);
		return lv;
	}

	/** Cart lines on screen (the list's header and footer rows left out). */
	private static int rows(Activity a) {
		ListView lv = list(a);
		// Counts adapter items rather than laid-out children, so lines outside the laid-out area
		// still count.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(Activity a, int i) {
		// Child 0 is skipped, so line i is child i + 1; this matches one header row before the
		// lines.
		return list(a).getChildAt(i + 1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void assertTotals(Activity a, String money, String saved) {
		// Compares the formatted text of the total and of the savings line exactly, currency sign
		// included.
		assertEquals(money, text(a, R.id.tv_money));
		assertEquals(saved, text(a, R.id.tv_save_money));
	}

	/** Drags the list down from its top, far enough to refresh. */
	private static void pull(Activity a) {
		View lv = a.findViewById(R.id.lv);
		// Touches down at y 10, moves to 200 and lifts at 400, a 390-pixel drag over 100 ms; the
		// events go to the pull container, not to the inner list.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		settle();
	}

	private static HashMap<String, String> member() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("memberId", "501");
		p.put("username", "member@example.com");
		p.put("st", "st501");
		return p;
	}

	private static String post(String url, HashMap<String, String> params) {
		final String[] out = new String[1];
		// FastHttp answers asynchronously, and settle waits until no request is running, so out[0]
		// holds the reply body when it is read; it stays null if no callback ran.
		FastHttp.ajax(url, params, new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity r) {
				out[0] = r.getContentAsString();
			}

			@Override
			public boolean stop() {
				return false;
			}
		});
		settle();
		return out[0];
	}

	/** Member 501's cart as the stand-in holds it. */
	private static String serverCart() {
		// Uses member 501's credentials, and the tests search the reply text for a quantity or for
		// goodsInfo.
		return post(HttpUrls.GET_SHOPCART_LIST, member());
	}
}
