package com.dratetec.android.winekee.utils;

/**
 * Small helpers for values of unknown type.
 */
public class Tools {

	/** The value as text; "" for null. */
	public static String formatString(Object o) {
		return o == null ? "" : o.toString();
	}
}
