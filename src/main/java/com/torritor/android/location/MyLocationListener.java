/*
 * Callback for coordinate reports; the flag is false for cached last-known fixes.
 */
package com.torritor.android.location;

public interface MyLocationListener {
	
	public void onLocationChanged(double latitude, double longitude, boolean isRealTime);
}
