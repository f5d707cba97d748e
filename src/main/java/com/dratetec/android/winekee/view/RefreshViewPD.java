package com.dratetec.android.winekee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.dratetec.android.winekee.refresh.PullLayout;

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
public class RefreshViewPD extends PullLayout {

	public interface OnSnapListener {
		void onSnapToBottom(int id);

		void onSnapToTop(int id);
	}

	private final List<OnSnapListener> mListeners = new ArrayList<OnSnapListener>();
	private boolean mPullDownOpen;
	private boolean mPullUpOpen;
	private ListView mListView;

	public RefreshViewPD(Context context) {
		super(context);
	}

	public RefreshViewPD(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	protected boolean canPullDown() {
		return mPullDownOpen && !canContentScroll(-1);
	}

	@Override
	protected boolean canPullUp() {
		return mPullUpOpen && !canContentScroll(1);
	}

	@Override
	protected void onPull(float distance, boolean farEnough) {
		followPull(distance);
	}

	@Override
	protected void onPullCancel(boolean dragged) {
		scrollTo(0, 0);
	}

	@Override
	protected void onRelease(boolean farEnough) {
		scrollTo(0, 0);
		if (!farEnough) {
			return;
		}
		// Copy, so a listener may add listeners while being called.
		List<OnSnapListener> listeners = new ArrayList<OnSnapListener>(mListeners);
		for (OnSnapListener listener : listeners) {
			if (isPullDown()) {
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
