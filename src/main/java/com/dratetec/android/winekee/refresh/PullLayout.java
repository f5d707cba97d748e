package com.dratetec.android.winekee.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container that follows a finger pulling down or up on its content. A drag starts
 * once the finger moved further than the touch slop, more vertically than sideways, in a
 * direction the subclass allows; it counts as far enough at {@link #PULL_THRESHOLD_DP}. What is
 * shown while pulling and what a release does is left to the subclass.
 */
public abstract class PullLayout extends LinearLayout {

	/** Distance, in dp, a finger must travel before a release counts. */
	protected static final int PULL_THRESHOLD_DP = 60;

	private int mTouchSlop;
	private int mThreshold;
	private float mInitialX, mInitialY;
	private boolean mBeingDragged;
	/** True for a pull down, false for a pull up. */
	private boolean mPullDown;

	public PullLayout(Context context) {
		super(context);
		init(context);
	}

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Whether a pull down may start now. */
	protected abstract boolean canPullDown();

	/** Whether a pull up may start now. */
	protected abstract boolean canPullUp();

	/** The finger moved during a drag. */
	protected abstract void onPull(float distance, boolean farEnough);

	/** The finger was lifted at the end of a drag. */
	protected abstract void onRelease(boolean farEnough);

	/** The gesture was cancelled; dragged tells whether a drag was in progress. */
	protected abstract void onPullCancel(boolean dragged);

	/** True for a pull down, false for a pull up (the latest drag). */
	protected final boolean isPullDown() {
		return mPullDown;
	}

	/** Forgets the drag in progress, if any. */
	protected final void stopDrag() {
		mBeingDragged = false;
	}

	/** Moves the content by half the finger distance, so it lags behind the finger. */
	protected final void followPull(float distance) {
		int offset = (int) (distance / 2);
		scrollTo(0, mPullDown ? -offset : offset);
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
				float distance = pullDistance(ev);
				onPull(distance, distance >= mThreshold);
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
			boolean dragged = mBeingDragged;
			mBeingDragged = false;
			onPullCancel(dragged);
			return true;
		default:
			return mBeingDragged;
		}
	}

	/** Starts a drag when the finger moved far enough in an allowed direction; returns the result. */
	private boolean startDragIfPulled(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && canPullDown()) {
			mPullDown = true;
			mBeingDragged = true;
		} else if (dy < 0 && canPullUp()) {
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
		onRelease(pullDistance(ev) >= mThreshold);
	}
}
