/*
 * Stand-in for the android-ioc library (com.android.pc.ioc), which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.android.pc.ioc.internet;

/** Answer of FastHttp.ajax, on the main thread: stop() first; callBack only if stop() is false. */
public interface AjaxCallBack {
	void callBack(ResponseEntity entity);

	boolean stop();
}
