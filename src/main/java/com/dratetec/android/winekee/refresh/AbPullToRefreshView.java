package com.dratetec.android.winekee.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * A vertical container around the scrollable view declared inside it in the layout (usually a
 * ListView). Dragging down while that view is at its top shows the header and calls the
 * {@link OnHeaderRefreshListener}; dragging up while it is at its bottom shows the footer and
 * calls the {@link OnFooterLoadListener}. The header or footer stays until
 * {@link #onHeaderRefreshFinish()} or {@link #onFooterLoadFinish()}.
 */
public class AbPullToRefreshView extends PullLayout {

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
	protected boolean canPullDown() {
		return !mHeaderRefreshing && mOnHeaderRefreshListener != null && isContentAtTop();
	}

	@Override
	protected boolean canPullUp() {
		return !mFooterLoading && mOnFooterLoadListener != null && isContentAtBottom();
	}

	@Override
	protected void onPull(float distance, boolean farEnough) {
		if (isPullDown()) {
			mHeaderView.show(false, farEnough ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	protected void onPullCancel(boolean dragged) {
		if (dragged && isPullDown() && !mHeaderRefreshing) {
			mHeaderView.hide();
		}
	}

	@Override
	protected void onRelease(boolean farEnough) {
		if (isPullDown()) {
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
