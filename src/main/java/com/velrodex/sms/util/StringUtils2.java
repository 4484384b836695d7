package com.velrodex.sms.util;

public class StringUtils2 {

	/**
	 * Returns whether or not the given string is null or empty.
	 * 
	 * @param s The string to check.
	 * @return true if the string is null or empty. False otherwise.
	 */
	public static boolean isEmpty(String s) {
		// Only null and "" count as empty. A string of spaces does not.
		return (s == null || s.length() == 0);
	}
	
}
