package com.velrodex.sms.util;

import java.util.Hashtable;

/**
 * Replaces acute and double-acute vowels. Lower-case ones become grave or diaeresis forms, so "ő"
 * gives "ö" and "á" gives "à".
 */
public class HungarianTransliterator {
	private static HungarianTransliterator instance = null;
	private Hashtable<String, String> charMap = null;

	private HungarianTransliterator() {
		charMap = new Hashtable<String, String>();
		charMap.put("\u00C1", "A"); // capital "A" letter with acute accent
		// Lower-case é has no entry and passes unchanged.
		charMap.put("\u00C9", "E");
		charMap.put("\u00E1", "\u00E0");
		charMap.put("\u00CD", "I");
		charMap.put("\u00ED", "\u00EC");

		charMap.put("\u00DA", "U");
		charMap.put("\u00FA", "\u00F9");

		charMap.put("\u0170", "\u00DC"); // capital "U" letter with double acute accent
		charMap.put("\u0171", "\u00FC");

		charMap.put("\u00D3", "O");
		charMap.put("\u00F3", "\u00F2");

		charMap.put("\u0150", "\u00D6");
		charMap.put("\u0151", "\u00F6");
	}

	public static HungarianTransliterator getInstance() {
		if (instance == null) {
			instance = new HungarianTransliterator();
		}
		return instance;
	}

	/**
	 * Transliterates the input string where it should.
	 * 
	 * @param input
	 * @return Hashtable with key "STR" for the string containing the
	 *         transliterated text and key "RES" for the result of the
	 *         transliteration. "RES" has value "0" if at least one character
	 *         was transliterated, and "-1" in the opposite case.
	 */
	public Hashtable<String /* key */, String /* value */> transliterate(
			final String input) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("RES", "-1");

		// The same per-char lookup; null input throws and empty input leaves RES "-1".
		int size = input.length();
		StringBuilder inputSB = new StringBuilder(size);

		for (int i = 0; i < size; i++) {
			String currChar = String.valueOf(input.charAt(i));
			String dummyChar = this.charMap.get(currChar);
			if (!StringUtils2.isEmpty(dummyChar)) {
				result.put("RES", "0");
				inputSB.append(dummyChar);
			} else {
				inputSB.append(currChar);
			}
		}
		result.put("STR", inputSB.toString());
		return result;
	}

}
