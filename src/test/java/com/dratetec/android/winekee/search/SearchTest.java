/*
 * Drives the search screens end to end under Robolectric, with a tall screen qualifier so that
 * more list rows lay out. The screens covered are the sort tab's two linked category lists, hot
 * and recent searches, the product list's sorting, paging, cart buttons and keyword edits, and the
 * filter screen's round trip back to the list. Each test launches an activity and acts on its
 * views. It then reads the extras of the next started intent, or the names the product list's
 * adapter now shows, and checks the stub server's request log for the parameters that went out.
 * The static helpers at the end turn adapters into lists of shown text, build extras bundles,
 * synthesise drags and clicks, and post to the stub server directly.
 */
package com.dratetec.android.winekee.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.MainActivity;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.activity.search.SearchListActivity;
import com.dratetec.android.winekee.activity.search.SearchResultActivity;
import com.dratetec.android.winekee.activity.search.SearchScreenActivity;
import com.dratetec.android.winekee.activity.specials.PromotionsActivity;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sort tab, search entry, product list and filter screen, against the server stand-in. */
@Config(qualifiers = "h1200dp")
public class SearchTest extends AppTestCase {
	/**
	 * Product names as the stub server's catalogue returns them; assertions compare whole shown
	 * lists against these in order, so each expected list also fixes the order the list must show.
	 */
	static final String LAFITE = "拉菲古堡干红葡萄酒", MARGAUX = "玛歌酒庄干红葡萄酒", CHABLIS = "夏布利白葡萄酒",
			DIABLO = "干露红魔鬼赤霞珠", MONTES = "蒙特斯长相思白葡萄酒", PENFOLDS = "奔富BIN389干红",
			YELLOW = "黄尾袋鼠西拉礼盒", BORDEAUX = "波尔多干红整箱(6支)";

