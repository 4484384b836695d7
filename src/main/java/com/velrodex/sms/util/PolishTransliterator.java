package com.velrodex.sms.util;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The Polish SMS filter: replaces the Polish letters with diacritics (ą ć ę ł ń ó ś ź ż)
 * with their plain Latin forms.
 */
public class PolishTransliterator {

	private static PolishTransliterator instance = null;

	private Hashtable<String, String> charMap = new Hashtable<String, String>();

	private PolishTransliterator() {
		String accented = "\u0105\u0107\u0119\u0142\u0144\u00f3\u015b\u017a\u017c";
		String plain = "acelnoszz";
		for (int i = 0; i < accented.length(); i++) {
			charMap.put(String.valueOf(accented.charAt(i)), String.valueOf(plain.charAt(i)));
			charMap.put(String.valueOf(accented.charAt(i)).toUpperCase(Locale.ROOT), String.valueOf(plain.charAt(i)).toUpperCase(Locale.ROOT));
		}
	}

	public static PolishTransliterator getInstance() {
		if (instance == null) {
			instance = new PolishTransliterator();
		}
		return instance;
	}

	/**
	 * @return table with "STR" holding the result and "RES" set to "0" if anything was replaced,
	 *         "-1" otherwise
	 */
	public Hashtable<String, String> transliterate(String originalString) {
		Hashtable<String, String> hashResponse = new Hashtable<String, String>();
		hashResponse.put("RES", "-1");
		StringBuilder outString = new StringBuilder(originalString.length());
		for (int i = 0; i < originalString.length(); i++) {
			String c = String.valueOf(originalString.charAt(i));
			String cMap = charMap.get(c);
			if (cMap != null) {
				hashResponse.put("RES", "0");
				outString.append(cMap);
			} else {
				outString.append(c);
			}
		}
		hashResponse.put("STR", outString.toString());
		return hashResponse;
	}
}
