/*
 * Plain stand-in for ShareSDK (the third-party sign-in and sharing service), which cannot be had
 * for this build. It offers only the members the app calls; sign-in and sharing always fail.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers messages to a {@link Handler.Callback} on the main thread.
 */
public class UIHandler {

	private static Handler handler;

	private static synchronized Handler mainHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Object[] pair = (Object[]) msg.obj;
					Message original = (Message) pair[0];
					((Handler.Callback) pair[1]).handleMessage(original);
				}
			};
		}
		return handler;
	}

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return sendMessage(msg, callback);
	}

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		Handler h = mainHandler();
		return h.sendMessage(h.obtainMessage(0, new Object[] { msg, callback }));
	}
}
