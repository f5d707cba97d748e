/*
 * Plain stand-in for ShareSDK (the third-party sign-in and sharing service), which cannot be had
 * for this build. It offers only the members the app calls; sign-in and sharing always fail.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Start and stop calls; the stand-in keeps no state.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
