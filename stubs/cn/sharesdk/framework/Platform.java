/*
 * Plain stand-in for ShareSDK (the third-party sign-in and sharing service), which cannot be had
 * for this build. It offers only the members the app calls; sign-in and sharing always fail.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A sign-in and sharing platform. Accounts are never valid, and {@link #showUser(String)} and
 * {@link #share(ShareParams)} report {@link PlatformActionListener#onError} on the main thread.
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int SHARE_WEBPAGE = 4;

	/** The action number reported for a share. */
	private static final int SHARE_ACTION = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public void SSOSetting(boolean disable) {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		reportUnavailable(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		reportUnavailable(SHARE_ACTION);
	}

	private void reportUnavailable(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, new IllegalStateException(
						getName() + ": the ShareSDK service is not available in this build"));
			}
		});
	}

	/**
	 * What to share.
	 */
	public static class ShareParams {
		private String title;
		private String text;
		private int shareType;
		private String url;
		private String imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
