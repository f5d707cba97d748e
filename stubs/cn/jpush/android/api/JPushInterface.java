/*
 * Plain stand-in for JPush (the push-notification service), which cannot be had for this build.
 * It offers only the members the app calls; no message is ever pushed, so turning push on or off
 * changes nothing here (the app keeps the choice itself).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}
}
