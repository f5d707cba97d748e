/*
 * Checks the home tab's banner gallery and shortcut tiles, and the specials tab, against the stub
 * server. The specials tests import assertStarted, lastCall and picture from here. assertStarted
 * takes the next started intent and checks its target class and exact string extras. lastCall
 * finds the latest logged request to a named path, and picture polls for an image that a loader
 * delivers off the main thread.
 */
package com.dratetec.android.winekee.specials;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.MainActivity;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;
import com.dratetec.android.winekee.view.MyAdGallery;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class HomeTest extends AppTestCase {

	/**
	 * The class name is given relative to the activity package. A null extras bundle counts as
	 * empty, so passing no pairs asserts that no extras were sent. An odd pair count throws when
	 * the missing value is read.
	 */
	static Intent assertStarted(String activity, String... extras) {
		Intent i = nextStarted();
		assertEquals("com.dratetec.android.winekee.activity." + activity, i.getComponent().getClassName());
		// The exact size check makes any unexpected extra fail, not just a wrong value.
		Bundle b = i.getExtras() == null ? new Bundle() : i.getExtras();
		assertEquals(extras.length / 2, b.size());
		for (int k = 0; k < extras.length; k += 2) {
			assertEquals(extras[k], extras[k + 1], b.getString(extras[k]));
		}
		return i;
	}

	/** The last call of the server stand-in's path name (see StubServer.app). */
	static StubServer.Request lastCall(String name) {
		StubServer.Request last = null;
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(StubServer.app(name))) {
				last = r;
			}
		}
		return last;
	}

	/** The pictures come through the image loader's own threads: waits up to 5 s for one. */
	static Drawable picture(ImageView iv) throws InterruptedException {
		// Polls every 20 ms and settles each time until a drawable appears or 5 s pass; on timeout
		// it returns null, so the caller's assertNotNull fails.
		for (long end = System.currentTimeMillis() + 5000; iv.getDrawable() == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			settle();
		}
		return iv.getDrawable();
	}

	@Test
	public void homeBannerRotatesThroughTheActivitiesOfItsSlot() throws Exception {
		MainActivity m = launch(MainActivity.class);
		MyAdGallery g = (MyAdGallery) m.findViewById(R.id.adgallery);
		// The home gallery asks for slot "mobile_index1"; its four banners get four indicator
		// dots.
		assertEquals("mobile_index1", lastCall("getActInfo").get("adNum"));
		assertEquals(4, g.getCount());
		LinearLayout dots = (LinearLayout) m.findViewById(R.id.ovalLayout);
		assertEquals(4, dots.getChildCount());
		assertEquals(0, g.getSelectedItemPosition());
		assertNotNull(picture((ImageView) g.getSelectedView()));
		// Three seconds advance one banner. Nine more seconds advance three, and 1 + 3 = 4 wraps
		// back to position 0.
		wait(3000);
		assertEquals(1, g.getSelectedItemPosition());
		wait(9000);
		assertEquals(0, g.getSelectedItemPosition());
		// Leaving the tab and returning rebuilds the gallery without adding duplicate dots.
		click(m.findViewById(R.id.tab_sort));
		click(m.findViewById(R.id.tab_home));
		g = (MyAdGallery) m.findViewById(R.id.adgallery);
		assertEquals(4, g.getCount());
		assertEquals(4, ((LinearLayout) m.findViewById(R.id.ovalLayout)).getChildCount());
	}

	@Test
	public void tappingABannerOpensItsProductPromotionOrListOrSaysItEnded() throws Exception {
		MainActivity m = launch(MainActivity.class);
		MyAdGallery g = (MyAdGallery) m.findViewById(R.id.adgallery);
		// The stub's four banners are a promotion, a product, an activity's goods list and one
		// that has ended.
		g.performItemClick(g.getSelectedView(), 0, 0);
		assertStarted("specials.PromotionsActivity", "hid", "1");
		g.performItemClick(null, 1, 1);
		assertStarted("search.GoodInfoActivity", "id", "1006", "st", "g1006");
		g.performItemClick(null, 2, 2);
		// The list banner opens the result list for activity 3, which loads that activity's two
		// goods.
		Activity list = follow(assertStarted("search.SearchResultActivity", "hid", "3", "type", "1", "sortTtpe", "1", "name", "", "keyword", ""));
		assertEquals("3", lastCall("getActList").get("actId"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv)).getRefreshableView();
		assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
		g.performItemClick(null, 3, 3);
		// The ended banner starts nothing and only shows a toast.
		assertNull(nextStarted());
		assertEquals("活动已结束", lastToast());
	}

	@Test
	public void aProductBannerWithoutGoodsAndASpecialsTabWithTwoBannersOpenNothingAmiss() throws Exception {
		// These routes replace the default replies: a product banner with an empty goods list, and
		// a specials reply of only two banners.
		StubServer.route(StubServer.app("getActInfo"), req -> "{\"result\":\"1\",\"actInfo\":[{\"actId\":\"2\",\"acttype\":\"1\","
				+ "\"picurl\":\"http://pic05.vendor.example/act/2_banner.jpg\",\"goodsinfo\":[]}]}");
		StubServer.route(StubServer.app("getSpecialsActInfo"), req -> "{\"result\":\"1\",\"actInfo\":[{\"acttype\":\"0\","
				+ "\"picurl\":\"http://pic05.vendor.example/act/s1.jpg\"},{\"acttype\":\"1\",\"picurl\":\"http://pic05.vendor.example/act/s2.jpg\"}]}");
		MainActivity m = launch(MainActivity.class);
		MyAdGallery g = (MyAdGallery) m.findViewById(R.id.adgallery);
		g.performItemClick(null, 0, 0);
		// With no goods to open, the product banner starts nothing.
		assertNull(nextStarted());
		click(m.findViewById(R.id.tab_specials));
		assertNotNull(picture((ImageView) m.findViewById(R.id.iv2)));
		// Only two banners came back, so the third image view stays empty.
		assertNull(((ImageView) m.findViewById(R.id.iv3)).getDrawable());
	}

	@Test
	public void tilesOpenTheFilteredListTodaysSpecialsAndNotes() {
		MainActivity m = launch(MainActivity.class);
		click(m.findViewById(R.id.iv_daily));
		assertStarted("specials.TodaySpecialsActivity", "tag", "1");
		click(m.findViewById(R.id.iv_notes));
		assertStarted("note.WineNotesActivity");
		int[] tiles = { R.id.iv_france, R.id.iv_chile, R.id.iv_australia, R.id.iv_redwine, R.id.iv_whitewine,
				R.id.iv_gift, R.id.iv_fcl };
		String[] names = { "法国", "智利", "澳洲", "红葡萄酒", "白葡萄酒", "礼盒", "整箱" };
		// Each country, type or packaging tile opens the result list with its label as both name
		// and keyword.
		for (int i = 0; i < tiles.length; i++) {
			click(m.findViewById(tiles[i]));
			assertStarted("search.SearchResultActivity", "name", names[i], "keyword", names[i], "type", "1", "sortTtpe", "1");
		}
	}

	@Test
	public void specialsTabShowsItsThreeBannersEachOpeningTodaysSpecialsOnItsTag() throws Exception {
		MainActivity m = launch(MainActivity.class);
		click(m.findViewById(R.id.tab_specials));
		// The specials request identifies the platform, and the tab hides the shared exit bar.
		assertEquals("android", lastCall("getSpecialsActInfo").get("app3"));
		assertEquals(View.INVISIBLE, MainActivity.ll_exit.getVisibility());
		int[] banners = { R.id.iv1, R.id.iv2, R.id.iv3 };
		// Banner i opens today's specials with tag i + 1.
		for (int i = 0; i < 3; i++) {
			ImageView iv = (ImageView) m.findViewById(banners[i]);
			assertNotNull(picture(iv));
			click(iv);
			assertStarted("specials.TodaySpecialsActivity", "tag", String.valueOf(i + 1));
		}
	}
}
