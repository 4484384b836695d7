/*
 * Null-tolerant readers for a JSONObject. Each returns null when the object is null or empty, when
 * the key is absent, or when the key holds JSON null; otherwise it delegates to the matching
 * org.json getter.
 */
package com.velrodex.sms.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	
	
	public static String getJsonString(JSONObject jObject,final String key) throws JSONException{
		
		// isNull is true both for a missing key and for an explicit null, so both give null
		// instead of a JSONException. A value of the wrong type, such as "abc" for getJsonInteger,
		// still throws.
		if(jObject!=null &&jObject.length()!=0&& !jObject.isNull(key)){
			return jObject.getString(key);
			
		}else {
			return null;
		}
		
	}
	public static Integer getJsonInteger(JSONObject jObject,final String key) throws JSONException{
		
		
		if(jObject!=null &&jObject.length()!=0&& !jObject.isNull(key)){
			return jObject.getInt(key);
			
		}else {
			return null;
		}
		
	}
	public static Long getJsonLong(JSONObject jObject,final String key) throws JSONException{
		
		if(jObject!=null &&jObject.length()!=0&& !jObject.isNull(key)){
			return jObject.getLong(key);
			
		}else {
			return null;
		}
		
	}
}
