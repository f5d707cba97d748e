package com.dratetec.android.winekee.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The footer of {@link AbPullToRefreshView}: the loading spinner of {@link AbLoadingView}, hidden
 * when idle.
 */
public class AbListViewFooter extends AbLoadingView {

	public AbListViewFooter(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		getFooterProgressBar().setIndeterminateDrawable(drawable);
	}

	void show() {
		setVisibility(View.VISIBLE);
	}

	void hide() {
		setVisibility(View.GONE);
	}
}