	@Test
	public void sortTabShowsSubCategoriesAndOpensTheFilteredList() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main.findViewById(R.id.tab_sort));
		ListView parents = (ListView) main.findViewById(R.id.lv_parent);
		ListView children = (ListView) main.findViewById(R.id.lv_child);
		// Opening the sort tab fills both lists at once, the right one already holding the first
		// parent's children.
		assertEquals("[国家, 类型, 葡萄品种, 特惠, 整箱]", texts(parents).toString());
		assertEquals("[法国, 智利, 澳洲]", texts(children).toString());

		// Picking a parent only swaps the right-hand list's content; nothing is started until a
		// child is chosen.
		clickItem(parents, 2);
		assertEquals("[赤霞珠, 梅洛, 霞多丽, 长相思, 西拉]", texts(children).toString());
		// A child starts the result list with a one-element filter JSON in the "screen" extra,
		// keyed by the parent's condition key and valued by the child's name.
		clickItem(children, 0);
		Intent list = nextStarted();
		assertEquals("[{\"conditionKey\":\"grape\",\"conditionValue\":\"赤霞珠\"}]", list.getStringExtra("screen"));
		// follow launches the started intent so its product list can be read; only goods matching
		// the grape condition remain.
		assertEquals("[" + LAFITE + ", " + DIABLO + "]", shown(follow(list)).toString());

		// a category without children opens the list at once, keyed by its type
		clickItem(parents, 3);
		list = nextStarted();
		assertEquals("[{\"conditionKey\":\"2\",\"conditionValue\":\"特惠\"}]", list.getStringExtra("screen"));
		assertEquals("[" + LAFITE + ", " + CHABLIS + ", " + DIABLO + ", " + PENFOLDS + ", " + YELLOW + "]",
				shown(follow(list)).toString());
	}

	@Test
	public void hotSearchesOpenAProductAPromotionOrASearch() throws Exception {
		// The "name" extra prefills the search box (see the k11 case below), so an empty value
		// leaves it blank.
		SearchListActivity s = launch(SearchListActivity.class, extras("name", ""));
		ListView hot = (ListView) s.findViewById(R.id.lv1);
		assertEquals("[拉菲, 波尔多名庄节, 赤霞珠, 红葡萄酒]", texts(hot).toString());
		clickItem(hot, 0);
		Intent i = nextStarted();
		// A product hot search opens the detail screen with a detail URL built from the item's
		// goods id and its st value.
		assertEquals(GoodInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://api.cellar.example/app/getGoodsDetail.html?goodsId=1001&st=g1001", i.getStringExtra("url"));
		clickItem(hot, 1);
		i = nextStarted();
		// A promotion hot search opens the promotions screen with an activity-list URL carrying
		// the activity id.
		assertEquals(PromotionsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://api.cellar.example/app/getActList.html?actId=1", i.getStringExtra("url"));

		// 赤霞珠 by sales
		clickItem(hot, 2);
		assertEquals("[" + DIABLO + ", " + LAFITE + "]", shown(follow(nextStarted())).toString());
		// 红葡萄酒 on sale (type 2), dearest first (sort 4 was turned into 5 before the mend)
		clickItem(hot, 3);
		SearchResultActivity r = follow(nextStarted());
		assertEquals("[" + LAFITE + ", " + PENFOLDS + ", " + DIABLO + "]", shown(r).toString());
		// The price tab's label follows the sort the list was opened with, so it shows the down
		// arrow here without any click.
		assertEquals("价格↓", ((TextView) r.findViewById(R.id.tv_jiage)).getText().toString());
	}

	@Test
	public void searchEntryNeedsAKeywordAndKeepsTheLastTenSearches() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SearchListActivity s = launch(SearchListActivity.class, extras("name", ""));
		click(s.findViewById(R.id.tv_search));
		// With an empty box the search is refused by a toast, and no screen starts.
		assertEquals("请输入搜索关键词", lastToast());
		assertNull(nextStarted());

		EditText et = (EditText) s.findViewById(R.id.et_name);
		et.setText("梅洛");
		// The field is marked as the current focus before the IME search action fires, so the
		// action comes from the field the keyword was typed into.
		shadowOf(s).setCurrentFocus(et);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent i = nextStarted();
		assertEquals("梅洛", i.getStringExtra("keyword"));
		assertEquals("[" + MARGAUX + ", " + BORDEAUX + "]", shown(follow(i)).toString());

		// A fresh launch rebuilds the recent list from preferences, so the keyword searched above
		// now appears there.
		ListView recent = (ListView) launch(SearchListActivity.class, extras("name", "")).findViewById(R.id.lv2);
		assertEquals("[梅洛]", texts(recent).toString());
		clickItem(recent, 0);
		assertEquals("梅洛", nextStarted().getStringExtra("keyword"));

		// History is one comma-joined string of at most ten keywords: with k1 to k10 stored,
		// searching k11 drops the oldest, k1, and appends k11 at the end.
		PreferencesUtil.setNearSearch("k1,k2,k3,k4,k5,k6,k7,k8,k9,k10", c);
		s = launch(SearchListActivity.class, extras("name", "k11"));
		click(s.findViewById(R.id.tv_search));
		assertEquals("k2,k3,k4,k5,k6,k7,k8,k9,k10,k11", PreferencesUtil.getNearSearch(c));
	}

	@Test
	public void productListSortsPagesAndSearchesAsTheKeywordIsEdited() throws Exception {
		SearchResultActivity r = launch(SearchResultActivity.class, all());
		assertEquals("[" + LAFITE + ", " + MARGAUX + ", " + CHABLIS + ", " + DIABLO + ", " + MONTES + "]", shown(r).toString());
		PullToRefreshListView lv = (PullToRefreshListView) r.findViewById(R.id.lv);
		// A drag of -300 moves the finger up, the load-more gesture, which appends the three
		// remaining goods for 8 in all.
		pull(lv, -300);
		assertEquals(8, shown(r).size());
		// Dragging down refreshes from the first page and replaces the rows rather than appending,
		// so the count falls back to 5.
		pull(lv, 300);
		assertEquals(5, shown(r).size());

		// The first price click sorts cheapest first and sets the up arrow; the second click flips
		// to dearest first.
		click(r.findViewById(R.id.ll_jiage));
		assertEquals("价格↑", ((TextView) r.findViewById(R.id.tv_jiage)).getText().toString());
		assertEquals("[" + DIABLO + ", " + MONTES + ", " + YELLOW + ", " + CHABLIS + ", " + BORDEAUX + "]", shown(r).toString());
		click(r.findViewById(R.id.ll_jiage));
		assertEquals(LAFITE, shown(r).get(0));
		click(r.findViewById(R.id.ll_xiaoliang));
		assertEquals("[" + DIABLO + ", " + PENFOLDS + ", " + MONTES + ", " + CHABLIS + ", " + YELLOW + "]", shown(r).toString());
		click(r.findViewById(R.id.ll_tehui));
		assertEquals("[" + DIABLO + ", " + YELLOW + ", " + BORDEAUX + ", " + CHABLIS + ", " + PENFOLDS + "]", shown(r).toString());

		// typed faster than the server answers: only the last keyword's goods are listed
		((EditText) r.findViewById(R.id.et_name)).setText("干");
		((EditText) r.findViewById(R.id.et_name)).setText("白");
		// Both edits start searches before either answer is applied; settling lets both finish
		// before the list is read.
		settle();
		assertEquals("[" + CHABLIS + ", " + MONTES + "]", shown(r).toString());
	}

	@Test
	public void anActivitysListReloadsItsOwnGoodsAndAListWithoutASortOpens() throws Exception {
		// The "hid" extra marks the list as one activity's goods, loaded once and never paged.
		SearchResultActivity r = launch(SearchResultActivity.class,
				extras("hid", "1", "name", "", "keyword", "", "type", "1", "sortTtpe", "1"));
		List<String> goods = shown(r);
		assertEquals(8, goods.size());
		PullToRefreshListView lv = (PullToRefreshListView) r.findViewById(R.id.lv);
		pull(lv, 300);
		assertEquals(goods, shown(r));
		pull(lv, -300);
		assertEquals(goods, shown(r));
		// Neither pull sent a goods request, so no logged request matches the goods path.
		assertNull(lastGoodsRequest());

		// With a "url" extra the list loads from that address, filtered by the "白" keyword.
		r = launch(SearchResultActivity.class, extras("url", "http://api.cellar.example/app/getGoods.html",
				"name", "白", "keyword", "白", "type", "1"));
		assertEquals("[" + CHABLIS + ", " + MONTES + "]", shown(r).toString());
	}

	@Test
	public void productListAddsToTheGuestAndTheMemberCartAndOpensAProduct() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SearchResultActivity r = launch(SearchResultActivity.class, all());
		ListView list = ((PullToRefreshListView) r.findViewById(R.id.lv)).getRefreshableView();
		// Row 3 is the fourth product (goods 1004); row skips the header itself. Clicking twice
		// must merge into one cart line.
		click(row(list, 3).findViewById(R.id.iv_shop));
		click(row(list, 3).findViewById(R.id.iv_shop));
		assertEquals("已加入购物车", lastToast());
		// The guest cart is JSON kept in preferences under the "shopInfo" entry of "Cart", and the
		// badge count under "num" of "CardNum".
		String cart = PreferencesUtil.getSharedPreferencesData("shopInfo", "Cart", c);
		assertTrue(cart, cart.contains("\"goodsId\":\"1004\"") && cart.contains("\"quantity\":\"2\""));
		assertEquals("2", PreferencesUtil.getSharedPreferencesData("num", "CardNum", c));

		// After login the add goes to the server cart, and the badge count carries on from the
		// guest's 2 to 3.
		loginMember();
		click(row(list, 0).findViewById(R.id.iv_shop));
		assertEquals("3", PreferencesUtil.getSharedPreferencesData("num", "CardNum", c));
		// The member's server cart is read back with the member's form, as another client would
		// read it.
		String held = post("/app/getShopCartList.html", "memberId=501&username=member@example.com&st=st501");
		assertTrue(held, held.contains("\"goodsId\":\"1001\",\"st\":\"g1001\""));

		// Adapter position 3 counts the header at 0, so this is the product that row(list, 2)
		// returns, goods 1003.
		list.performItemClick(row(list, 2), 3, 3);
		Intent i = nextStarted();
		assertEquals(GoodInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1003", i.getStringExtra("id"));
		assertEquals("g1003", i.getStringExtra("st"));
	}

	@Test
	public void filterScreenRestoresPicksAndReturnsTheFilterToTheList() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// A saved filter must reappear in the filter screen's first row. Pulling up first moves
		// the list past page 1, so the later index check shows that a new filter restarts paging.
		PreferencesUtil.setScreen("[{\"conditionKey\":\"country\",\"conditionValue\":\"智利\"}]", c);
		SearchResultActivity r = launch(SearchResultActivity.class, all());
		pull((PullToRefreshListView) r.findViewById(R.id.lv), -300);
		click(r.findViewById(R.id.tv_screen));
		// The launch intent is kept so that results can be delivered against it and the filter
		// screen can be reopened from it with follow.
		Intent open = shadowOf(r).getNextStartedActivity();
		SearchScreenActivity f = follow(open);
		ListView rows = (ListView) f.findViewById(R.id.lv);
		// Five filter rows, with only the restored country row set.
		assertEquals("[智利, , , , ]", values(rows).toString());

		clickItem(rows, 2);
		// Row 2 opens a popup of choices, and its first entry fills the row; row 3 toggles its
		// value without a popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView grapes = (ListView) pop.getContentView().findViewById(R.id.lv);
		clickItem(grapes, 0);
		clickItem(rows, 3);
		assertEquals("[智利, , 赤霞珠, 特惠, ]", values(rows).toString());

		click(f.findViewById(R.id.btn_right_icon));
		String filter = "[{\"conditionKey\":\"country\",\"conditionValue\":\"智利\"},"
				+ "{\"conditionKey\":\"grape\",\"conditionValue\":\"赤霞珠\"},{\"conditionKey\":\"2\",\"conditionValue\":\"特惠\"}]";
		// Confirming returns result code 1 and saves the picks as JSON in row order, each empty
		// row left out.
		assertEquals(1, shadowOf(f).getResultCode());
		assertEquals(filter, PreferencesUtil.getScreen(c));
		// Delivering the result by hand is the only way the list sees it here; settle lets the new
		// search complete.
		shadowOf(r).receiveResult(open, 1, shadowOf(f).getResultIntent());
		settle();
		// the filtered search starts again at page 1
		assertEquals("[" + DIABLO + "]", shown(r).toString());
		assertEquals("1", lastGoodsRequest().get("index"));
		assertEquals(filter, lastGoodsRequest().get("conditionInfo"));

		// confirmed again unchanged, the restored 特惠 goes out under its type as before
		f = follow(open);
		click(f.findViewById(R.id.btn_right_icon));
		shadowOf(r).receiveResult(open, 1, shadowOf(f).getResultIntent());
		settle();
		assertEquals(filter, lastGoodsRequest().get("conditionInfo"));
		assertEquals("[" + DIABLO + "]", shown(r).toString());

		f = follow(open);
		// btn_right clears the saved filter and blanks every row.
		click(f.findViewById(R.id.btn_right));
		assertEquals("", PreferencesUtil.getScreen(c));
		assertEquals("[, , , , ]", values((ListView) f.findViewById(R.id.lv)).toString());
	}

	@Test
	public void filterScreenSearchOpensTheListWithTheKeyword() throws Exception {
		SearchScreenActivity f = launch(SearchScreenActivity.class);
		((EditText) f.findViewById(R.id.et_name)).setText("澳洲");
		click(f.findViewById(R.id.tv_search));
		// A keyword typed on the filter screen opens the result list searched by it.
		assertEquals("[" + PENFOLDS + ", " + YELLOW + "]", shown(follow(nextStarted())).toString());
	}

	/**
	 * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException when
	 * the last key is read.
	 */
	static Bundle extras(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			b.putString(kv[i], kv[i + 1]);
		}
		return b;
	}

	/** A plain listing of every product, as the home page's shortcuts open it. */
	static Bundle all() {
		return extras("name", "", "keyword", "", "type", "1", "sortTtpe", "1");
	}

	/**
	 * The row view is built straight from the adapter, so it works for rows not laid out on
	 * screen; the position doubles as the id. The click then settles before returning.
	 */
	static void clickItem(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		settle();
	}

	static List<String> texts(ListView lv) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are built without a convert view, so each one comes fresh and the list need not
			// be measured.
			t.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString());
		}
		return t;
	}

	/** The chosen value on each filter row. */
	static List<String> values(ListView lv) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			t.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_cname)).getText().toString());
		}
		return t;
	}

	/** The product names the list shows. */
	static List<String> shown(SearchResultActivity r) {
		// The pull-to-refresh list wraps the goods adapter in a HeaderViewListAdapter; unwrapping
		// counts only products, not the header or footer.
		ListView lv = ((PullToRefreshListView) r.findViewById(R.id.lv)).getRefreshableView();
		ListAdapter goods = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < goods.getCount(); i++) {
			t.add(((TextView) goods.getView(i, null, lv).findViewById(R.id.tv_wine_name)).getText().toString());
		}
		return t;
	}

	/** The product row shown at the given place (after the list's header row). */
	static View row(ListView lv, int position) {
		// Measuring and laying out at 480 by 4000 creates the child views. The header takes child
		// slot 0, so position 3 with the first visible position at 0 gives child 4.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv.getChildAt(position + 1 - lv.getFirstVisiblePosition());
	}

	/** A finger drag down (dy &gt; 0) or up on the list. */
	static void pull(View v, int dy) {
		// Down, move and up events, all at x 100 and 10 ms apart; the finger starts at y 500, so
		// dy -300 ends at y 200. Events go straight to the view, then settle.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
		settle();
	}

	/**
	 * Scans the whole log and keeps the latest goods request; returns null when none was sent.
	 */
	static StubServer.Request lastGoodsRequest() {
		StubServer.Request last = null;
		for (StubServer.Request q : StubServer.LOG) {
			if (q.path.equals(StubServer.app("getGoods"))) {
				last = q;
			}
		}
		return last;
	}

	/** Asks the server stand-in directly, as another client would. */
	public static String post(String path, String form) throws Exception {
		// Setting doOutput and writing the form makes the request a POST; the whole reply is read
		// and decoded as UTF-8.
		HttpURLConnection h = (HttpURLConnection) new URL("http://api.cellar.example" + path).openConnection();
		h.setDoOutput(true);
		OutputStream out = h.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return new String(h.getInputStream().readAllBytes(), "UTF-8");
	}
}
