/*
 * Writes an editor's pending changes at once and returns whether they were stored.
 */
package com.dratetec.android.winekee.utils;

import android.content.SharedPreferences;

/**
 * Saves an editor's changes.
 */
public class SharePreferenceDelegate {

	public static boolean commit(SharedPreferences.Editor editor) {
		return editor.commit();
	}
}
