/*
 * Fetches the ad channel id, keyword list, ad type and background color from the keyword service
 * for the device locale, and fills each missing field with a fixed default. saveKeyword stores the
 * result together with the current time through AccountInfo. isExpired compares that stored time
 * with the current time, so callers can tell when to fetch again.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sms.util.HttpHelper;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;

public class HcKeyword {

	private String channelId ;
	
	private String keyword;
	
	private int adType;

	private String bgColor;

	
	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	
	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public static HcKeyword fetchKeyword()
	{
		HcKeyword ret = new HcKeyword();
		
		final String KEYWORD_QUERY_URL = HcResources.servicesHost() + "/services/getkws2.php";

		String urlstring = KEYWORD_QUERY_URL ;
		
		urlstring = urlstring +"?locale=" + Locale.getDefault().toString();
		AppLog.d("", "queryurl:" + urlstring);
			
		InputStream inputStream = HttpHelper.openStream(urlstring);
			
			
		String input;
				
		if (inputStream != null)
		{	
			input = HttpHelper.readStream(inputStream);
		}
		else
			input = null;
				
		// With no response at all, only the channel id and keyword get defaults; adType stays 0
		// and bgColor stays null.
		if((input == null)||("".equalsIgnoreCase(input)))
		{
			ret.setChannelId("YOUR_CHANNEL_ID");
			ret.setKeyword("funny,android+app,messages,android");
		}
		else  // parse the response fields
		{
			String channelid= getStringField(input, "CHANNELID");
			if((channelid == null)||"".equalsIgnoreCase(channelid))
			{
				ret.setChannelId("YOUR_CHANNEL_ID");
			}else
			{
				ret.setChannelId(channelid);
			}
			
			String keyword = getStringField(input, "KEYWORD");
			if((keyword == null)||"".equalsIgnoreCase(keyword))
			{
				ret.setKeyword("funny,android+app,messages,android");
			}else
			{
				ret.setKeyword(keyword);
			}
			
			// A zero or negative ad type is replaced by 1.
			int adtype = HttpHelper.getIntFromString(input, "ADTYPE");
			if(adtype <= 0)
			{
				ret.setAdType(1);
			}else
			{
				ret.setAdType(adtype);
			}
			
			String bgcolor = getStringField(input, "BGCOLOR");
			if((bgcolor == null)||"".equalsIgnoreCase(bgcolor))
			{
				ret.setBgColor("000000");
			}else
			{
				ret.setBgColor(bgcolor);
			}
			AppLog.d("","localchannelid:" + ret.getChannelId());
			AppLog.d("","localkeyword:" + ret.getKeyword());
			AppLog.d("","bgcolor:" + ret.getBgColor());
			AppLog.d("","adtype:" +Integer.toString(ret.getAdType()));
		}
		return ret;
		
	}
	
	public static void  saveKeyword( Context context,HcKeyword kw)
	{
		AccountInfo.setChannelId(context, kw.getChannelId());
		AccountInfo.setKeyword(context, kw.getKeyword());
		// isExpired measures from this saved time.
		AccountInfo.setKeywordTime(context, System.currentTimeMillis());
		AccountInfo.setAdType(context, kw.getAdType());
		AccountInfo.setBgColor(context, kw.getBgColor());
		
		
	}
	public static boolean isExpired(Context context)
	{
		// 12*60*60*1000 is 43,200,000 ms, so keywords saved more than 12 hours ago count as
		// expired.
		return (System.currentTimeMillis()-AccountInfo.getKeywordTime(context))>(12*60*60*1000);
	}

	/**
	 * A text field of the first object of the JSON array answer, or null when it is missing.
	 */
	private static String getStringField(String answer, String field) {
		try {
			// Parses the whole answer as a JSON array and reads its first object; malformed JSON
			// or an empty array throws, and the method then returns null.
			return new JSONArray(answer).getJSONObject(0).optString(field, null);
		} catch (Exception e) {
			return null;
		}
	}
}
