/*
 * Stand-in for the android-ioc library (com.android.pc.ioc), which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Routes the listed listeners of a view to the named method of the declaring class. */
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectBinder {
	Class<?>[] listeners();

	String method();
}
