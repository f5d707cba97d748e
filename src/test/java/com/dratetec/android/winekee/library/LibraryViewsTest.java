/*
 * Checks library views inside a launched Main activity: a frame layout that forwards touches, and
 * three kinds of dialog. Dialog tests use find to walk the dialog's decor view to its grid or
 * list. They read row text through the adapter with text and simulate a choice with tap. Every
 * listener writes into the shared chosen slot, which the assertions then read.
 */
package com.dratetec.android.winekee.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.torritor.android.animation.ListenerFrameLayout;
import com.torritor.android.dialog.GridViewDialog;
import com.torritor.android.dialog.ListDialog;
import com.torritor.android.libs.Main;
import com.torritor.android.ui.CustomInteractiveDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LibraryViewsTest extends AppTestCase {
	/**
	 * A one-element array, so lambdas, which may only capture effectively final variables, can
	 * still record what a listener received.
	 */
	private final Object[] chosen = new Object[1];

	private static String text(AdapterView<?> list, int position) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so it
		// works whether or not the list has been laid out. The row must contain
		// android.R.id.text1.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
	}

	/** The first view of the given type in the dialog. */
	private static <T extends View> T find(View view, Class<T> type) {
		// Searches depth-first in child order: the view itself is checked before its children, and
		// null is returned when nothing matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void tap(AdapterView<?> list, int position) {
		// Passes the position as both position and id, then settles so the listener and any
		// dismissal have run before the test asserts.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	@Test
	public void mainStartsAndTheFrameLayoutHandsTouchesToItsListener() {
		Main main = launch(Main.class);
		assertFalse(main.isFinishing());
		ListenerFrameLayout frame = new ListenerFrameLayout(main);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// With no listener set, the layout does not consume the touch.
		assertFalse(frame.dispatchTouchEvent(down));
		// The listener stores the event and returns true. dispatchTouchEvent returns that same
		// true, so the layout passes the listener's answer back to the caller.
		frame.setEventListener(e -> (chosen[0] = e) != null);
		assertTrue(frame.dispatchTouchEvent(down));
		assertEquals(down, chosen[0]);
	}

	@Test
	public void gridDialogShowsItsItemsAndReportsTheChoice() {
		Main main = launch(Main.class);
		// Icons, labels and target ids are parallel arrays. Item i uses icon i and label i, bound
		// into android.R.id.icon and text1, so item 1 is the save label.
		GridViewDialog dialog = new GridViewDialog(main, android.R.layout.activity_list_item,
				new int[] { R.drawable.dot_focused, R.drawable.dot_normal }, new int[] { R.string.choice_share, R.string.choice_save },
				new int[] { android.R.id.icon, android.R.id.text1 });
		dialog.setOnItemClickListener((parent, view, position, id) -> chosen[0] = position);
		dialog.show();
		GridView grid = find(dialog.getWindow().getDecorView(), GridView.class);
		assertEquals("保存", text(grid, 1));
		tap(grid, 1);
		assertEquals(1, chosen[0]);
		// Choosing an item also dismisses the grid dialog.
		assertFalse(dialog.isShowing());
		// the other constructors take no items: show() says so
		try {
			new GridViewDialog(main, 0).show();
			fail();
		} catch (RuntimeException e) {
			assertEquals("imgRes or itemNameRes can't be null.", e.getMessage());
		}
	}

	@Test
	public void listDialogShowsItsRowsAndReportsTheChoice() {
		// Each row is a map whose "name" key is bound to text1, matching the from and to arrays
		// given here.
		ListDialog dialog = new ListDialog(launch(Main.class), android.R.layout.simple_list_item_1, new String[] { "name" },
				new int[] { android.R.id.text1 });
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (String name : new String[] { "微信", "微博" }) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("name", name);
			rows.add(row);
		}
		dialog.setData(rows);
		dialog.setOnItemClickListener((parent, view, position, id) -> chosen[0] = position);
		dialog.show();
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		assertEquals("微博", text(list, 1));
		tap(list, 1);
		assertEquals(1, chosen[0]);
		// After the choice, the list dialog is closed through its positive button.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void interactiveDialogShowsItsMessageAndReportsTheChoice() {
		// setHandleViews registers the views whose clicks reach the callback. Clicking choice_save
		// hands the callback a string, expected to be that view's label.
		CustomInteractiveDialog dialog = new CustomInteractiveDialog(launch(Main.class), R.layout.dialog_choice, s -> chosen[0] = s);
		dialog.setHandleViews(R.id.choice_share, R.id.choice_save);
		// Passing the dialog itself as the button listener is what lets the negative button
		// dismiss it.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, dialog);
		dialog.show();
		assertEquals("请选择", ((TextView) dialog.findViewById(R.id.choice_message)).getText().toString());
		click(dialog.findViewById(R.id.choice_save));
		assertEquals("保存", chosen[0]);
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
	}
}
