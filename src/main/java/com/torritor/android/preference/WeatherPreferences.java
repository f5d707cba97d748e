/*
 * Wraps one private shared-preferences file holding the weather settings: agreement acceptance,
 * refresh time, temperature unit, location id and name, auto-locate, and a pending change flag.
 * One instance is kept per process, bound to the context of the first getInstance call. Getters
 * fall back to defaults when a key is absent, and setters write through an editor and commit
 * synchronously, most returning the commit result. The change flag lets one component record what
 * changed, location, unit or refresh interval, for another to read and then reset to -1.
 */
package com.torritor.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

//weather preferences
public class WeatherPreferences {
	private static final String TAG = "WeatherPreferences";
	/**
	 * Held for the life of the singleton; only the first caller's context is kept.
	 */
	private Context m_Context = null;
	
    /**
     * Name of the one preference file that every accessor reads and writes.
     */
    private static final String WEATHER_PREFERENCE = "weather_preference";
    private static WeatherPreferences m_Instance = null;
    
    private static final String KEY_AGREEMENT = "weather_agreement";
	private static final String KEY_TIME_UPDATE = "time_update";
	private static final String KEY_TEMP_FMT = "temp_fmt";
    private static final String KEY_LOCATION = "weather_location";
    private static final String KEY_LOCATION_NAME = "weather_location_name";
    private static final String KEY_AUTO_LOCATE = "auto_locate";
    private static final String KEY_WEATHER_CHANGED = "weather_change";
    
    /**
     * Returned by getLocation until a location has been stored.
     */
    private static final String DEFAULT_LOCATION = "2151849";
    private static final boolean DEFAULT_IS_AUTO_LOCATE = true;
    /**
     * Means no change is pending; resetWeatherChangeFlag writes it back after a reader has handled
     * a change.
     */
    private static final int DEFAULT_WEATHER_CHANGED_FLAG = -1;
    
    /**
     * Values stored under the change flag; readers compare getWeatherChangeFlag against these.
     */
    public static final int WEATHER_LOCATION_CHANGED = 1;
    public static final int WEATHER_TEMP_UNIT_CHANGED = 2;
    public static final int WEATHER_REFRESH_INTERVAL_CHANGED = 3;

	private SharedPreferences mPreferences;
    
    private WeatherPreferences(Context context)
    {
    	m_Context = context;
    	mPreferences = m_Context.getSharedPreferences(WEATHER_PREFERENCE, Context.MODE_PRIVATE);
    }
    
    /**
     * Get instance
     * @param context : Need the context
     * @return Instance
     */
    public static synchronized WeatherPreferences getInstance(Context context)
	{
    	// Once the instance exists, later context arguments are ignored.
    	if(null == m_Instance)
    	{
    		m_Instance = new WeatherPreferences(context);
    	}
    	
		return m_Instance;
	}
    
    /**
     * Set whether the agreement is accepted
     * @param bIsAccept : True for Accept
     */
    public void setAccpetAgreement
    				(final boolean bIsAccept)
    {
    	// Opens the same file that mPreferences points to, so getAcceptAgreement sees this write.
    	SharedPreferences prefer = m_Context.getSharedPreferences(
                WEATHER_PREFERENCE, Context.MODE_PRIVATE);
    	SharedPreferences.Editor settingEditor = prefer.edit();
    	settingEditor.putBoolean(KEY_AGREEMENT, bIsAccept);
    	// The commit result is not returned, so callers cannot tell whether the write succeeded.
    	settingEditor.commit();
    }
    
    /**
     * Get the agreement 
     * @return
     */
    public boolean getAcceptAgreement()
    {
    	// Reads false until acceptance has been stored.
    	boolean bIsAccept = mPreferences.getBoolean(KEY_AGREEMENT, false);
    	return bIsAccept;
    }
    
    /**
     * The setting time update
     * @param nTime
     */
    public void setTimeUpdate(final int nTime)
    {
    	SharedPreferences.Editor settingEditor = mPreferences.edit();
    	settingEditor.putInt(KEY_TIME_UPDATE, nTime);
    	settingEditor.commit();
    }
    
    /**
     * Get the time update
     * @return
     */
    public int getTimeUpdate()
    {
    	// Yields 30 when setTimeUpdate has never been called.
    	int nTimeUpdate = mPreferences.getInt(KEY_TIME_UPDATE, 30);
    	return nTimeUpdate;
    }
    
    /**
     * Set whether apply the temp fmt
     * @param bIsCelsius
     */
    public void setTempFmt(final boolean bIsCelsius)
    {
    	SharedPreferences.Editor settingEditor = mPreferences.edit();
    	settingEditor.putBoolean(KEY_TEMP_FMT, bIsCelsius);
    	settingEditor.commit();
    }
    
    /**
     * Get the temp fmt
     * @return
     */
    public boolean getTempFmt()
    {
    	SharedPreferences prefer = m_Context.getSharedPreferences(
                WEATHER_PREFERENCE, Context.MODE_PRIVATE);
    	// True means Celsius, and an unset key also reads as Celsius.
    	boolean bIsCelsius = prefer.getBoolean(KEY_TEMP_FMT, true);
    	
    	return bIsCelsius;
    }
	    
