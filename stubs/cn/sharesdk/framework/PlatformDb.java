/*
 * Plain stand-in for ShareSDK (the third-party sign-in and sharing service), which cannot be had
 * for this build. It offers only the members the app calls; sign-in and sharing always fail.
 */
package cn.sharesdk.framework;

/**
 * Stored account data of a platform. Nobody is ever signed in, so there is no user id.
 */
public class PlatformDb {

	public String getUserId() {
		return null;
	}
}
