/*
 * Describes one downloadable content item by id, fee, keyword and state, and builds its full and
 * preview URLs from the configurable services host. The static fetch methods return raw row maps
 * from the content service, and the parse methods turn those maps into HcResources. The count
 * methods read a "count" field, and markResourceSelected reports a selection back to the service.
 * HcCategory and HcKeyword also build their URLs from servicesHost.
 */
package com.velrodex.sms.model;

import com.velrodex.common.AppLog;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HcResources {

	/**
	 * State values for getState; parseResources copies them from each row's STATE column.
	 */
	public static int STATE_NORMAL = 0;

	public static int STATE_NEW = 1;

	public static int STATE_POPULAR = 2;

	private int mId;
	
	private String keyword;
	
	private int fee;
	
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}
	
	public String getUrl(){
		final String RESOURECE_URL = servicesHost() + "/services/getimage_test1.php";
		// For id 42 this gives ".../getimage_test1.php?pid=42"; the preview form adds "preview=1&"
		// before pid.
		return RESOURECE_URL+"?pid="+mId;
	}
	
	public String getPreviewUrl(){
		final String RESOURECE_PREVIEW_URL = servicesHost() + "/services/getimage_test1.php";
		return RESOURECE_PREVIEW_URL+"?preview=1&pid="+mId;
	}

	/**
	 * The address of the content service: the "services_host" setting, by default the service's
	 * own host.
	 */
	static String servicesHost() {
		// The setting is read again on every call, so a changed "services_host" applies to the
		// next request.
		return SenderUtils.getPreferences(SenderUtils.getContext()).getString("services_host",
				"http://www.services-host.example");
	}

	public HcResources()
	{
		
	}
	
	public HcResources(int id, int fee)
	{
		mId= id;
		this.fee = fee;
	}
	
	public static List parseResources(List rows )
	{
		// A null or empty list gives null.
		if((rows == null)||(rows.size()<=0))
		{
			return null;
		}

		List ret = new ArrayList(rows.size()); 
		for (int i =0; i < rows.size() ; i++)
		{
			
			HcResources res = new HcResources();
			// Each row must hold RESID, FEE, KEYWORD and STATE; a missing key throws
			// NullPointerException, and a non-numeric RESID, FEE or STATE throws
			// NumberFormatException.
			res.setId( Integer.valueOf(((HashMap)rows.get(i)).get("RESID").toString()));
			res.setFee( Integer.valueOf(((HashMap)rows.get(i)).get("FEE").toString()));
			res.setKeyword( ((HashMap)rows.get(i)).get("KEYWORD").toString());
			res.setState( Integer.valueOf(((HashMap)rows.get(i)).get("STATE").toString()));
			ret.add(res);
			
		}
		
		return ret;
		
	}

	
	public static List fetchResources(int categoryId, int startIndex, int endIndex)
	{
		final String RESOURECE_QUERY_URL = servicesHost() + "/services/queryimages_test4.php?";
		String urlstring = RESOURECE_QUERY_URL;
		// A positive id filters by category, a negative id asks for popular items and 0 adds no
		// filter; category 5 with start 0 and end 19 gives "...?category=5&start=0&end=19".
		if(categoryId >0)
		{
			urlstring = RESOURECE_QUERY_URL + "category=" +categoryId +"&";
		}else if(categoryId <0)
		{
			urlstring = RESOURECE_QUERY_URL + "popular=1&";
		}
		
		
		urlstring = urlstring +"start=" + startIndex + "&end=" + endIndex;
		AppLog.d("", "queryurl:" + urlstring);
		
		InputStream input = HttpHelper.openStream(urlstring);

		
		List row =null;
		if (input!=null)
			row = HttpHelper.paraseToList(input);
		else
			row = null;
		return row;
	}
	
	/**
	 * Sends the same request as fetchResources does for a negative category id.
	 */
	public static List fetchPopularResources(int startIndex, int endIndex)
	{
		final String RESOURECE_QUERY_URL = servicesHost() + "/services/queryimages_test4.php?";
		String urlstring = RESOURECE_QUERY_URL;

			urlstring = urlstring + "popular=1&";
		
		
		
		urlstring = urlstring +"start=" + startIndex + "&end=" + endIndex;
		AppLog.d("", "queryurl:" + urlstring);
		
		InputStream input = HttpHelper.openStream(urlstring);
		
		
		List row =null;
		if (input!=null)
			row = HttpHelper.paraseToList(input);
		else
			row = null;
		return row;
	}
	
	public static List fetchPopularResourceList(int startIndex, int endIndex){
		return parseResources(fetchPopularResources(startIndex,endIndex));
	}

	public static List fetchResourcePage(int categoryId, int startIndex, int endIndex)
	{
		
		return parseResources(fetchResources(categoryId,startIndex,endIndex));
	}
	
	public static int getResourceCount(int categoryId)
	{
		final String RESOURECE_COUNT_URL = servicesHost() + "/services/getcount_test1.php";
		String urlstring = RESOURECE_COUNT_URL;
		// Id 0 sends the bare URL with no query string.
		if(categoryId >0){
			urlstring = urlstring + "?category=" +categoryId;
		}else if(categoryId < 0)
		{
			urlstring = urlstring + "?popular=1";
		}
		
		
		InputStream input = HttpHelper.openStream(urlstring);
		
		return HttpHelper.getIntFromStream(input, "count");
	}
	
	public static int getPopularResourceCount()
	{
		final String RESOURECE_COUNT_URL = servicesHost() + "/services/getcount_test1.php";
		String urlstring = RESOURECE_COUNT_URL;

		urlstring = urlstring + "?popular=1";
		
		InputStream input = HttpHelper.openStream(urlstring);
		
		return HttpHelper.getIntFromStream(input, "count");
	}
	
	public static String  joinKeywords(List resList)
	{
		if(resList != null)
		{
			String ret = "";
			for( HcResources res:((List<HcResources>)resList))
			{
				// Skips null, empty and literal "null" keywords; each kept keyword is followed by
				// a comma, so "a", "null", "b" give "a,b,".
				if((res.getKeyword() !=null)&&(!"".equalsIgnoreCase(res.getKeyword())&&!"null".equalsIgnoreCase(res.getKeyword())))
				{
					ret = ret + res.getKeyword() ;
					ret = ret + "," ;
				}
			}
			return ret;
		}
		
		// A null list gives an empty string.
		return "";
	}

	public static Boolean markResourceSelected(int id)
	{
		
		String SET_RESOURCE_SELECTED_URL = servicesHost() + "/services/set_resource_selected.php";
		String urlstring = SET_RESOURCE_SELECTED_URL +"?resid="+id;

		InputStream inputStream = HttpHelper.openStream(urlstring);
		
		int res = HttpHelper.getIntFromStream(inputStream, "res");

		AppLog.d("","set resource selected result:" + Integer.toString(res));

		// True only when the service's "res" field is positive.
		return res > 0;
		
	}

}
