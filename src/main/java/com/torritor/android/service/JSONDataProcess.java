package com.torritor.android.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDataProcess {

	public JSONDataProcess(){
	}
	
    /**
     * Returns a JSONObject. The <var>pData</var> String is expected to be formatted
     * in JSON.
     *
     * @throws JSONException
     * @throws Exception
     */
    public JSONObject getObject(String pData) throws JSONException, Exception{
            // convert our data to a JSONObject
            return new JSONObject(pData);
    }  

    /**
     * Returns a JSONArray. The <var>pData</var> String is expected to be formatted
     * in JSON.
     *
     * @throws JSONException
     * @throws Exception
     */
    public JSONArray getArray(String pData) throws JSONException, Exception{
            // convert our data to a JSONArray
       return new JSONArray(pData);
    }
    
    /**
     * Returns the JSONArray named <var>pName</var> from the JSON object in
     * <var>pData</var>.
     *
     * @throws JSONException
     * @throws Exception
     */
    public JSONArray getJSONArray(String pData,String pName) throws JSONException, Exception{
            // convert our data to a JSONObject
       return getObject(pData).getJSONArray(pName);
    }
    
}