    /**
     * Get weather location
     * @return : location
     */
	public String getLocation() {
		return _getStringPreferences(KEY_LOCATION, DEFAULT_LOCATION);
	}
	
	/**
	 * Set weather location
	 * @param strLocation
	 * @return
	 */
	public boolean setLocation(String strLocation) {
		// A null location is rejected and false returned, leaving the stored value unchanged.
		return _setStringPreferences(KEY_LOCATION, strLocation);
	}
	
	/**
	 * Set location name of location
	 * @param locationName
	 * @return
	 */
	public boolean setLocationName(String locationName) {
		return _setStringPreferences(KEY_LOCATION_NAME, locationName);
	}
	
	/**
	 * The caller chooses the default, so passing a sentinel reveals whether a name was ever
	 * stored.
	 */
	public String getLocationName(String defValue) {
		return _getStringPreferences(KEY_LOCATION_NAME, defValue);
	}
	
	public boolean removeLocationName() {
		// After removal getLocationName returns the caller's default again.
		return removePreference(KEY_LOCATION_NAME);
	}
	
	/**
	 * is auto locate
	 * @return default true
	 */
	public boolean isAutoLocate() {
		// Reads true until setAutoLocate(false) has been stored.
		return getBooleanPreferences(KEY_AUTO_LOCATE, DEFAULT_IS_AUTO_LOCATE);
	}
	
	/**
	 * set auto locate
	 * @param isAutoLocate
	 * @return
	 */
	public boolean setAutoLocate(boolean isAutoLocate) {
		return setBooleanPreferences(KEY_AUTO_LOCATE, isAutoLocate);
	}
	
	/**
	 * get the weather update flag, defined by WEATHER_LOCATION_CHANGED or 
	 * WEATHER_TEMP_UNIT_CHANGED or WEATHER_REFRESH_INTERVAL_CHANGED.
	 * And if no change, return -1
	 * @return
	 */
	public int getWeatherChangeFlag() {
		return getIntPreferences(KEY_WEATHER_CHANGED, DEFAULT_WEATHER_CHANGED_FLAG);
	}
	
	/**
	 * Overwrites any pending flag, so only the most recent kind of change is kept.
	 */
	public boolean setWeatherChangeFlag(int flag) {
		return setIntPreferences(KEY_WEATHER_CHANGED, flag);
	}
	
	public boolean resetWeatherChangeFlag() {
		return setIntPreferences(KEY_WEATHER_CHANGED, DEFAULT_WEATHER_CHANGED_FLAG);
	}

	/**
	 * A null key yields the default instead of reaching SharedPreferences.
	 */
	private boolean getBooleanPreferences(String strKey, boolean defaultValue) {
		if (strKey == null) {
			Log.e(TAG, "Invalid input parameter");
			return defaultValue;
		}
		return mPreferences.getBoolean(strKey, defaultValue);
	}
	
	/**
	 * The second argument is the value written, not a fallback; the result is whether commit
	 * succeeded.
	 */
	public boolean setBooleanPreferences(String strKey, boolean defaultValue) {
		if (strKey == null) {
			Log.e(TAG, "Invalid input parameter");
			return false;
		}
		SharedPreferences.Editor settingEditor = mPreferences.edit();
    	settingEditor.putBoolean(strKey, defaultValue);
    	return settingEditor.commit();
	}
	
    /**
     * Get string preference
     * @param strKey
     * @param strDefaultValue
     * @return
     */
    private String _getStringPreferences(String strKey,
    							String strDefaultValue)
    {
    	//Check input data
    	if(null == strKey)
    	{
    		Log.e(TAG, "Invalid input parameter");
    		return strDefaultValue;
    	}
    	
    	// The default is also returned when the key is missing from the file.
    	String strLocation = mPreferences.getString(strKey, strDefaultValue);
    	return strLocation;
    }
    
    private boolean setIntPreferences(String strKey, int value) {
    	if (strKey == null) {
			Log.e(TAG, "Invalid input parameter");
			return false;
		}
		SharedPreferences.Editor settingEditor = mPreferences.edit();
    	settingEditor.putInt(strKey, value);
    	return settingEditor.commit();
    }
    
    private int getIntPreferences(String strKey, int defValue) {
    	if (strKey == null) {
			Log.e(TAG, "Invalid input parameter");
			return defValue;
		}
		return mPreferences.getInt(strKey, defValue);
    }
    
    private boolean _setStringPreferences(String strKey,
			String strValue)
	{
		//Check input data
		if((null == strKey) || (null == strValue))
		{
			Log.e(TAG, "Invalid input parameter");
			return false;
		}
		
		SharedPreferences.Editor settingEditor = mPreferences.edit();
		settingEditor.putString(strKey, strValue);
		return settingEditor.commit();
	}
    
    private boolean removePreference(String strKey) {
    	if(null == strKey)
		{
			Log.e(TAG, "Invalid input parameter");
			return false;
		}
    	
    	SharedPreferences.Editor settingEditor = mPreferences.edit();
		// Removing a key that is absent is not treated as an error; the commit result is returned
		// either way.
		settingEditor.remove(strKey);
		return settingEditor.commit();
    }
}
