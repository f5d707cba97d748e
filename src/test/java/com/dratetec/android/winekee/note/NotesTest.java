/*
 * Drives the tasting-notes screens through Robolectric: listing and paging notes, searching,
 * liking and commenting, a member's own notes, the photo viewer and writing a note. The static
 * helpers read the list back through its pull-to-refresh wrapper. list unwraps the inner ListView,
 * adapter strips the header wrapper, and row and text build and read one note's view. last finds
 * the newest logged request for a named server call, so a test can check what the app sent. Tests
 * that change server data check it by launching the screen again and reading the reloaded rows.
 */
package com.dratetec.android.winekee.note;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.note.ImageActivity;
import com.dratetec.android.winekee.activity.note.MyNotesActivity;
import com.dratetec.android.winekee.activity.note.WineNotesActivity;
import com.dratetec.android.winekee.activity.note.WriteNotesActivity;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;
import com.dratetec.android.winekee.view.HackyViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tall screen, so that a page of notes fits and the list can be pulled up at its end. */
@Config(qualifiers = "w360dp-h2400dp")
public class NotesTest extends AppTestCase {

	static ListView list(Activity a) {
		// The R.id.lv view is the pull-to-refresh wrapper; the ListView it wraps is the one that
		// holds the rows.
		return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
	}

	static ListAdapter adapter(Activity a) {
		// The list's adapter is a HeaderViewListAdapter because of its header. Unwrapping it gives
		// positions that count notes only, so position 0 is the first note.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** The row the list shows for note i (the adapter keeps one view per position). */
	static View row(Activity a, int i) {
		return adapter(a).getView(i, null, list(a));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static LinearLayout photos(View row) {
		return (LinearLayout) row.findViewById(R.id.container);
	}

	static String comments(View row) {
		ListView lv = (ListView) row.findViewById(R.id.lv);
		String s = "";
		// Appends each comment's text followed by ';'. One comment gives "老张：看着就想喝;", and a note
		// without comments gives an empty string.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s += ((TextView) lv.getAdapter().getView(i, null, lv)).getText() + ";";
		}
		return s;
	}

	/** Drags the list by dy (down when positive) and lets go. */
	static void pull(Activity a, int dy) {
		View lv = a.findViewById(R.id.lv);
		long t = SystemClock.uptimeMillis();
		// The drag is centred on the list's middle. For dy = -400 it starts 200 px below the
		// middle and ends 200 px above it, an upward pull of 400.
		int x = lv.getWidth() / 2, y = lv.getHeight() / 2 - dy / 2;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the more menu of a shown row and taps 赞 or 评论. */
	static void more(View row, int item) {
		click(row.findViewById(R.id.iv_more));
		click(popup().findViewById(item));
	}

	static StubServer.Request last(String name) {
		// Each match overwrites found, so the latest matching request wins. It returns null when
		// the call was never made, which the guest test relies on.
		StubServer.Request found = null;
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(StubServer.app(name))) {
				found = r;
			}
		}
		return found;
	}

	@Test
	public void browsesNotesNewestFirstAndPagesUpAndReloadsDown() {
		WineNotesActivity a = launch(WineNotesActivity.class);
		// A guest's listing is requested with memberId 0, unlike the 501 of the member in the
		// my-notes test.
		assertEquals("0", last("getNotes").get("memberId"));
		assertEquals(4, adapter(a).getCount());
		View first = row(a, 0);
		assertEquals("奔富设拉子干红葡萄酒", text(first, R.id.tv_name));
		assertEquals("2026-12-10", text(first, R.id.tv_time));
		assertEquals("90分", text(first, R.id.tv_score));
		assertEquals("澳大利亚南澳", text(first, R.id.tv_area));
		assertEquals("黑莓和巧克力风味，酒体饱满。", text(first, R.id.tv_content));
		assertEquals(1, photos(first).getChildCount());
		// The expected like line has one leading space, then each liker's name followed by two
		// spaces.
		assertEquals(" wine_lover  老张  ", text(row(a, 1), R.id.tv_all_zan));

		// Pulling up at the end asks for page 2 and appends its one note, giving 5 rows; the fifth
		// carries a comment.
		pull(a, -400);
		assertEquals("2", last("getNotes").get("index"));
		assertEquals(5, adapter(a).getCount());
		assertEquals("老张：看着就想喝;", comments(row(a, 4)));

		// Pulling down reloads from page 1 and replaces the rows, so the count goes back to 4
		// instead of growing.
		pull(a, 400);
		assertEquals("1", last("getNotes").get("index"));
		assertEquals(4, adapter(a).getCount());
	}

