/*
 * Tests the member's favourites list: paging, deleting by long click, adding a favourite to the
 * cart, and opening its product page. The list has a loading footer but no header, so row indexes
 * start at 0 here, unlike the address list. Requests are checked through AddressTest's count and
 * last.
 */
package com.dratetec.android.winekee.places;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.member.MyFavoritesActivity;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.preferences.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dratetec.android.winekee.places.AddressTest.count;
import static com.dratetec.android.winekee.places.AddressTest.drag;
import static com.dratetec.android.winekee.places.AddressTest.scroll;
import static com.dratetec.android.winekee.places.AddressTest.last;
import static com.dratetec.android.winekee.places.AddressTest.popup;
import static com.dratetec.android.winekee.places.AddressTest.text;
import static org.junit.Assert.assertEquals;

public class FavoritesTest extends AppTestCase {

	/** Favourites shown: the list ends with its loading footer. */
	static int shown(ListView lv) {
		// A count of 6 means 5 favourites.
		return lv.getCount() - 1;
	}

	@Test
	public void listsFavouritesPageByPageAndDeletesOne() {
		loginMember();
		MyFavoritesActivity a = launch(MyFavoritesActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(5, shown(lv));
		assertEquals("拉菲古堡干红葡萄酒", text(lv.getChildAt(0), R.id.tv_wine_name));
		assertEquals("￥2980.00", text(lv.getChildAt(0), R.id.tv_money));
		assertEquals("9.1折", text(lv.getChildAt(0), R.id.tv_save_money));
		scroll(lv, 1);
		// After scrolling to the end, an upward drag loads the next page; the one-second wait
		// comes before the count is checked.
		drag(a.findViewById(R.id.refresh_root_infomation), -200);
		wait(1000);
		assertEquals(6, shown(lv));

		scroll(lv, -1);
		// Back at the top, child 1 is the second favourite, and its delete sends favoriteId 2.
		lv.getChildAt(1).performLongClick();
		click(popup(R.id.tv_confirm));
		assertEquals("删除成功", lastToast());
		assertEquals("2", last("delFavorite").get("favoriteId"));
		assertEquals(5, shown(lv));
		// After a reload five remain, and a different wine sits at that position, so the server
		// dropped the deleted one.
		drag(a.findViewById(R.id.refresh_root_infomation), 200);
		wait(1000);
		assertEquals(5, shown(lv));
		assertEquals("夏布利白葡萄酒", text(lv.getChildAt(1), R.id.tv_wine_name));
	}

	@Test
	public void addsAFavouriteToTheCartAndOpensItsProduct() {
		loginMember();
		MyFavoritesActivity a = launch(MyFavoritesActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// The cart icon on row 2 sends one unit of goods 1003 and stores 1 as the cart count in
		// preferences.
		click(lv.getChildAt(2).findViewById(R.id.iv_shop));
		assertEquals("已加入购物车", lastToast());
		assertEquals("[{\"goodsId\":\"1003\",\"num\":\"1\"}]", last("addShopCart").get("goodsInfo"));
		assertEquals("1", PreferencesUtil.getSharedPreferencesData("num", "CardNum", RuntimeEnvironment.getApplication()));

		// An item click on row 2 opens the product with its goods id and an st of g plus that id,
		// the same extras GoodInfoTest.goods builds.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent open = nextStarted();
		assertEquals(GoodInfoActivity.class.getName(), open.getComponent().getClassName());
		Bundle extras = open.getExtras();
		assertEquals("1003", extras.getString("id"));
		assertEquals("g1003", extras.getString("st"));
	}
}
