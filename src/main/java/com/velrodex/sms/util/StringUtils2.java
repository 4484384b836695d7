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
	

	/**
	 * The name as contact lists sort it: accents dropped, so "Émile" sorts with "Emile". Null gives "".
	 */
	public static String toSortKey(String name) {
		if (name == null) {
			return "";
		}
		return java.text.Normalizer.normalize(name, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
	}

	/**
	 * The initials of the name's words in sort-key form, so "John Smith" is found by "JS". Null gives "".
	 */
	public static String toSearchKey(String name) {
		StringBuilder sb = new StringBuilder();
		for (String word : toSortKey(name).trim().split("\\s+")) {
			if (word.length() > 0) {
				sb.append(word.charAt(0));
			}
		}
		return sb.toString();
	}
}
