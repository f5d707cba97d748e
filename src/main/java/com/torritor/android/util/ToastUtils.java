/*
 * Shows toasts: a short one from a string resource and a long one from plain text.
 */
package com.torritor.android.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void shortShow(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void longShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
