package com.velrodex.sms.util;

import java.util.Hashtable;

/**
 * Replaces the listed accented Latin letters with plain ASCII ones.
 */
public class LatinTransliterator {
	private static LatinTransliterator instance = null;
	private Hashtable<String, String> charMap = null;

	private LatinTransliterator() {
		charMap = new Hashtable<String, String>();
		// Only these characters are mapped; others, such as A with acute accent, pass through
		// unchanged.
		charMap.put("\u00C0", "A"); // capital "A" letter with grave accent
		charMap.put("\u00E0", "a");
		charMap.put("\u00C2", "A"); // capital "A" letter with circumflex
		charMap.put("\u00E2", "a");
		charMap.put("\u00C7", "C"); // capital "C" letter with cedilla
		charMap.put("\u00E7", "c");
		charMap.put("\u00C8", "E"); // capital "E" letter with grave accent
		charMap.put("\u00E8", "e");
		charMap.put("\u00C9", "E"); // capital "E" letter with acute accent
		charMap.put("\u00E9", "e");
		charMap.put("\u00CA", "E"); // capital "E" letter with circumflex
		charMap.put("\u00EA", "e");
		charMap.put("\u00CB", "E"); // capital "E" letter with diaeresis
		charMap.put("\u00EB", "e");
		charMap.put("\u00CE", "I"); // capital "I" letter with circumflex
		charMap.put("\u00EE", "i");
		charMap.put("\u00CF", "I"); // capital "I" letter with diaeresis
		charMap.put("\u00EF", "i");
		charMap.put("\u00D2", "O"); // capital "O" letter with grave accent
		charMap.put("\u00F2", "o");
		charMap.put("\u00D4", "O"); // capital "O" letter with circumflex
		charMap.put("\u00F4", "o");
		charMap.put("\u00D9", "U");
		charMap.put("\u00F9", "u");
		charMap.put("\u00DB", "U");
		charMap.put("\u00FB", "u");
		charMap.put("\u00DC", "U");
		charMap.put("\u00FC", "u");
	}

	public static LatinTransliterator getInstance() {
		if (instance == null) {
			instance = new LatinTransliterator();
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

		// Null input throws here. Each UTF-16 char is looked up on its own, and chars with no
		// entry are appended unchanged. "Crème" gives STR "Creme" and RES "0"; "" gives STR "" and
		// RES "-1".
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
