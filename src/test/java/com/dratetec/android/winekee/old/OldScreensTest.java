/*
 * Checks the older shop screens: category browsing down to a wine's page, and the best-seller list
 * with its load-more footer and the copy it stores in the app's database. It also covers the wine
 * details with the winery page and phone order, and the paged comments with the comment form. Rows
 * are read by building each row view from the adapter, and items are tapped through
 * performItemClick. lastRequest finds the newest logged request for a raw path, so a test can
 * check the page index the app asked for.
 */
package com.dratetec.android.winekee.old;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.ClassifyActivity;
import com.dratetec.android.winekee.CommentsActivity;
import com.dratetec.android.winekee.CommentsOnActivity;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.ProductDetailsActivity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.SearchResultActivity;
import com.dratetec.android.winekee.SellWellActivity;
import com.dratetec.android.winekee.WebViewPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldScreensTest extends AppTestCase {

	private static String text(ListView list, int position, int id) {
		// Builds the row afresh from the adapter, so it reads the data even for rows not on
		// screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static StubServer.Request lastRequest(String path) {
		// Later entries overwrite earlier ones, so the newest request to the path is returned, or
		// null if there is none.
		StubServer.Request found = null;
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(path)) {
				found = r;
			}
		}
		return found;
	}

	private static void tap(ListView list, int position) {
		// Passes the row view, position and id a real tap would give, with position doubling as
		// the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	@Test
	public void categoriesLeadToSubCategoriesAndTheirWines() throws Exception {
		ClassifyActivity top = launch(ClassifyActivity.class);
		ListView groups = (ListView) top.findViewById(android.R.id.list);
		assertEquals(3, groups.getAdapter().getCount());
		assertEquals("按国家", text(groups, 0, R.id.textViewValue));
		tap(groups, 0);
		// Tapping a group starts the sub-category screen. Its first entry, with a count of 4,
		// leads to a result list of exactly 4 wines.
		ListView subs = (ListView) follow(nextStarted()).findViewById(android.R.id.list);
		assertEquals("法国", text(subs, 0, R.id.textViewValue));
		assertEquals("4", text(subs, 0, R.id.textViewAmount));
		tap(subs, 0);
		Intent wines = nextStarted();
		assertEquals(SearchResultActivity.class.getName(), wines.getComponent().getClassName());
		ListView list = (ListView) follow(wines).findViewById(android.R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("拉菲古堡干红葡萄酒", text(list, 0, R.id.textViewHeadline));
		tap(list, 0);
		Intent details = nextStarted();
		// The details screen gets its page address in the Url extra, built from the wine's id.
		assertEquals("http://mobile.shop.example/iosgetWine.html?id=1001", details.getStringExtra("Url"));
	}

	@Test
	public void bestSellersLoadMoreAndComeBackAfterTheDetails() {
		ActivityController<SellWellActivity> c = Robolectric.buildActivity(SellWellActivity.class).setup();
		settle();
		ListView list = (ListView) c.get().findViewById(android.R.id.list);
		assertEquals("干露红魔鬼赤霞珠", text(list, 0, R.id.textViewHeadline));
		// The last adapter item is the load-more footer; tapping it asks for page index 1, the one
		// after the first.
		int footer = list.getAdapter().getCount() - 1;
		tap(list, footer);
		assertEquals("1", lastRequest("/iosgetHotList.html").get("index"));
		tap(list, 0);
		assertEquals(ProductDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A full stop and restart after opening the details must leave the first row unchanged.
		c.pause().stop().restart().start().resume();
		settle();
		assertEquals("干露红魔鬼赤霞珠", text(list, 0, R.id.textViewHeadline));
	}

	@Test
	public void aFailedPageIsAskedForAgainAndASecondVisitStoresNewWines() {
		ActivityController<SellWellActivity> c = Robolectric.buildActivity(SellWellActivity.class).setup();
		settle();
		ListView list = (ListView) c.get().findViewById(android.R.id.list);
		// A route that answers null makes the page call fail, so the fail message is toasted.
		StubServer.route("/iosgetHotList.html", req -> null);
		tap(list, list.getAdapter().getCount() - 1);
		assertEquals(c.get().getString(R.string.fail_to_get_data), lastToast());
		// After reset the default answers return, and the same footer tap asks again for index 1,
		// so the failed page is not skipped.
		StubServer.reset();
		tap(list, list.getAdapter().getCount() - 1);
		assertEquals("1", lastRequest("/iosgetHotList.html").get("index"));
		// Both pages together leave 8 wines stored.
		assertEquals(8, stored().getCount());

		// the list has changed on the server since: a new wine after one already stored
		Cursor top = stored();
		top.moveToFirst();
		// Column 1 of the first stored row is reused as the id of the already known wine in the
		// new answer.
		String known = top.getString(1);
		StubServer.route("/iosgetHotList.html", req -> "{\"wineList\":[{\"id\":" + known + ",\"chineseName\":\"干露红魔鬼赤霞珠\","
				+ "\"englishName\":\"Casillero del Diablo\",\"iconName\":\"a.jpg\",\"iconURL\":\"http://pic05.vendor.example/a.jpg\","
				+ "\"price\":\"98.00\",\"URL\":\"iosgetWine.html?id=" + known + "\"},{\"id\":2001,\"chineseName\":\"新到干红\","
				+ "\"englishName\":\"New Red\",\"iconName\":\"n.jpg\",\"iconURL\":\"http://pic05.vendor.example/n.jpg\","
				+ "\"price\":\"88.00\",\"URL\":\"iosgetWine.html?id=2001\"}]}");
		// Destroying the screen and building a new one fetches the list again. Only the unseen
		// wine is added, so 8 becomes 9 and the known one is not stored twice.
		c.pause().stop().destroy();
		Robolectric.buildActivity(SellWellActivity.class).setup();
		settle();
		assertEquals(9, stored().getCount());
	}

	/** Every best seller the app has stored. */
	private static Cursor stored() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getDatabaseAdapterInstance().getSellWellCursor(0, 100);
	}

	@Test
	public void wineDetailsShowEveryFieldAndOfferTheWineryAndAPhoneOrder() throws Exception {
		Bundle b = new Bundle();
		b.putString("Url", "http://mobile.shop.example/iosgetWine.html?id=1006");
		b.putString("Id", "1006");
		ProductDetailsActivity d = launch(ProductDetailsActivity.class, b);
		assertEquals("奔富BIN389干红", ((TextView) d.findViewById(R.id.textViewChineseName)).getText().toString());
		assertEquals("巴罗萨谷", ((TextView) d.findViewById(R.id.textViewSituation)).getText().toString());
		assertEquals("750ml", ((TextView) d.findViewById(R.id.textViewStandard)).getText().toString());
		assertNotNull(d.findViewById(R.id.imageViewColor).getBackground());
		click(d.findViewById(R.id.relativeLayoutWineriesIntro));
		Intent web = nextStarted();
		assertEquals(WebViewPage.class.getName(), web.getComponent().getClassName());
		follow(web);
		click(d.findViewById(R.id.btnOrder));
		// Ordering asks for confirmation in a dialog, and its positive button starts an
		// ACTION_CALL with a tel: address.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4000000000"), call.getData());
	}

	@Test
	public void commentsLoadByPagesAndAShortCommentIsRefused() throws Exception {
		Bundle b = new Bundle();
		b.putString("WineId", "1001");
		ActivityController<CommentsActivity> c = Robolectric.buildActivity(CommentsActivity.class,
				new Intent().putExtras(b)).setup();
		settle();
		CommentsActivity comments = c.get();
		ListView list = (ListView) comments.findViewById(android.R.id.list);
		// The first page fills 16 rows. Tapping position 15, the last, loads more and gives 18,
		// with row 16 holding the 17th comment.
		assertEquals(16, list.getAdapter().getCount());
		tap(list, 15);
		assertEquals(18, list.getAdapter().getCount());
		assertEquals("第17条品鉴：果香浓郁。", text(list, 16, R.id.textViewCommentContent));

		click(comments.findViewById(R.id.btnComment));
		CommentsOnActivity write = follow(nextStarted());
		EditText box = (EditText) write.findViewById(R.id.editTextComment);
		box.setText("不错");
		click(write.findViewById(R.id.btnSumbitComment));
		// A two-character comment is refused with the at-least-6 error set on the box.
		assertEquals(write.getString(R.string.comment_at_least_6), box.getError().toString());
		box.setText("香气复杂，余味悠长。");
		click(write.findViewById(R.id.btnSumbitComment));
		// waitFor keeps going until the form finishes, since the success toast comes only after
		// the server has answered.
		waitFor(write::isFinishing);
		assertEquals(write.getString(R.string.submit_success), lastToast());
		// The comment text is sent as the request body itself.
		assertEquals("香气复杂，余味悠长。", lastRequest("/ioscomment.html").body);
		assertTrue(write.isFinishing());

		// back on the comments, the list starts again at the first page
		c.pause().resume();
		settle();
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("单宁细腻，回味悠长。", text(list, 0, R.id.textViewCommentContent));
	}
}
