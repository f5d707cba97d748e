/*
 * Wraps a ListView for the pull-to-refresh base. It reports when the list sits at its very top or
 * bottom, so a pull may start, and it turns each pull state into the text and spinner of a loading
 * row. The header row answers pulls from the start and the footer row answers pulls from the end.
 * Both rows keep their content hidden until a state shows it, and any other state hides both at
 * once.
 */
package com.dratetec.android.winekee.refresh.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that can be pulled to refresh. The inner ListView carries one header row (the
 * "loading" row shown while refreshing from the top), so item positions given to its listeners
 * are one more than the adapter positions. A footer row shows the loading state at the bottom.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * Filled in by createRefreshableView, which the base constructor calls; these fields have no
	 * initializer, so the values set then are kept.
	 */
	private LoadingRow mHeader;
	private LoadingRow mFooter;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		mHeader = new LoadingRow(context);
		mFooter = new LoadingRow(context);
		// isSelectable false keeps the loading rows from being clicked or selected as items.
		listView.addHeaderView(mHeader, null, false);
		listView.addFooterView(mFooter, null, false);
		// The idle rows have no height; no divider should mark them.
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// With no children the list is empty or not laid out yet, so a pull down is allowed.
		if (lv.getChildCount() == 0) {
			return true;
		}
		// Position 0 is the header row, so the list is at its top only when that row is on screen
		// with its top at or below the top padding.
		return lv.getFirstVisiblePosition() == 0
				&& lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		int childCount = lv.getChildCount();
		if (childCount == 0) {
			return true;
		}
		// getCount includes the header and footer rows, so the last position is the footer.
		// Example: height 800 and bottom padding 0 need the last child's bottom at 800 or above.
		return lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& lv.getChildAt(childCount - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	@Override
	protected void onPullStateChanged(Mode direction, int state) {
		// The base passes either the direction of the current drag or that of the latest refresh;
		// that direction picks the header or the footer.
		boolean start = direction == Mode.PULL_FROM_START;
		LoadingRow row = start ? mHeader : mFooter;
		switch (state) {
		case STATE_PULLING:
			row.show(false, start ? "下拉刷新" : "上拉加载更多");
			break;
		case STATE_RELEASE_TO_REFRESH:
			row.show(false, start ? "松开刷新" : "松开加载更多");
			break;
		case STATE_REFRESHING:
			// The spinner shows only while a refresh runs; the pulling states show text alone.
			row.show(true, "加载中…");
			break;
		default:
			// A reset hides both rows, whichever direction it was given.
			mHeader.hide();
			mFooter.hide();
			break;
		}
	}

	/** A row with a small spinner and a line of text; its content is hidden when idle. */
	private static class LoadingRow extends LinearLayout {
		private final LinearLayout content;
		private final ProgressBar progress;
		private final TextView text;

		LoadingRow(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			content = new LinearLayout(context);
			content.setOrientation(LinearLayout.HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			content.setPadding(0, pad, 0, pad);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			text = new TextView(context);
			text.setTextColor(Color.DKGRAY);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setPadding(pad, 0, 0, 0);
			content.addView(progress, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			content.addView(text, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			content.setVisibility(View.GONE);
			addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		void show(boolean spinning, String message) {
			progress.setVisibility(spinning ? View.VISIBLE : View.GONE);
			text.setText(message);
			content.setVisibility(View.VISIBLE);
		}

		void hide() {
			content.setVisibility(View.GONE);
		}
	}
}
