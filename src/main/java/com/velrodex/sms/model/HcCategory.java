/*
 * Describes one content category and offers static helpers over a List of categories.
 * loadCategories fetches rows from the category service for the device locale, and parseCategories
 * turns each row map into a category. The search helpers then look through that list by default
 * flag, id or index. When the list is null or nothing matches they return 0, an empty string or
 * null, so a miss looks the same as index 0 or id 0.
 */
package com.velrodex.sms.model;

import com.velrodex.common.AppLog;
import com.velrodex.sms.util.HttpHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HcCategory {

	private int mId;
	
	private String shortName;
	
	private int isDefault;
	
	private String keyword;
	
	private String channelId;

	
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

	
	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * Any positive isDefault counts as default; 0 and negatives do not.
	 */
	public boolean isDefault(){
		boolean ret = isDefault >0;
		return ret;
	}

	public HcCategory()
	{
		
	}
	
	public HcCategory(int id, String shortname, int isdefault,String keyword)
	{
		mId= id;
		shortName = shortname;
		isDefault = isdefault;
		this.keyword = keyword;
	}
	
	public HcCategory(int id, String shortname, int isdefault,String keyword,String channelid)
	{
		mId= id;
		shortName = shortname;
		isDefault = isdefault;
		this.keyword = keyword;
		this.channelId = channelid;
	}
	public static List parseCategories(List rows )
	{
		// A null or empty list gives null rather than an empty list.
		if((rows == null)||(rows.size()<=0))
		{
			return null;
		}

		List ret = new ArrayList(rows.size()); 
		for (int i =0; i < rows.size() ; i++)
		{
			// Each row must be a HashMap holding ID, SHORTNAME, ISDEFAULT, KEYWORD and CHANNELID;
			// a missing key throws NullPointerException, and a non-numeric ID or ISDEFAULT throws
			// NumberFormatException.
			ret.add(new HcCategory(
					  Integer.valueOf(((HashMap)rows.get(i)).get("ID").toString()),
					  ((HashMap)rows.get(i)).get("SHORTNAME").toString(),
					  Integer.valueOf(((HashMap)rows.get(i)).get("ISDEFAULT").toString()),
					  ((HashMap)rows.get(i)).get("KEYWORD").toString(),
					  ((HashMap)rows.get(i)).get("CHANNELID").toString()
					  ));
			
		}
		
		return ret;
		
	}
	
	public static List fetchCategories()
	{
		final String CATEGORY_QUERY_URL = HcResources.servicesHost() + "/services/getcategories_test2.php";
		String urlstring = CATEGORY_QUERY_URL;
		
		// Appends the default locale, giving for example "?locale=en_US".
		urlstring = urlstring +"?locale=" + Locale.getDefault().toString();
		AppLog.d("", "queryurl:" + urlstring);
		
		InputStream input = HttpHelper.openStream(urlstring);
		
		List row =null;
		if (input!=null)
			row = HttpHelper.paraseToList(input);
		else
			row = null;
		// Null when the stream could not be opened; otherwise whatever HttpHelper.paraseToList
		// returns.
		return row;
	}

	public static List loadCategories()
	{
		
		// Gives null when the fetch fails or returns no rows.
		return parseCategories(fetchCategories());
	}
	
	public static int findDefaultId(List categories)
	{
		if(categories != null)
		{
			for (int i = 0 ; i < categories.size();i++)
			{
				HcCategory item = (HcCategory)categories.get(i);
				// When several categories are marked default, the first one in list order wins.
				if(item.isDefault())
				{
					return item.getId();
				}
			}
		}
		
		return 0;
		
		
	}
	
	public static int findDefaultIndex(List categories)
	{
		if(categories != null)
		{
			for (int i = 0 ; i < categories.size();i++)
			{
				HcCategory item = (HcCategory)categories.get(i);
				if(item.isDefault())
				{
					return i;
				}
			}
		}
		
		// Returns 0 both when the first item is the default and when no item is.
		return 0;
		
		
	}
	
	public static int indexOfId(List categories, int id)
	{
		if(categories != null)
		{
			for (int i = 0 ; i < categories.size();i++)
			{
				HcCategory item = (HcCategory)categories.get(i);
				if(item.getId() == id)
				{
					return i;
				}
			}
		}
		
		// Returns 0 for a missing id, the same as a match at the first position.
		return 0;
		
		
	}
	
	public static String getKeywordById(List categories, int id)
	{
		if(categories != null)
		{
			for (int i = 0 ; i < categories.size();i++)
			{
				HcCategory item = (HcCategory)categories.get(i);
				if(item.getId() == id)
				{
					// The literal text "null", in any letter case, counts as no keyword, just like
					// a null value.
					if ((item.getKeyword() ==null)||("null".equalsIgnoreCase(item.getKeyword())))
						return "";
					else
						{
							return item.getKeyword();
						}
				}
			}
		}
		
		return "";
		
		
	}
	
	public static String getChannelIdById(List categories, int id)
	{
		if(categories != null)
		{
			for (int i = 0 ; i < categories.size();i++)
			{
				HcCategory item = (HcCategory)categories.get(i);
				if(item.getId() == id)
				{
					if ((item.getChannelId() ==null)||("null".equalsIgnoreCase(item.getChannelId())))
						return "";
					else
						{
							return item.getChannelId();
						}
				}
			}
		}
		
		return "";
		
		
	}
	
	public static int getIdAt(List categories,int index)
	{
		// Any index at or past the end of the list gives 0.
		if((categories != null)&&(index<categories.size()))
		{
			return ((HcCategory)categories.get(index)).getId();
			
		}
		else
		{
			return 0;
		}
		
	}
	
	public static String getShortNameAt(List categories,int index)
	{
		if((categories != null)&&(index<categories.size()))
		{
			return ((HcCategory)categories.get(index)).getShortName();
			
		}
		else
		{
			return null;
		}
		
	}
	
	public static String[] getShortNames(List items){
		
		if(items !=null){
			String[] titles = new String[items.size()];
			
			for (int i = 0; i < items.size() ; i++) {
				titles[i] = ((HcCategory) items.get(i)).getShortName();
			}
			return titles;
		}else{
			// A null list gives the single title "All"; an empty list gives an empty array.
			String[] titles = new String[1];
			titles[0] = "All" ;
			return titles;
		}
		
	}

}
