/*
 * Keeps one process-wide instance that passes each location fix to every registered listener.
 * Registering the first listener starts updates from the best enabled provider for the criteria
 * and arms a time-out message; live fixes are forwarded with the real-time flag set. When the
 * time-out fires, the best provider's last known location, if any, is delivered with the flag
 * cleared, and the service stops, which also drops every listener. Each getInstance call replaces
 * the stored context, and the system location manager is fetched lazily on first use.
 */
package com.torritor.android.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MyLocationManager implements LocationListener {
	private static MyLocationManager mInstance = null;
	private static Context mContext;
	
	private boolean mLocationServiceWorking = false;
	/**
	 * Seconds; the time-out message is posted 120 * 1000 = 120000 ms after the service starts.
	 */
	private int mTimeOut = 120;
	/**
	 * Minimum update interval in milliseconds (30 s) passed to requestLocationUpdates; changing it
	 * affects only the next start.
	 */
	private long mMinTime = 30* 1000;
	private float mMinDistance = 10;
	
	private Criteria mCriteria;
	private final static int TIMEOUT_FLAG = 1;
	private LocationManager mLocationManager;
	
	private List<MyLocationListener> mListeners;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the instance, so the
	 * time-out callback runs on that thread.
	 */
	private Handler mTimeOutHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIMEOUT_FLAG:
					String provider = getBestProvider();
					Location lastLocation = provider == null ? null : getLocationManager().getLastKnownLocation(provider);
					if (lastLocation != null) {
						MyLocationManager.this.onLocationChanged(lastLocation.getLatitude(), lastLocation.getLongitude(), false);
					}
					// Stopping also clears the listener list, so listeners must register again to
					// hear later fixes.
					stopProvideLocationService();
					break;
				default:
					break;
			}
		}
	};


	private MyLocationManager() {
		mListeners = new ArrayList<MyLocationListener>();
	}
	
	/**
	 * The instance is reused but its context is overwritten; the system location manager keeps
	 * whichever context was current at its first lookup.
	 */
	public static MyLocationManager getInstance(Context context) {
		if (mInstance == null)
			mInstance = new MyLocationManager();
		mContext = context;
		return mInstance;
	}

	@Override
	public void onLocationChanged(Location location) {
		MyLocationManager.this.onLocationChanged(location.getLatitude(), location.getLongitude(), true);
	}
	
	private void onLocationChanged(double latitude, double longitude, boolean isRealTime) {
		for (MyLocationListener listener : mListeners) {
			listener.onLocationChanged(latitude, longitude, isRealTime);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	public void registerLocationListener(MyLocationListener listener) {
		// Duplicate registrations are ignored, so a listener hears each fix once.
		if (mListeners.contains(listener)) 
			return;
		mListeners.add(listener);
		
		// Only a registration while idle starts a session; later ones join the running session and
		// its pending time-out.
		if (!mLocationServiceWorking) {
			startProvideLocationService();
		}
	}
	
	public boolean unregisterLocationListener(MyLocationListener listener) {
		// Updates keep running even when this empties the list, until the time-out or an explicit
		// stop.
		return mListeners.remove(listener);
	}
	
	private void startProvideLocationService() {
		mLocationServiceWorking = true;
		String provider = getBestProvider();
		// With every provider switched off there is none to ask; the time-out still ends the wait.
		if (provider != null) {
			getLocationManager().requestLocationUpdates(provider, mMinTime, mMinDistance, this);
		}
		
		//When the timeout fires, report the last known location and stop the service
		mTimeOutHandler.sendEmptyMessageDelayed(TIMEOUT_FLAG, mTimeOut * 1000);
	}
	
	public String getBestProvider(){
		// Passing true limits the choice to enabled providers, so the result is null when none
		// qualifies.
		return getLocationManager().getBestProvider(mCriteria==null?getDefaultCriteria():mCriteria, true);
	}
	
	private LocationManager getLocationManager() {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		}
		return mLocationManager;
	}
	
	public void stopProvideLocationService() {
		getLocationManager().removeUpdates(this);
		mTimeOutHandler.removeMessages(TIMEOUT_FLAG);
		mListeners.clear();
		
		mLocationServiceWorking = false;
	}
	
	private Criteria getDefaultCriteria() {
        Criteria defaultCriteria = new Criteria();
        defaultCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
        defaultCriteria.setAltitudeRequired(false);
        defaultCriteria.setBearingRequired(false);
        defaultCriteria.setCostAllowed(true);
        defaultCriteria.setPowerRequirement(Criteria.POWER_LOW);
        return defaultCriteria;
    }
	
	/*******************setters********************/

	public void setCriteria(Criteria criteria) {
		this.mCriteria = criteria;
	}
	public void setMinTime(long minTime) {
		this.mMinTime = minTime;
	}
	public void setMinDistance(float minDistance) {
		this.mMinDistance = minDistance;
	}
	
}
