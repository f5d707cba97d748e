package com.torritor.android.util;

import java.net.URLEncoder;

public class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String getFormatString(String format, Object... args) {
		return String.format(format, args);
	}

	/** The text URL-encoded as UTF-8. */
	public static String getUTF8Format(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Each argument URL-encoded as UTF-8, then put into the format. */
	public static String format2UTF8(String format, String... args) {
		Object[] encoded = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			encoded[i] = getUTF8Format(args[i]);
		}
		return String.format(format, encoded);
	}
}
