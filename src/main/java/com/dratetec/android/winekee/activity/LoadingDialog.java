/*
 * Shows the dialog_loading layout in a dialog of the caller's theme; a touch outside does not
 * close it, so the code that showed it has to dismiss it when its request ends.
 */
package com.dratetec.android.winekee.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dratetec.android.winekee.R;

/**
 * The "loading" spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
