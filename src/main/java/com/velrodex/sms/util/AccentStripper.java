package com.velrodex.sms.util;

import java.util.Hashtable;

public class AccentStripper {
	
	private static AccentStripper instance = null;
	
	/**
	 * Maps acute a, i, o and u in both cases. Every other character passes through unchanged.
	 */
	private Hashtable<String,String> accentMap = new Hashtable<String,String>();
	private AccentStripper(){
		
		accentMap.put("\u00e1","a");
		accentMap.put("\u00ed","i");
		accentMap.put("\u00f3","o");
		accentMap.put("\u00fa","u");
		accentMap.put("\u00c1","A");
		accentMap.put("\u00cd","I");
		accentMap.put("\u00da","U");
		accentMap.put("\u00d3","O");
	}
	
	/**
	 * Returns the shared instance, creating it on first use
	 * @return AccentStripper instance
	 */
	public static AccentStripper getInstance(){
		
		if (AccentStripper.instance==null){
			
			AccentStripper.instance = new AccentStripper();
		}
		
		return AccentStripper.instance;
	}
	
	/**
	 * Replaces accented characters with their plain forms
	 * @param originalString String that may include accent characters
	 * @return table with "STR" holding the result and "RES" set to "0" if
	 *         anything was replaced, "-1" otherwise
	 */
	public Hashtable<String,String> stripAccents(String originalString){
		
		// RES starts as "-1" and becomes "0" on the first replacement. For example, "canción"
		// gives STR "cancion" with RES "0". A null input throws.
		Hashtable<String,String> hashResponse = new Hashtable<String,String>();
		hashResponse.put("RES","-1");
		
		int origLength = originalString.length();
		StringBuilder outString = new StringBuilder(origLength);
		
		for	(int i = 0; i < origLength; i++) {
			
			String c = String.valueOf(originalString.charAt(i));
			
			String cMap = this.accentMap.get(c);
			if (!StringUtils2.isEmpty(cMap)){
				hashResponse.put("RES", "0");
				outString.append(cMap);
			}
			else{
				outString.append(c);
			}
		}
		
		hashResponse.put("STR", outString.toString());
		return hashResponse;
		
	}
}
