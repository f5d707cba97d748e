package com.dratetec.android.winekee.refresh.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dratetec.android.winekee.refresh.PullLayout;

/**
 * A vertical container around one scrollable view. Dragging down while the view is at its top
 * refreshes from the start; dragging up while it is at its bottom refreshes from the end. A drag
 * counts once it is longer than {@link #PULL_THRESHOLD_DP} and is released. Which directions are
 * allowed is set with {@link #setMode(Mode)}.
 */
public abstract class PullToRefreshBase<T extends View> extends PullLayout {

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

	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		stopDrag();
		scrollTo(0, 0);
		onPullStateChanged(mCurrentMode, STATE_RESET);
	}

	/** The direction of the drag in progress: PULL_FROM_START or PULL_FROM_END. */
	private Mode dragMode() {
		return isPullDown() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
	}

	@Override
	protected boolean canPullDown() {
		return !mRefreshing && mMode.allowsStart() && isReadyForPullStart();
	}

	@Override
	protected boolean canPullUp() {
		return !mRefreshing && mMode.allowsEnd() && isReadyForPullEnd();
	}

	@Override
	protected void onPull(float distance, boolean farEnough) {
		followPull(distance);
		onPullStateChanged(dragMode(), farEnough ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
	}

	@Override
	protected void onPullCancel(boolean dragged) {
		if (dragged) {
			scrollTo(0, 0);
			if (!mRefreshing) {
				onPullStateChanged(dragMode(), STATE_RESET);
			}
		}
	}

	@Override
	protected void onRelease(boolean farEnough) {
		scrollTo(0, 0);
		if (farEnough) {
			mRefreshing = true;
			mCurrentMode = dragMode();
			onPullStateChanged(mCurrentMode, STATE_REFRESHING);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			} else {
				onRefreshComplete();
			}
		} else {
			onPullStateChanged(dragMode(), STATE_RESET);
		}
	}
}
