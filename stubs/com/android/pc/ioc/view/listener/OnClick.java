/*
 * Stand-in for the android-ioc library (com.android.pc.ioc), which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.android.pc.ioc.view.listener;

/** Marks a click binder in InjectBinder.listeners. */
public final class OnClick {
	private OnClick() {
	}
}
