/*
 * Reads the device's last known location from whichever enabled provider best matches a
 * coarse-accuracy, low-power criteria built once in the constructor. No updates are ever
 * registered, so the listener callbacks do nothing and getLocation returns only a cached fix.
 */
package com.torritor.android.service;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationManagerService implements LocationListener { 

	
	private Context mContext;
	private LocationManager mLocationManager;
	private Criteria mCriteria;
	
	public LocationManagerService(Context context) {
		mContext=context;
		mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE); 
		mCriteria = new Criteria();
		//大致的经纬度
		mCriteria.setAccuracy(Criteria.ACCURACY_COARSE); 
		mCriteria.setAltitudeRequired(false);
		mCriteria.setBearingRequired(false);
		//设置允许产生资费
		mCriteria.setCostAllowed(true);
		mCriteria.setPowerRequirement(Criteria.POWER_LOW);
	}
	
	public Location getLocation() {
		Location location=null;
		// Passing true limits the choice to enabled providers, so provider is null when none is
		// available and null is returned. getLastKnownLocation can also give null when the chosen
		// provider has no cached fix.
		String provider = mLocationManager.getBestProvider(mCriteria, true);
		if(provider!=null)
			location= mLocationManager.getLastKnownLocation(provider);
		return location;
	}
	
	@Override 
	public void onLocationChanged(Location location) { 
	 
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
}
