/*
 * Lays its children side by side, each as wide as the group, and scrolls so that one page fills
 * the view. A Scroller animates moves between pages: snapToScreen clamps the page, starts the
 * scroll and tells the listener at once, and computeScroll advances it frame by frame. A
 * horizontal drag of more than 20 px is taken from the children. On release, a drag of more than a
 * quarter of the width moves one page.
 */
package com.dratetec.android.winekee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each; a swipe or snapToScreen moves to a page and
 * tells the listener.
 */
public class HorizontalScrollNavigation extends ViewGroup {

	public interface OnViewChangeListener {
		void OnViewChange(int view);
	}

	private final Scroller scroller;
	private OnViewChangeListener listener;
	private int currentScreen;
	private float downX;

	public HorizontalScrollNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	public void snapToScreen(int screen) {
		// Clamps to 0 through childCount − 1; with no children the result is 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = screen * getWidth() - getScrollX();
		// The duration in ms equals the distance in px: a 300 px move takes 300 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		currentScreen = screen;
		invalidate();
		if (listener != null) {
			// The listener is told as the scroll starts, even when the page did not change.
			listener.OnViewChange(currentScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame until the Scroller reports that it has finished.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the group's own specs, so each page is as large as the group.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Jumps to the current page's offset; for example, page 2 at width 480 gives 960.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			return false;
		}
		// 20 is a raw pixel count, not scaled by density.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// Integer quarter of the width. Example: at width 480, a move of −150 px passes −120
			// and goes to the next page, while 100 px either way stays put.
			if (dx < -getWidth() / 4) {
				snapToScreen(currentScreen + 1);
			} else if (dx > getWidth() / 4) {
				snapToScreen(currentScreen - 1);
			}
			break;
		}
		// Answering true to every event keeps the moves and the release after a down coming here.
		return true;
	}
}