	@Test
	public void searchesAsTypedOnTheSearchKeyAndOnFindWithFreshPhotos() {
		WineNotesActivity a = launch(WineNotesActivity.class);
		// Before searching, the first note has one photo. After the search the new first note
		// shows two, so the photo strip is filled per note rather than carried over.
		assertEquals(1, photos(row(a, 0)).getChildCount());
		click(a.findViewById(R.id.iv_search));
		EditText et = (EditText) a.findViewById(R.id.et_txt);
		// typed faster than the server answers: only the last text's notes are listed
		et.setText("波");
		et.setText("波尔");
		et.setText("波尔多");
		settle();
		assertEquals(2, adapter(a).getCount());
		// The search key sends the same text again: the bar closes and the same two notes stay
		// listed.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.ll_search).getVisibility());
		assertEquals(2, adapter(a).getCount());
		assertEquals("玛歌酒庄干红葡萄酒", text(row(a, 0), R.id.tv_name));
		assertEquals(2, photos(row(a, 0)).getChildCount());
		assertEquals("拉菲古堡干红葡萄酒", text(row(a, 1), R.id.tv_name));

		click(a.findViewById(R.id.iv_search));
		et.setText("智利 性价比");
		settle();
		// iv_find sends the typed text, space included, as the keywords field.
		click(a.findViewById(R.id.iv_find));
		assertEquals("智利 性价比", last("getNotes").get("keywords"));
		assertEquals(1, adapter(a).getCount());
		assertEquals("干露红魔鬼赤霞珠", text(row(a, 0), R.id.tv_name));
		// a note without photos shows no photo strip
		assertEquals(View.GONE, photos(row(a, 0)).getVisibility());
	}

	@Test
	public void memberLikesOnceAndCommentsAndTheServerKeepsBoth() {
		loginMember();
		WineNotesActivity a = launch(WineNotesActivity.class);
		// Child 0 of the on-screen list is its header, so child 1 is the shown row of the first
		// note. Its like line is read straight from this view after the like.
		View first = list(a).getChildAt(1);
		more(first, R.id.zan);
		assertEquals("点赞成功", lastToast());
		assertEquals(" member@example.com  ", text(first, R.id.tv_all_zan));
		// A second like on the same note is refused with a toast.
		more(first, R.id.zan);
		assertEquals("您已经赞过了", lastToast());

		more(first, R.id.talk);
		View bar = popup();
		// Sending an empty comment only shows a prompt.
		click(bar.findViewById(R.id.tv_send));
		assertEquals("说点什么吧", lastToast());
		((EditText) bar.findViewById(R.id.et_context)).setText("果香很好");
		bar.findViewById(R.id.tv_send).performClick();
		// a tap beside the bar while the comment is on its way closes it
		long t = SystemClock.uptimeMillis();
		// A y of -10 lies above the bar's own bounds, so this up event is a touch beside it.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, -10, 0));
		settle();
		// The toast after settling shows the comment was still answered even though the bar was
		// closed.
		assertEquals("评论正在审核中", lastToast());

		// A fresh launch reads the like and the comment back from the server, which proves both
		// were kept there.
		a = launch(WineNotesActivity.class);
		assertEquals(" member@example.com  ", text(row(a, 0), R.id.tv_all_zan));
		assertEquals("品酒师：果香很好;", comments(row(a, 0)));
	}

	@Test
	public void guestIsSentToLoginToLikeOrWrite() {
		WineNotesActivity a = launch(WineNotesActivity.class);
		// A guest's like opens a confirm popup, and its confirm button leads to the login screen
		// instead of a request.
		more(list(a).getChildAt(1), R.id.zan);
		click(popup().findViewById(R.id.tv_confirm));
		assertEquals("com.dratetec.android.winekee.activity.member.LoginActivity",
				nextStarted().getComponent().getClassName());
		assertNull(last("noteComment"));

		// Writing is gated the same way for a guest.
		click(a.findViewById(R.id.iv_write));
		click(popup().findViewById(R.id.tv_confirm));
		assertEquals("com.dratetec.android.winekee.activity.member.LoginActivity",
				nextStarted().getComponent().getClassName());
	}

