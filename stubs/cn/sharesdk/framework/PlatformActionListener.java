/*
 * Plain stand-in for ShareSDK (the third-party sign-in and sharing service), which cannot be had
 * for this build. It offers only the members the app calls; sign-in and sharing always fail.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Receives the outcome of a platform action, on the main thread.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
