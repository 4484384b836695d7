/*
 * Applies a fixed character-replacement table to a string, using a lazily created singleton.
 * convert reports both the rewritten text and whether any replacement happened.
 */
package com.velrodex.sms.util;

import java.util.Hashtable;

/**
 * Replaces characters found in a lookup table.
 */
public class CharTranslator {

	private static CharTranslator instance	= null;
	
	private Hashtable<String, String> charMap = null;
	
	/**
	 * Fills the table once per process. Only single-character keys can ever match, because convert
	 * looks up each char of the input on its own.
	 */
	private CharTranslator () {
		charMap = new Hashtable<String, String>();
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
		charMap.put("", "");
	}
	
	/**
	 * Creates the instance on the first call, with no locking.
	 */
	public static CharTranslator getInstance() {
		if (instance == null) {
			instance = new CharTranslator();
		}
		return instance;
	}
	
	/**
	 * Returns RES "0" if at least one character was replaced and "-1" otherwise, plus STR holding
	 * the result. A null src throws NullPointerException at length().
	 */
	public Hashtable<String, String> convert(String src) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("RES", "-1");
		
		int len = src.length();
		StringBuilder modified = new StringBuilder(len);
		
		for (int i = 0; i < len; i++) {
			String tempChar = String.valueOf(src.charAt(i));
			String newChar = this.charMap.get(tempChar);
			// A character is replaced only when its mapping passes this check; otherwise it is
			// copied unchanged.
			if (!StringUtils2.isEmpty(newChar)) {
				result.put("RES", "0");
				modified.append(newChar);
			} else {
				modified.append(tempChar);
			}
		}
		
		result.put("STR", modified.toString());
		
		return result;
	}
	
}
