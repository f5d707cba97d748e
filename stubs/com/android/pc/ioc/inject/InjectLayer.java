/*
 * Stand-in for the android-ioc library (com.android.pc.ioc), which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The activity's layout; with parent, it is inflated into that view of the InjectPLayer layout. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
	int value();

	int parent() default -1;
}
