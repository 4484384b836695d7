package com.velrodex.sms.util;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The Portuguese SMS filter: replaces the accented letters of Portuguese (acute, grave,
 * circumflex, tilde, diaeresis and cedilla) with their plain forms.
 */
public class LatinAccentRemover {

	private static LatinAccentRemover instance = null;

	private Hashtable<String, String> accentMap = new Hashtable<String, String>();

	private LatinAccentRemover() {
		String accented = "\u00e1\u00e0\u00e2\u00e3\u00e4\u00e9\u00e8\u00ea\u00ed\u00ec\u00f3\u00f2\u00f4\u00f5\u00f6\u00fa\u00f9\u00fc\u00e7";
		String plain = "aaaaaeeeiiooooouuuc";
		for (int i = 0; i < accented.length(); i++) {
			accentMap.put(String.valueOf(accented.charAt(i)), String.valueOf(plain.charAt(i)));
			accentMap.put(String.valueOf(accented.charAt(i)).toUpperCase(Locale.ROOT), String.valueOf(plain.charAt(i)).toUpperCase(Locale.ROOT));
		}
	}

	public static LatinAccentRemover getInstance() {
		if (instance == null) {
			instance = new LatinAccentRemover();
		}
		return instance;
	}

	/**
	 * @return table with "STR" holding the result and "RES" set to "0" if anything was replaced,
	 *         "-1" otherwise
	 */
	public Hashtable<String, String> removeAccents(String originalString) {
		Hashtable<String, String> hashResponse = new Hashtable<String, String>();
		hashResponse.put("RES", "-1");
		StringBuilder outString = new StringBuilder(originalString.length());
		for (int i = 0; i < originalString.length(); i++) {
			String c = String.valueOf(originalString.charAt(i));
			String cMap = accentMap.get(c);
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
