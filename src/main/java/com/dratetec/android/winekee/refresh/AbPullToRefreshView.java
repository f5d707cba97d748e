package com.dratetec.android.winekee.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A vertical container around the scrollable view declared inside it in the layout (usually a
 * ListView). Dragging down while that view is at its top shows the header and calls the
 * {@link OnHeaderRefreshListener}; dragging up while it is at its bottom shows the footer and
 * calls the {@link OnFooterLoadListener}. The header or footer stays until
 * {@link #onHeaderRefreshFinish()} or {@link #onFooterLoadFinish()}.
 */
public class AbPullToRefreshView extends LinearLayout {

	/** Distance, in dp, a finger must travel before a release refreshes or loads. */
	private static final int PULL_THRESHOLD_DP = 60;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	/** The scrollable child from the layout. */
	private View mContentView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	private int mTouchSlop;
	private int mThreshold;
	private float mInitialX, mInitialY;
	private boolean mBeingDragged;
	/** True for a pull down, false for a pull up. */
	private boolean mPullDown;
	private boolean mHeaderRefreshing;
	private boolean mFooterLoading;

	public AbPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new AbListViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentView = getChildCount() > 0 ? getChildAt(0) : null;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				mContentView = getChildAt(i);
				break;
			}
		}
		if (mContentView != null) {
			LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
			if (lp != null && lp.height == LayoutParams.MATCH_PARENT) {
				// Leave room for the footer below the content.
				lp.height = 0;
				lp.weight = 1;
				mContentView.setLayoutParams(lp);
			}
		}
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/** Hides the header after a refresh. */
	public void onHeaderRefreshFinish() {
		mHeaderRefreshing = false;
		mHeaderView.hide();
	}

	/** Hides the footer after a load. */
	public void onFooterLoadFinish() {
		mFooterLoading = false;
		mFooterView.hide();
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
			if (mBeingDragged && mPullDown) {
				mHeaderView.show(false, pullDistance(ev) >= mThreshold ? "松开刷新" : "下拉刷新");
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
			if (mBeingDragged) {
				mBeingDragged = false;
				if (mPullDown && !mHeaderRefreshing) {
					mHeaderView.hide();
				}
			}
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
		if (dy > 0 && !mHeaderRefreshing && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullDown = true;
			mBeingDragged = true;
		} else if (dy < 0 && !mFooterLoading && mOnFooterLoadListener != null
				&& isContentAtBottom()) {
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
		boolean farEnough = pullDistance(ev) >= mThreshold;
		if (mPullDown) {
			if (farEnough) {
				mHeaderRefreshing = true;
				mHeaderView.show(true, "正在刷新…");
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else {
				mHeaderView.hide();
			}
		} else if (farEnough) {
			mFooterLoading = true;
			mFooterView.show();
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	private boolean isContentAtTop() {
		if (mContentView instanceof AbsListView) {
			AbsListView lv = (AbsListView) mContentView;
			if (lv.getChildCount() == 0) {
				return true;
			}
			return lv.getFirstVisiblePosition() == 0
					&& lv.getChildAt(0).getTop() >= lv.getPaddingTop();
		}
		return mContentView == null || !mContentView.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AbsListView) {
			AbsListView lv = (AbsListView) mContentView;
			int childCount = lv.getChildCount();
			if (childCount == 0) {
				return true;
			}
			return lv.getLastVisiblePosition() >= lv.getCount() - 1
					&& lv.getChildAt(childCount - 1).getBottom() <= lv.getHeight()
							- lv.getPaddingBottom();
		}
		return mContentView == null || !mContentView.canScrollVertically(1);
	}
}
