package com.dratetec.android.winekee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical container that reports pulls on its content. Once opened with {@link #openPullDown()},
 * dragging down while the content is at its top calls {@link OnSnapListener#onSnapToTop(int)};
 * once opened with {@link #openPullUp()}, dragging up while it is at its bottom calls
 * {@link OnSnapListener#onSnapToBottom(int)}. The int passed is this view's id. The content is
 * the ListView given to {@link #setListViewScrollListener(ListView)} (and any scrolling views
 * between it and this container), or else the first child.
 */
public class RefreshViewPD extends LinearLayout {

	/** Distance, in dp, a finger must travel before a release is reported. */
	private static final int PULL_THRESHOLD_DP = 60;

	public interface OnSnapListener {
		void onSnapToBottom(int id);

		void onSnapToTop(int id);
	}

	private final List<OnSnapListener> mListeners = new ArrayList<OnSnapListener>();
	private boolean mPullDownOpen;
	private boolean mPullUpOpen;
	private ListView mListView;

	private int mTouchSlop;
	private int mThreshold;
	private float mInitialX, mInitialY;
	private boolean mBeingDragged;
	private boolean mPullDown;

	public RefreshViewPD(Context context) {
		super(context);
		init(context);
	}

	public RefreshViewPD(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Allows the pull up at the bottom. */
	public void openPullUp() {
		mPullUpOpen = true;
	}

	/** Allows the pull down at the top. */
	public void openPullDown() {
		mPullDownOpen = true;
	}

	/** Sets the list whose position decides whether the content is at its top or bottom. */
	public void setListViewScrollListener(ListView listView) {
		mListView = listView;
	}

	public void addOnSnapListener(OnSnapListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfPulled(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A pull that arrives without any move in between still counts.
			if (!mBeingDragged && startDragIfPulled(ev)) {
				finishDrag(ev);
				return true;
			}
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfPulled(ev);
			}
			if (mBeingDragged) {
				// Half the finger distance, so the content lags behind the finger.
				int offset = (int) (pullDistance(ev) / 2);
				scrollTo(0, mPullDown ? -offset : offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mBeingDragged) {
				startDragIfPulled(ev);
			}
			if (mBeingDragged) {
				finishDrag(ev);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			scrollTo(0, 0);
			return true;
		default:
			return mBeingDragged;
		}
	}

	private boolean startDragIfPulled(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mPullDownOpen && !canContentScroll(-1)) {
			mPullDown = true;
			mBeingDragged = true;
		} else if (dy < 0 && mPullUpOpen && !canContentScroll(1)) {
			mPullDown = false;
			mBeingDragged = true;
		}
		return mBeingDragged;
	}

	private float pullDistance(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		return mPullDown ? Math.max(0, dy) : Math.max(0, -dy);
	}

	private void finishDrag(MotionEvent ev) {
		mBeingDragged = false;
		scrollTo(0, 0);
		if (pullDistance(ev) < mThreshold) {
			return;
		}
		// Copy, so a listener may add listeners while being called.
		List<OnSnapListener> listeners = new ArrayList<OnSnapListener>(mListeners);
		for (OnSnapListener listener : listeners) {
			if (mPullDown) {
				listener.onSnapToTop(getId());
			} else {
				listener.onSnapToBottom(getId());
			}
		}
	}

	/**
	 * Whether the content can still scroll in the direction (-1 up, 1 down): the list itself, or
	 * any scrolling view between it and this container.
	 */
	private boolean canContentScroll(int direction) {
		if (mListView == null) {
			View child = getChildCount() > 0 ? getChildAt(0) : null;
			return child != null && child.canScrollVertically(direction);
		}
		if (listCanScroll(mListView, direction)) {
			return true;
		}
		ViewParent parent = mListView.getParent();
		while (parent instanceof View && parent != this) {
			if (((View) parent).canScrollVertically(direction)) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	private static boolean listCanScroll(ListView lv, int direction) {
		int childCount = lv.getChildCount();
		if (childCount == 0) {
			return false;
		}
		if (direction < 0) {
			return lv.getFirstVisiblePosition() > 0
					|| lv.getChildAt(0).getTop() < lv.getPaddingTop();
		}
		return lv.getLastVisiblePosition() < lv.getCount() - 1
				|| lv.getChildAt(childCount - 1).getBottom() > lv.getHeight() - lv.getPaddingBottom();
	}
}
