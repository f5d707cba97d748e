package com.dratetec.android.winekee.refresh.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container around one scrollable view. Dragging down while the view is at its top
 * refreshes from the start; dragging up while it is at its bottom refreshes from the end. A drag
 * counts once it is longer than {@link #PULL_THRESHOLD_DP} and is released. Which directions are
 * allowed is set with {@link #setMode(Mode)}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Distance, in dp, a finger must travel before a release starts a refresh. */
	private static final int PULL_THRESHOLD_DP = 60;

	public enum Mode {
		/** Only a pull down at the top refreshes. */
		PULL_FROM_START,
		/** Only a pull up at the bottom refreshes. */
		PULL_FROM_END,
		/** Both directions refresh. */
		BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;

	private final int mTouchSlop;
	private final int mThreshold;
	private float mInitialX, mInitialY;
	private boolean mBeingDragged;
	/** The direction of the drag in progress: PULL_FROM_START or PULL_FROM_END. */
	private Mode mDragMode;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Builds the view that is wrapped. */
	protected abstract T createRefreshableView(Context context);

	/** True when the wrapped view shows its first row completely. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its last row completely. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the progress while a refresh runs or a pull is in progress. */
	protected abstract void onPullStateChanged(Mode direction, int state);

	/** No pull in progress. */
	protected static final int STATE_RESET = 0;
	/** Pulled, not yet far enough. */
	protected static final int STATE_PULLING = 1;
	/** Pulled far enough; releasing will refresh. */
	protected static final int STATE_RELEASE_TO_REFRESH = 2;
	/** The listener has been told; waiting for onRefreshComplete. */
	protected static final int STATE_REFRESHING = 3;

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** The direction of the latest refresh. */
	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Ends the refresh in progress, if any, and hides its progress. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		scrollTo(0, 0);
		onPullStateChanged(mCurrentMode, STATE_RESET);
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
			// Nothing below took the touch: follow it here.
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfPulled(ev);
			}
			if (mBeingDragged) {
				followDrag(ev);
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
				scrollTo(0, 0);
				if (!mRefreshing) {
					onPullStateChanged(mDragMode, STATE_RESET);
				}
			}
			return true;
		default:
			return mBeingDragged;
		}
	}

	/** Starts a drag when the finger moved far enough in an allowed direction; returns the result. */
	private boolean startDragIfPulled(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
			mDragMode = Mode.PULL_FROM_START;
			mBeingDragged = true;
		} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
			mDragMode = Mode.PULL_FROM_END;
			mBeingDragged = true;
		}
		return mBeingDragged;
	}

	private float pullDistance(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		return mDragMode == Mode.PULL_FROM_START ? Math.max(0, dy) : Math.max(0, -dy);
	}

	private void followDrag(MotionEvent ev) {
		float distance = pullDistance(ev);
		// Half the finger distance, so the content lags behind the finger.
		int offset = (int) (distance / 2);
		scrollTo(0, mDragMode == Mode.PULL_FROM_START ? -offset : offset);
		onPullStateChanged(mDragMode, distance >= mThreshold ? STATE_RELEASE_TO_REFRESH
				: STATE_PULLING);
	}

	private void finishDrag(MotionEvent ev) {
		mBeingDragged = false;
		scrollTo(0, 0);
		if (pullDistance(ev) >= mThreshold) {
			mRefreshing = true;
			mCurrentMode = mDragMode;
			onPullStateChanged(mCurrentMode, STATE_REFRESHING);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			} else {
				onRefreshComplete();
			}
		} else {
			onPullStateChanged(mDragMode, STATE_RESET);
		}
	}
}
