/*
 * Keeps a count and up to five recent smiley codes in shared preferences as one string,
 * "count---code1__code2__...", and caches the parsed values in static fields behind one lazily
 * created instance. save only writes the preference, load parses it into the fields, and clear
 * removes both.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

public class RecentSmileTag {
	 private static String smile1=null;
	 private static String smile2=null;
	 private static String smile3=null;
	 private static String smile4=null;
	 private static String smile5=null;
	 private static String count=null;
	 private static RecentSmileTag  instance=null;
	
	public static RecentSmileTag getInstance(Context context){
		if(instance==null){
			instance=new RecentSmileTag();
		}
		return instance;
	}
	
	/**
	 * "3---a__b" sets count to "3", smile1 to "a" and smile2 to "b", leaving smile3 to smile5 as
	 * they were; codes past the fifth are ignored, and text without "---" changes nothing.
	 */
	public void load(Context context) {
		 SharedPreferences sharedPreferences = SenderUtils.getPreferences(context);
		 String tab = sharedPreferences.getString("pref_recent_smile_tag",
	                "");
		 
		String[] arr=tab.split("---");
		
		if(arr.length>1){
			count=arr[0];
			if(!StringUtils2.isEmpty(arr[1])){//smil code
			  String[] codes=arr[1].split("__");
			  int size=(codes.length>5?5:codes.length);
			  for(int i=0;i<size;i++){
				  switch (i) {
				  case 0:
					 smile1=codes[0];
					 break;
				  case 1:
					 smile2=codes[1];
					 break;
				  case 2:
					 smile3=codes[2];
					 break;
				  case 3:
					 smile4=codes[3];
					 break;
				  case 4:
					 smile5=codes[4];
					 break;					 
				  }
			  }
			
			}
	  }
	 }
	
	private RecentSmileTag() {
		
	}
	
	/**
	 * Writes the format load reads; a null argument becomes the text "null". The cached fields
	 * stay unchanged until load runs.
	 */
	public void save(Context context,String $count,String $smile1,String $smile2,String $smile3,String $smile4,String $smile5){
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(context);
		SharedPreferences.Editor ed = sharedPreferences.edit();
		StringBuilder sb=new StringBuilder();
		sb.append($count).append("---").append($smile1).append("__").append($smile2).append("__").append($smile3).append("__").append($smile4).append("__").append($smile5);
		ed.putString("pref_recent_smile_tag",sb.toString());
		ed.commit();	
	}
	/**
	 * Returns 0 while count is null or not a number.
	 */
	public int getCount(){
		int ret=0;
		try {
		    ret=Integer.valueOf(count);			
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	public String getSmile1() {
		return smile1;
	}

	

	public String getSmile2() {
		return smile2;
	}

	public void clear(Context context){
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(context);
		SharedPreferences.Editor ed = sharedPreferences.edit();
		ed.remove("pref_recent_smile_tag");
		ed.commit();		
		smile1=null;
		smile2=null;
		smile3=null;
		smile4=null;
		smile5=null;
		count=null;
	}
}