	@Test
	public void myNotesListsOnlyMineAndDeletesAndComments() throws Exception {
		loginMember();
		WineNotesActivity a = launch(WineNotesActivity.class);
		click(a.findViewById(R.id.iv_person));
		MyNotesActivity m = follow(nextStarted());
		// The person icon opens the member's own notes, requested with the member's id instead of
		// 0.
		assertEquals("501", last("getNotes").get("memberId"));
		assertEquals(2, adapter(m).getCount());
		assertEquals("玛歌酒庄干红葡萄酒", text(row(m, 0), R.id.tv_name));

		// Deleting the second shown row leaves one note. settle lets the list redraw before child
		// 1, now the row of the remaining note, is used.
		click(list(m).getChildAt(1).findViewById(R.id.tv_del));
		assertEquals("删除成功", lastToast());
		assertEquals(1, adapter(m).getCount());
		settle();
		more(list(m).getChildAt(1), R.id.talk);
		((EditText) popup().findViewById(R.id.et_context)).setText("配海鲜");
		click(popup().findViewById(R.id.tv_send));
		assertEquals("评论成功,等待审核中", lastToast());

		// A relaunch shows the server kept both changes: one note left, carrying the new comment.
		m = launch(MyNotesActivity.class);
		assertEquals(1, adapter(m).getCount());
		assertEquals("夏布利白葡萄酒", text(row(m, 0), R.id.tv_name));
		assertEquals("品酒师：配海鲜;", comments(row(m, 0)));
	}

	@Test
	public void tappedPhotoOpensTheNotesPhotosAtIt() throws Exception {
		WineNotesActivity a = launch(WineNotesActivity.class);
		// Child 2 is the second note's row, and the second photo in its strip is tapped.
		click(photos(list(a).getChildAt(2)).getChildAt(1));
		Intent intent = nextStarted();
		assertEquals("1", intent.getStringExtra("id"));
		ImageActivity p = follow(intent);
		HackyViewPager pager = (HackyViewPager) p.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The viewer opens on the tapped photo, index 1 of the note's two.
		assertEquals(1, pager.getCurrentItem());
		click(p.findViewById(R.id.photo_bt_exit));
		assertTrue(p.isFinishing());
	}

	@Test
	public void writesANoteThatTheListThenShowsButNotAnEmptyOne() throws Exception {
		loginMember();
		WineNotesActivity a = launch(WineNotesActivity.class);
		click(a.findViewById(R.id.iv_write));
		ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		// Writing is started for a result with request code 1, which receiveResult below hands
		// back.
		assertEquals(1, sent.requestCode);
		WriteNotesActivity w = follow(sent.intent);
		((EditText) w.findViewById(R.id.et_name)).setText("长城干红");
		((EditText) w.findViewById(R.id.et_score)).setText("92");
		click(w.findViewById(R.id.btn_submit));
		assertEquals("请写下您的品酒心得", lastToast());
		// Name and score alone are refused with a toast before any addNote request is made.
		assertNull(last("addNote"));

		((EditText) w.findViewById(R.id.et_area)).setText("河北怀来");
		((EditText) w.findViewById(R.id.et_content)).setText("酸甜平衡 & 柔顺");
		click(w.findViewById(R.id.btn_submit));
		// A complete submit finishes with result code 1, and the shadow then delivers that result
		// to the list as Android would.
		assertEquals(1, shadowOf(w).getResultCode());
		assertTrue(w.isFinishing());
		shadowOf(a).receiveResult(sent.intent, 1, shadowOf(w).getResultIntent());
		settle();
		// After the result the list is reloaded and still holds 4 rows, as on first launch. The
		// new note is on top, with its text, & included, shown as typed.
		assertEquals(4, adapter(a).getCount());
		View first = row(a, 0);
		assertEquals("长城干红", text(first, R.id.tv_name));
		assertEquals("92分", text(first, R.id.tv_score));
		assertEquals("河北怀来", text(first, R.id.tv_area));
		assertEquals("酸甜平衡 & 柔顺", text(first, R.id.tv_content));
	}
}
