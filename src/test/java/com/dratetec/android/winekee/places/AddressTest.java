/*
 * Robolectric tests of the member's delivery addresses: listing, deleting, refreshing, adding and
 * editing through the area wheels, and the checkout's address chooser. Each test logs in, launches
 * an activity and drives it with clicks, long clicks and synthetic touch drags. It then checks the
 * views, the last toast and the requests logged by StubServer. The static helpers drag, scroll,
 * popup, text, count and last are imported by the coupon and favourite tests too, so changing them
 * changes those tests as well.
 */
package com.dratetec.android.winekee.places;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.member.AddAddressActivity;
import com.dratetec.android.winekee.activity.member.EditAddressActivity;
import com.dratetec.android.winekee.activity.member.MyDeliveryAddressActivity;
import com.dratetec.android.winekee.activity.order.ChooseAddressActivity;
import com.dratetec.android.winekee.refresh.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTestCase {

	/** A finger pressed on v, moved dy (in dp) and lifted. */
	public static void drag(View v, float dy) {
		// Converts dp to pixels so the gesture covers the same visual distance at any density; at
		// density 1.5 a dy of -200 becomes -300 px.
		float px = dy * v.getResources().getDisplayMetrics().density;
		// For an upward drag the start is pushed down by the drag length, so the finger ends at y
		// 20 rather than at a negative coordinate; in the example it runs from 320 to 20.
		float x = 20, y = px > 0 ? 20 : 20 - px;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two moves, halfway and then full, 50 ms apart, give the view a motion to track before
		// the lift.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + px / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + px, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + px, 0));
		// Settled here so every caller can assert straight after drag returns, as the tests do.
		settle();
	}

	/** Scrolls the list as a finger would, to its end (1) or its start (-1). */
	static void scroll(ListView lv, int direction) {
		for (int i = 0; i < 10; i++) {
			// Ten steps of half the list's height each, five heights in all, using integer
			// division; an 800 px list moves 400 px per step. A list with height 0 does not move.
			lv.scrollListBy(direction * lv.getHeight() / 2);
		}
		settle();
	}

	static View popup(int id) {
		// Reads the most recent popup the application showed, so a test must open it first; the
		// delete confirmation and the area wheels are both reached this way.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list on screen: its first row is the pull header, its last the pull footer. */
	static ListView rows(MyDeliveryAddressActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
	}

	static int shown(ListView lv) {
		// Subtracts the header and footer rows, so a count of 5 means 3 addresses.
		return lv.getCount() - 2;
	}

	static int addressCount() {
		// Logs in again and opens a fresh list, so the count reflects what the server now returns
		// rather than the rows already on screen.
		loginMember();
		return shown(rows(launch(MyDeliveryAddressActivity.class)));
	}

	@Test
	public void listsDeletesAndReloadsAddresses() {
		loginMember();
		MyDeliveryAddressActivity a = launch(MyDeliveryAddressActivity.class);
		ListView lv = rows(a);
		assertEquals(3, shown(lv));
		// Child 0 is the pull header, so child 1 holds the first address.
		assertEquals("张伟", text(lv.getChildAt(1), R.id.tv_name));
		assertEquals("北京市市辖区朝阳区建国路88号", text(lv.getChildAt(1), R.id.tv_address));
		// A long click on the second address opens the delete confirmation popup.
		lv.getChildAt(2).performLongClick();
		click(popup(R.id.tv_confirm));
		assertEquals("删除成功", lastToast());
		assertEquals(2, shown(lv));
		drag(a.findViewById(R.id.lv), 200);
		// Two getAddress requests: the launch and the 200 dp pull-down refresh.
		assertEquals(2, count("getAddress"));
		assertEquals(2, shown(lv));
		assertEquals("张伟", text(lv.getChildAt(1), R.id.tv_name));
		assertEquals(2, addressCount());
	}

	@Test
	public void deletingAnAddressAlreadyGoneShowsTheServersAnswer() {
		loginMember();
		MyDeliveryAddressActivity a = launch(MyDeliveryAddressActivity.class);
		// Both screens load the same three addresses; b deletes the first, leaving a showing a row
		// the server no longer has.
		MyDeliveryAddressActivity b = launch(MyDeliveryAddressActivity.class);
		rows(b).getChildAt(1).performLongClick();
		click(popup(R.id.tv_confirm));
		rows(a).getChildAt(1).performLongClick();
		click(popup(R.id.tv_confirm));
		// The delete from a fails, the server's message becomes the toast, and the row is kept.
		assertEquals("地址不存在", lastToast());
		assertEquals(3, shown(rows(a)));
	}

	@Test
	public void addsAnAddressPickedOnTheWheelsAndRefusesAnEmptyField() {
		loginMember();
		AddAddressActivity a = launch(AddAddressActivity.class);
		((EditText) a.findViewById(R.id.et_person)).setText("王芳");
		((EditText) a.findViewById(R.id.et_tel)).setText("13700000003");
		((EditText) a.findViewById(R.id.et_address)).setText("天河路385号");
		// Saving with name, phone and street but no area is refused, and no request is sent, as
		// the zero addAddress count later confirms.
		click(a.findViewById(R.id.btn_right));
		assertEquals("收货地区不能为空", lastToast());

		// Opens the area wheels; the two drags move the first and third wheels upward before
		// confirming.
		click(a.findViewById(R.id.tv_area));
		drag(popup(R.id.lv_1), -36 * 18);
		drag(popup(R.id.lv_3), -36 * 3);
		click(popup(R.id.tv_affirm));
		assertEquals("广东省广州市天河区", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());
		assertEquals(0, count("addAddress"));
		click(a.findViewById(R.id.btn_right));
		assertEquals("添加成功", lastToast());
		assertTrue(a.isFinishing());
		StubServer.Request r = last("addAddress");
		// A new address is sent with addressId 0, and the area goes out as three separate fields.
		assertEquals("0", r.get("addressId"));
		assertEquals("广东省", r.get("province"));
		assertEquals("广州市", r.get("city"));
		assertEquals("天河区", r.get("region"));
		assertEquals(4, addressCount());
	}

	@Test
	public void editsAnAddressFromTheListStartingTheWheelsAtItsArea() throws Exception {
		loginMember();
		MyDeliveryAddressActivity list = launch(MyDeliveryAddressActivity.class);
		// Child 2, the second address, starts its edit screen; follow launches that intent so the
		// test can drive it.
		click(rows(list).getChildAt(2));
		Intent edit = nextStarted();
		assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
		EditAddressActivity e = follow(edit);
		assertEquals("李娜", ((EditText) e.findViewById(R.id.et_person)).getText().toString());
		assertEquals("上海市市辖区浦东新区", ((TextView) e.findViewById(R.id.tv_area)).getText().toString());
		click(e.findViewById(R.id.tv_area));
		// Only the third wheel moves, so province and city keep the address's current values.
		drag(popup(R.id.lv_3), -36);
		click(popup(R.id.tv_affirm));
		assertEquals("上海市市辖区金山区", ((TextView) e.findViewById(R.id.tv_area)).getText().toString());
		((EditText) e.findViewById(R.id.et_tel)).setText("13900000009");
		click(e.findViewById(R.id.btn_right));
		assertEquals("修改成功", lastToast());
		assertTrue(e.isFinishing());
		// Edits use the same addAddress endpoint as adds and are told apart by the existing
		// addressId.
		assertEquals("2", last("addAddress").get("addressId"));
		// A fresh list still shows three addresses, with the saved phone and area.
		MyDeliveryAddressActivity again = launch(MyDeliveryAddressActivity.class);
		assertEquals(3, shown(rows(again)));
		assertEquals("13900000009", text(rows(again).getChildAt(2), R.id.tv_tel));
		assertEquals("上海市市辖区金山区世纪大道100号", text(rows(again).getChildAt(2), R.id.tv_address));
	}

	@Test
	public void cancellingTheWheelsSavesTheAreaShown() throws Exception {
		loginMember();
		click(rows(launch(MyDeliveryAddressActivity.class)).getChildAt(2));
		EditAddressActivity e = follow(nextStarted());
		click(e.findViewById(R.id.tv_area));
		drag(popup(R.id.lv_1), -36 * 18);
		// Cancelling after moving the first wheel keeps the earlier area, and saving sends that
		// area split into province, city and region.
		click(popup(R.id.tv_cancle));
		assertEquals("上海市市辖区浦东新区", ((TextView) e.findViewById(R.id.tv_area)).getText().toString());
		click(e.findViewById(R.id.btn_right));
		StubServer.Request r = last("addAddress");
		assertEquals("上海市", r.get("province"));
		assertEquals("市辖区", r.get("city"));
		assertEquals("浦东新区", r.get("region"));
	}

	@Test
	public void theCheckoutsChooserKeepsOneAddressMarkedAfterADelete() {
		loginMember();
		Bundle b = new Bundle();
		b.putString("aid", "1");
		ListView lv = (ListView) launch(ChooseAddressActivity.class, b).findViewById(R.id.lv);
		// Selects the third row, then deletes the first row through its own delete view.
		click(row(lv, 2));
		click(row(lv, 0).findViewById(R.id.tv_del));
		assertEquals("删除成功", lastToast());
		// Choosing the new first row after the delete must check it and uncheck the second.
		click(row(lv, 0));
		assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.cb_change)).isChecked());
		assertFalse(((CheckBox) row(lv, 1).findViewById(R.id.cb_change)).isChecked());
	}

	/** Row i of the list, laid out on a screen tall enough for all. */
	static View row(ListView lv, int i) {
		// An exact 480 by 1600 px measure and layout makes the ListView create child views, which
		// getChildAt needs; rows beyond 1600 px would still have none.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 1600);
		return lv.getChildAt(i);
	}

	static int count(String name) {
		int n = 0;
		// Scans the whole log, so requests from earlier steps of the same test are counted; the
		// result is 0 for an endpoint never called.
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(StubServer.app(name))) {
				n++;
			}
		}
		return n;
	}

	static StubServer.Request last(String name) {
		StubServer.Request found = null;
		// Overwrites on each match, so the newest request wins; the result is null if none
		// matched, and calling get on it would then throw.
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(StubServer.app(name))) {
				found = r;
			}
		}
		return found;
	}
}
