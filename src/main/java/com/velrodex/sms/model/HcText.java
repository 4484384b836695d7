/*
 * Fetches text entries (id, short name, content) and their categories from a server, and turns the
 * replies into HcText objects. Every query builds a URL from HttpHelper.chatDomainA plus one of
 * the static paths and opens it through HttpHelper. Count methods read a single "count" integer
 * from the reply. List methods parse the reply into a list of maps and pass it through toTexts.
 * Counts and lists share the same filters (category, search, popular, newest), so each count pairs
 * with its matching list query.
 */
package com.velrodex.sms.model;

import com.velrodex.common.AppLog;
import com.velrodex.sms.util.HttpHelper;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HcText {
	public static String categoriesPath = "/hctcs";
	public static String textsPath = "/hcts";
	public static String textCategoryPath = "/hctc"; 
	public static String selectPath = "/hcu/";
	private String shortName;
	private String content;
	private int mId;
	private Date date;
	
	public HcText(){
		
	}

	public HcText(int id, String shortName, String content) {
		mId = id;
		this.shortName = shortName;
		this.content = content;
	}

	public String getContent() {
		return content;
	}
	
	public int getId(){
		return mId;
	}
	
	/**
	 * Works on the raw server maps, not on HcText objects, so each element must be a HashMap or
	 * the cast throws ClassCastException. Returns null, not an empty array, for null or empty
	 * input.
	 */
	public static String[] getShortNames(List texts){
		if(texts == null || texts.size()==0)
			return null;
		String [] list =  new String [texts.size()];
		for(int i=0;i<texts.size();i++){
			HashMap hmap =  (HashMap)texts.get(i);
			list[i] = (String)hmap.get("shortName");
		}
		return list;
	}
	
	public static List getCategories(){
		// Locale.getDefault().toString() gives forms such as "en_US", so the server receives the
		// device locale. Returns null when openStream gives no stream.
		String urlString = HttpHelper.chatDomainA+categoriesPath+"?locale="+Locale.getDefault().toString(); 
		AppLog.d("", "queryurl:"+urlString);		
		InputStream httpReturn = HttpHelper.openStream(urlString);
		if(httpReturn!=null){
			return HttpHelper.paraseToList(httpReturn);
		}
		return null;
	}
	
	public static int getTextCount(int category){
		String urlString = HttpHelper.chatDomainA+textCategoryPath; 
		// A category of 0 or below adds no filter, so the request asks for the count across all
		// categories.
		if(category>0){
			urlString+="?category="+category;
		}
		InputStream is = HttpHelper.openStream(urlString) ; 
		return HttpHelper.getIntFromStream(is,"count");		
	}
	
	public static int getSearchCount(String search){
		String urlString = HttpHelper.chatDomainA+textCategoryPath; 
		// URLEncoder.encode(String) uses the platform default charset, so "good night" is sent as
		// "good+night". A null search adds no parameter.
		if(search!=null){
			urlString+="?search="+URLEncoder.encode(search);
		}
		AppLog.d("", "queryurl:"+urlString);  
		InputStream is = HttpHelper.openStream(urlString) ;
		return HttpHelper.getIntFromStream(is,"count");		
	}
	
	@SuppressWarnings("unchecked")
	public static List toTexts(List hcts){
		// Each map must hold "id" as a decimal string. A missing or non-numeric id makes
		// Integer.parseInt throw NumberFormatException, which aborts the whole conversion. Null or
		// empty input yields null.
		if(hcts == null || hcts.size() == 0)
			return null;
		List texts = new ArrayList(hcts.size());
		for(int i=0;i < hcts.size(); i++){
			HashMap info = (HashMap)hcts.get(i);
			String idStr = (String)info.get("id");			
			texts.add(i, new HcText(Integer.parseInt(idStr),(String)info.get("shortName"),(String)info.get("content")));
		}
		return texts;
	}
	
	
	/**
	 * Same as toTexts, except every text gets the fixed short name "mytext" and any shortName in
	 * the map is ignored.
	 */
	@SuppressWarnings("unchecked")
	public static List toDefaultNamedTexts(List hcts){
		if(hcts == null || hcts.size() == 0)
			return null;
		List texts = new ArrayList(hcts.size());
		for(int i=0;i < hcts.size(); i++){
			HashMap info = (HashMap)hcts.get(i);
			String idStr = (String)info.get("id");			
			texts.add(i, new HcText(Integer.parseInt(idStr),"mytext",(String)info.get("content")));
		}
		return texts;
	}
	/**
	 * All list queries send the locale, a filter and the start/end values unchanged. Null comes
	 * back both when no stream opens and when the parsed list is empty, because toTexts maps empty
	 * to null.
	 */
	public static List getTexts(int category,int start,int end){
		String urlString = HttpHelper.chatDomainA+textsPath+"?locale="+Locale.getDefault().toString(); 
		urlString+="&category="+category;
		urlString+="&start="+start;
		urlString+="&end="+end;
		AppLog.d("", "queryurl:"+urlString);		
		InputStream httpReturn = HttpHelper.openStream(urlString);
		if(httpReturn!=null){
			List hcts =  HttpHelper.paraseToList(httpReturn);
			return toTexts(hcts);
		}
		return null;		
	}
	
	
	public static List searchTexts(String search,int start,int end){
		String urlString = HttpHelper.chatDomainA+textsPath+"?locale="+Locale.getDefault().toString(); 
		// Unlike getSearchCount there is no null check, so a null search makes URLEncoder.encode
		// throw NullPointerException.
		urlString+="&search="+URLEncoder.encode(search);
		urlString+="&start="+start;
		urlString+="&end="+end;
		AppLog.d("", "queryurl:"+urlString);		
		InputStream httpReturn = HttpHelper.openStream(urlString);
		if(httpReturn!=null){
			List hcts =  HttpHelper.paraseToList(httpReturn);
			return toTexts(hcts);
		}
		return null;		
	}
	
	/**
	 * Unlike getShortNames, this expects HcText elements, such as the output of toTexts.
	 */
	public static String[] getContents(List texts){
		if(texts == null || texts.size() ==0)
			return null;
		String [] contents = new String[texts.size()];
		for(int i=0;i<texts.size();i++){
			HcText hcText = (HcText)texts.get(i);
			contents[i] = hcText.getContent();
		}		
		return contents;
	}
	
	public static int getPopularCount(){
		String urlString = HttpHelper.chatDomainA+textCategoryPath; 
		urlString+="?popular=1";
		InputStream is = HttpHelper.openStream(urlString) ;
		return HttpHelper.getIntFromStream(is,"count");		
	}
	
	public static List getPopularTexts(int   start,int end){
		String urlString = HttpHelper.chatDomainA+textsPath+"?locale="+Locale.getDefault().toString(); 
		urlString+="&popular=1";
		urlString+="&start="+start;
		urlString+="&end="+end;
		AppLog.d("", "queryurl:"+urlString);		
		InputStream httpReturn = HttpHelper.openStream(urlString);
		if(httpReturn!=null){
			List hcts =  HttpHelper.paraseToList(httpReturn);
			return toTexts(hcts);
		}
		return null;
	}
	
	public static int getNewestCount(){
		String urlString = HttpHelper.chatDomainA+textCategoryPath; 
		urlString+="?newest=1";
		InputStream is = HttpHelper.openStream(urlString) ;
		return HttpHelper.getIntFromStream(is,"count");		
	}
	
	public static List getNewestTexts(int   start,int end){
		String urlString = HttpHelper.chatDomainA+textsPath+"?locale="+Locale.getDefault().toString(); 
		urlString+="&newest=1";
		urlString+="&start="+start;
		urlString+="&end="+end;
		AppLog.d("", "queryurl:"+urlString);		
		InputStream httpReturn = HttpHelper.openStream(urlString);
		if(httpReturn!=null){
			List hcts =  HttpHelper.paraseToList(httpReturn);
			return toTexts(hcts);
		}
		return null;
	}
	
	
	public static Boolean setSelected(int id,int category){
		// The id is appended as a path segment after "/hcu/". The response is opened and
		// discarded, any exception is only printed, and the result is false in every case.
		String urlString = HttpHelper.chatDomainA+selectPath+Integer.toString(id); 
		AppLog.d("", "set selected url:"+urlString);	
		try {
			HttpHelper.openStream(urlString);
		} catch (Exception e) {			
			e.printStackTrace();
		}		
		return false;
	}

}
