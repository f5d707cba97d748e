/*
 * Checks that an address has a name, an @ and at least one dotted domain part; null fails.
 */
package com.torritor.android.util;

import java.util.regex.Pattern;

public class RegexUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
