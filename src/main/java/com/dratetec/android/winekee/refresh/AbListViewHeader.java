/*
 * Builds the pull-to-refresh header in code as a centered horizontal row: a small spinner, then
 * dark-grey 14sp text, with 10dp of padding above and below. It starts hidden. AbPullToRefreshView
 * uses show to set the text and the spinner's visibility, and hide to collapse the header again.
 */
package com.dratetec.android.winekee.refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header of {@link AbPullToRefreshView}: a spinner and a line of text, hidden when idle.
 */
public class AbListViewHeader extends LinearLayout {

	private ProgressBar headerProgressBar;
	private TextView tipsTextView;

	public AbListViewHeader(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Converts 10dp to pixels for the screen density; at density 2.0 pad is 20 px, and the
		// cast drops any fraction.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		setPadding(0, pad, 0, pad);
		headerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tipsTextView = new TextView(context);
		tipsTextView.setTextColor(Color.DKGRAY);
		tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// The same pad becomes the gap between the spinner and the text.
		tipsTextView.setPadding(pad, 0, 0, 0);
		addView(headerProgressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(tipsTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// GONE, not INVISIBLE, so the header takes no height until a pull begins.
		setVisibility(View.GONE);
	}

	/**
	 * Replaces only the spinner's indeterminate animation.
	 */
	public void setHeaderProgressBarDrawable(Drawable drawable) {
		headerProgressBar.setIndeterminateDrawable(drawable);
	}

	/** Shows the header with the given text, with or without the spinner. */
	void show(boolean spinning, String tips) {
		// AbPullToRefreshView passes false while the user is still dragging, which shows the text
		// alone, and true once a refresh starts.
		headerProgressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
		tipsTextView.setText(tips);
		setVisibility(View.VISIBLE);
	}

	/**
	 * GONE lets the content below take back the header's height.
	 */
	void hide() {
		setVisibility(View.GONE);
	}
}
