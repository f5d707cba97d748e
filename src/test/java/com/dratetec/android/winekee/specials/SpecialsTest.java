/*
 * Exercises the specials screens: today's specials grid with its sale and flash-sale tabs,
 * time-left labels and cart buttons, and the hot activities list. It also covers the promotion
 * grid with its banner and rule rows and per-item countdown, and promotions opened from a hot
 * search or by an unknown id. Tests reach today's specials through the specials tab with
 * openTodaysSpecials. They read cells with text and stored carts with prefs, and check the
 * member's server cart by posting the member's form. Several tests reuse one row view for another
 * position to check that a hidden discount label comes back.
 */
package com.dratetec.android.winekee.specials;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.MainActivity;
import com.dratetec.android.winekee.activity.search.SearchListActivity;
import com.dratetec.android.winekee.activity.specials.PromotionsActivity;
import com.dratetec.android.winekee.activity.specials.TodaySpecialsActivity;
import com.dratetec.android.winekee.adapter.PromotionsAdapter;
import com.dratetec.android.winekee.entity.ActPro;
import com.google.gson.Gson;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

import static com.dratetec.android.winekee.specials.HomeTest.assertStarted;
import static com.dratetec.android.winekee.specials.HomeTest.lastCall;
import static com.dratetec.android.winekee.specials.HomeTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SpecialsTest extends AppTestCase {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Argument order is key then file, matching how the cart and badge entries are read.
	 */
	static String prefs(String key, String file) {
		return PreferencesUtil.getSharedPreferencesData(key, file, RuntimeEnvironment.getApplication());
	}

	/** The member's cart as the stand-in holds it. */
	static String serverCart() throws Exception {
		// The member's form is posted and the whole reply is read as one token through the \A
		// delimiter; an empty reply makes next throw NoSuchElementException.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.cellar.example/app/getShopCartList.html").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write("memberId=501&username=member@example.com&st=st501".getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** Today's specials as the specials tab opens it on the given banner. */
	static TodaySpecialsActivity openTodaysSpecials(int banner) throws Exception {
		MainActivity m = launch(MainActivity.class);
		click(m.findViewById(R.id.tab_specials));
		click(m.findViewById(banner));
		return follow(nextStarted());
	}

	@Test
	public void todaysSpecialsShowsSaleGoodsWithTimeLeftAndOpensThem() throws Exception {
		TodaySpecialsActivity a = openTodaysSpecials(R.id.iv1);
		// The first banner requests the "pjsg" type.
		assertEquals("pjsg", lastCall("getSpecials").get("type"));
		GridView gv = (GridView) a.findViewById(R.id.gv);
		assertEquals(3, gv.getCount());
		View sale = gv.getChildAt(0);
		assertEquals("夏布利白葡萄酒", text(sale, R.id.tv_wine_name));
		assertEquals("￥258.00", text(sale, R.id.tv_money));
		// The discount is the sale price over the market price: 258 / 368 is about 0.701, shown as
		// "7.0折".
		assertEquals("7.0折", text(sale, R.id.tv_save_money));
		assertEquals("￥368.00", text(sale, R.id.tv_old_money));
		assertEquals("1天5小时", text(sale, R.id.tv_time));
		// under a day left (5 h), and no sale price
		View plain = gv.getChildAt(1);
		assertEquals("0天4小时", text(plain, R.id.tv_time));
		assertEquals("￥256.00", text(plain, R.id.tv_money));
		// Without a sale price the discount label is hidden.
		assertEquals(View.GONE, plain.findViewById(R.id.tv_save_money).getVisibility());
		// whole days and no hour over (72 h less a moment is 2 days 23 hours)
		assertEquals("2天23小时", text(gv.getChildAt(2), R.id.tv_time));

		gv.performItemClick(sale, 0, 0);
		assertStarted("search.GoodInfoActivity", "id", "1003", "st", "g1003");

		// The flash-sale tab requests "xsqg" and replaces the grid's goods.
		click(a.findViewById(R.id.ll_qianggou));
		assertEquals("xsqg", lastCall("getSpecials").get("type"));
		assertEquals(2, gv.getCount());
		assertEquals("奔富BIN389干红", text(gv.getChildAt(0), R.id.tv_wine_name));
		assertEquals("3天2小时", text(gv.getChildAt(0), R.id.tv_time));
	}

	@Test
	public void aRecycledCellShowsTheDiscountAgain() throws Exception {
		TodaySpecialsActivity a = openTodaysSpecials(R.id.iv1);
		GridView gv = (GridView) a.findViewById(R.id.gv);
		// The row built for position 1 hides its discount; reusing it for position 0 must make the
		// label visible again, not keep the earlier GONE.
		View row = gv.getAdapter().getView(1, null, gv);
		assertEquals(View.GONE, row.findViewById(R.id.tv_save_money).getVisibility());
		gv.getAdapter().getView(0, row, gv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_save_money).getVisibility());
		assertEquals("7.0折", text(row, R.id.tv_save_money));
	}

	@Test
	public void hotActivitiesOpenTheirPromotionProductOrList() throws Exception {
		// The third banner shows the hot activities list from slot "mobile_index2" in place of the
		// grid section.
		TodaySpecialsActivity a = openTodaysSpecials(R.id.iv3);
		assertEquals("mobile_index2", lastCall("getActInfo").get("adNum"));
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll1).getVisibility());
		assertEquals(3, lv.getCount());
		assertNotNull(picture((ImageView) lv.getChildAt(0).findViewById(R.id.iv)));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertStarted("specials.PromotionsActivity", "hid", "1");
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertStarted("search.GoodInfoActivity", "id", "1006", "st", "g1006");
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		assertStarted("search.SearchResultActivity", "hid", "3", "type", "1", "sortTtpe", "1", "name", "", "keyword", "");
	}

	@Test
	public void aPromotionOrHotListTheServerSendsEmptyShowsNoRows() throws Exception {
		StubServer.route(StubServer.app("getActInfo"), req -> "{\"result\":\"1\",\"actInfo\":[]}");
		TodaySpecialsActivity a = openTodaysSpecials(R.id.iv3);
		// An empty activity list yields no rows.
		assertEquals(0, ((ListView) a.findViewById(R.id.lv)).getCount());

		StubServer.route(StubServer.app("getActList"), req -> "{\"result\":\"1\",\"goodsInfo\":[]}");
		Bundle b = new Bundle();
		b.putString("url", "http://api.cellar.example/app/getActList.html?actId=1");
		PromotionsActivity p = launch(PromotionsActivity.class, b);
		// An empty promotion still has its two banner cells and two rule cells.
		assertEquals(2 + 2, ((GridView) p.findViewById(R.id.gv)).getCount());
	}

	@Test
	public void aGuestsSpecialGoesToTheLocalCartOnceWithItsQuantityRaised() throws Exception {
		TodaySpecialsActivity a = openTodaysSpecials(R.id.iv1);
		// A guest's second click on the same item raises the one cart line's quantity instead of
		// adding a line, and the line keeps both prices.
		View shop = ((GridView) a.findViewById(R.id.gv)).getChildAt(0).findViewById(R.id.iv_shop);
		click(shop);
		assertEquals("已加入购物车", lastToast());
		click(shop);
		JsonObject line = JsonParser.parseString(prefs("shopInfo", "Cart")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(1, JsonParser.parseString(prefs("shopInfo", "Cart")).getAsJsonArray().size());
		assertEquals("1003", line.get("goodsId").getAsString());
		assertEquals("2", line.get("quantity").getAsString());
		assertEquals("258.00", line.get("goodPrice").getAsString());
		assertEquals("368.00", line.get("markPrice").getAsString());
		assertEquals("2", prefs("num", "CardNum"));
	}

	@Test
	public void aMembersSpecialGoesToTheServerCart() throws Exception {
		// Logging in first sends the add to the server cart, so the badge counts 1.
		loginMember();
		TodaySpecialsActivity a = openTodaysSpecials(R.id.iv1);
		click(((GridView) a.findViewById(R.id.gv)).getChildAt(0).findViewById(R.id.iv_shop));
		assertEquals("已加入购物车", lastToast());
		assertEquals("1", prefs("num", "CardNum"));
		assertTrue(serverCart().contains("\"goodsId\":\"1003\",\"st\":\"g1003\""));
	}

	@Test
	public void promotionShowsBannerRulesCountdownAndGoodsInTwoColumns() throws Exception {
		MainActivity m = launch(MainActivity.class);
		((android.widget.AdapterView<?>) m.findViewById(R.id.adgallery)).performItemClick(null, 0, 0);
		PromotionsActivity p = follow(nextStarted());
		// Banner 0 opens promotion 1, whose goods are fetched from page 1.
		assertEquals("1", lastCall("getActList").get("index"));
		GridView gv = (GridView) p.findViewById(R.id.gv);
		ImageView banner = (ImageView) p.findViewById(R.id.iv);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertNotNull(picture(banner));
		// banner row (2 cells), the promotion's 8 goods, rules row (2 cells)
		assertEquals(12, gv.getCount());
		View first = gv.getChildAt(2);
		assertEquals("拉菲古堡干红葡萄酒", text(first, R.id.tv_wine_name));
		// Cells 2 and 3 share a top edge, which shows the goods lie in two columns.
		assertEquals(first.getTop(), gv.getChildAt(3).getTop());
		wait(1000);
		// The countdown shows total hours without wrapping at 24; the last digit is left open to
		// allow for timing slack.
		assertTrue(text(first, R.id.tv_time), text(first, R.id.tv_time).matches("49:59:5\\d"));
		gv.performItemClick(first, 2, 2);
		assertStarted("search.GoodInfoActivity", "id", "1001", "st", "g1001");

		loginMember();
		// The second product's buy button adds goods 1002 to the member's server cart.
		click(gv.getChildAt(3).findViewById(R.id.tv_buy));
		assertEquals("已加入购物车", lastToast());
		assertTrue(serverCart().contains("\"goodsId\":\"1002\""));
	}

	@Test
	public void aPromotionRowMadeAfterTheFirstTickCountsDownAndShowsTheDiscountWhenReused() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<ActPro> goods = Arrays.asList(new Gson().fromJson("[{\"goodsId\":\"1002\",\"chineseName\":\"玛歌酒庄干红葡萄酒\","
				+ "\"englishName\":\"Chateau Margaux\",\"goodPrice\":\"2680.00\",\"goodSale\":\"\"},"
				+ "{\"goodsId\":\"1001\",\"chineseName\":\"拉菲古堡干红葡萄酒\","
				+ "\"englishName\":\"Chateau Lafite Rothschild\",\"goodPrice\":\"3280.00\",\"goodSale\":\"2880.00\"}]", ActPro[].class));
		// The adapter is built directly on a bare activity, with an end time of one hour in
		// milliseconds.
		PromotionsAdapter adapter = new PromotionsAdapter(a, goods, String.valueOf(3600 * 1000), new LinearLayout(a));
		wait(1500);
		View row = adapter.getView(0, null, null);
		wait(1000);
		// The row is made after the timer has already ticked, yet must still show a running
		// countdown; hours are not zero-padded.
		assertEquals("0:59:59", text(row, R.id.tv_time));
		assertEquals(View.GONE, row.findViewById(R.id.tv_save_money).getVisibility());
		// Item 0 has an empty sale price, so its discount is hidden. Reusing the row for item 1
		// gives 2880 / 3280, about 0.878, shown as "8.8折".
		adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_save_money).getVisibility());
		assertEquals("8.8折", text(row, R.id.tv_save_money));
	}

	@Test
	public void aHotSearchPromotionReadsItsBannerFromItsOwnUrlAndAnUnknownOneSaysSo() throws Exception {
		Bundle b = new Bundle();
		b.putString("name", "");
		Activity search = launch(SearchListActivity.class, b);
		ListView hot = (ListView) search.findViewById(R.id.lv1);
		// The promotion hot search reads its banner from the activity URL it carries, and shows 2
		// + 8 + 2 cells.
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		PromotionsActivity p = follow(nextStarted());
		assertEquals(View.VISIBLE, p.findViewById(R.id.iv).getVisibility());
		assertEquals(2 + 8 + 2, ((GridView) p.findViewById(R.id.gv)).getCount());

		b = new Bundle();
		// An activity id the server does not know yields a toast.
		b.putString("hid", "99");
		launch(PromotionsActivity.class, b);
		assertEquals("活动不存在", lastToast());
	}
}
