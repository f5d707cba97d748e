package com.torritor.android.model;

import android.util.Log;

import com.torritor.android.http.HttpConnectHelper;
import com.torritor.android.http.YahooLocationHelper;
import com.torritor.android.http.YahooWeatherHelper;

import org.w3c.dom.Document;

public class WeatherDataModel 
{
	//weather condition URL
	private static final String URL_YAHOO_API_WEATHER = "http://weather.yahooapis.com/forecastrss?w=%s&u=c";
    private static final String TAG = "WeatherDataModel";
    //URL for get the location information
    private static final String URL_GET_WEOID_BY_GEO = 
			"http://www.geomojo.org/cgi-bin/reversegeocoder.cgi?long=%1$s&lat=%2$s";
	//request flags
	private static final int REG_GET_WEATHER = 1;
	private static final int REG_GET_WOEID_BY_GEO = 2;
	
	private static final String GET_LOCATION_WOEID = 
			"http://124.108.124.185/v1/public/yql?" +
			"q=select%20*%20from%20geo.places%20where%20text%3D%22";
	  
	//Http connect helper
	private HttpConnectHelper m_ConnectHelper = null; 
		
    //Ensure this is singleton
    private WeatherDataModel()
    {
        m_ConnectHelper = new HttpConnectHelper();
    }
    
    private static WeatherDataModel m_Instance = null;
    
    public static synchronized WeatherDataModel getInstance()
    {
        if(null == m_Instance)
        {
        	m_Instance = new WeatherDataModel();
        }
        
        return m_Instance;
    }
    
    public WeatherInfo getWeatherData(String strQuerry)
    {
    	WeatherInfo weatherData = null;
    	
    	//Check input data avaliable
    	if(null == strQuerry)
    	{
    		Log.e(TAG, "Input is invalid");
    	}
    	else
    	{
    		weatherData = getYahooWeatherInfo(strQuerry);
    	}
    	
    	return weatherData;
    }
    
    //Get the yahoo weather
	private WeatherInfo getYahooWeatherInfo(String strWOEID)
	{
		//Check input data
		if(null == strWOEID)
		{
			Log.e(TAG, "Invalid location");
			return null;
		}
		
		WeatherInfo retWeatherData = null;
		
		String strRegURL = this.createURL(REG_GET_WEATHER, strWOEID);
		//Check the URL avaliable
		if(null == strRegURL)
		{
			Log.e(TAG, "Reg URL error");
			return retWeatherData;
		}
		
		try
		{
			Document document = m_ConnectHelper.getDocumentFromURL(strRegURL);
			if(document!=null)
			{
				retWeatherData = YahooWeatherHelper.parserYahooWeatherInfo(document);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "XML Pasing error:" + e);
		}
		
		return retWeatherData;
	}
	
	//Get the location information from the geomojo
	public PlaceInfo getPlaceInfoByGeo(double longitude, 
			double latitude, int geoAccuracy)
	{
		PlaceInfo retPlaceInfo = null;
		String strRegURL = this.createURL(REG_GET_WOEID_BY_GEO, longitude, latitude, geoAccuracy);
		//Check the URL avaliable
		if(null == strRegURL)
		{
			Log.e(TAG, "Reg URL error");
			return retPlaceInfo;
		}
		
		try
		{	
			Document document = m_ConnectHelper.getDocumentFromURL(strRegURL);
			if(document!=null)
			{
				retPlaceInfo = YahooWeatherHelper.parserGeomojoPlaceInfo(document);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "XML Pasing error:" + e);
		}
		
		return retPlaceInfo;
	}
	
	//Get location information by the name
	public PlaceInfo getPlaceInfoByName(String strLocation)
	{
		PlaceInfo placeInfo = null;
		//Create querry to get WOEID
		String strQuerryWOEID = createQuerryGetWoeid(strLocation);
		//Check whether the querry is OK
		if(null == strQuerryWOEID)
		{
			Log.e(TAG, "Can not create WOEID");
			return placeInfo;
		}
		
		try
		{	
			Document document = m_ConnectHelper.getDocumentFromURL(strQuerryWOEID);
			if(document!=null)
			{
				placeInfo = YahooLocationHelper.parserPlaceData(document);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "XML Pasing error:" + e);
		}
		
		return placeInfo;
	}
	
	//Create the qurry to get WOEID
	public static String createQuerryGetWoeid(String strQuerry)
	{
		//Check input data
		if(null == strQuerry)
			return null;
		
		final StringBuffer strQuerryBuf = new StringBuffer(GET_LOCATION_WOEID);
		strQuerryBuf.append(strQuerry);
		strQuerryBuf.append("%22&format=xml");
		return strQuerryBuf.toString();
	}
	
    /**
     * This method is used to create the URL based on the request type and any parameters
     * @param nRequestType : request type, could get weather or id of location
     * @param formatArgs : parameters for the URL
     * @return : Constructed URL
     */
    private String createURL(final int nRequestType, final Object...formatArgs)
    {
    	//Return URL
    	String strURLRet = null;
    	
    	//Check input data
    	if(null == formatArgs)
    	{
    		Log.e(TAG, "Invalid input data");
    		return strURLRet;
    	}
    	
    	switch(nRequestType)
    	{
    	case REG_GET_WEATHER:
    		strURLRet = String.format(URL_YAHOO_API_WEATHER, formatArgs);
    		break;
    	case REG_GET_WOEID_BY_GEO:
    		strURLRet = String.format(URL_GET_WEOID_BY_GEO, formatArgs);
    		break;
    	default:
    		Log.e(TAG, "Not support this request:" + nRequestType);
    		break;
    	}
    	
    	return strURLRet;
    }
    
    //Convert Celsius to Fahrenheit
    public static String convertC2F(String strC)
    {
    	//Check input data
    	if(null == strC)
    		return "";
    	
    	int nC = Integer.parseInt(strC);
    	int nF = (9*nC/5) + 32;
    	return Integer.toString(nF);
    }
}
