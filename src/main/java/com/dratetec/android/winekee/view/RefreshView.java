package com.dratetec.android.winekee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The vertical container around the list of My notes; the screen only looks it up.
 */
public class RefreshView extends LinearLayout {

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
}
