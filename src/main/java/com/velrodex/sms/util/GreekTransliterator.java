/*
 * Maps Greek letters one char at a time to unaccented capitals: a letter whose capital looks like
 * a Latin letter becomes that Latin letter, such as Epsilon to E, and the others become the Greek
 * capital, such as lowercase theta to Theta. transliterate walks the input, substitutes each char
 * found in the table and copies the rest. It reports the new string and a changed flag in a
 * Hashtable.
 */
package com.velrodex.sms.util;

import java.util.Hashtable;

public class GreekTransliterator {
	private static GreekTransliterator instance = null;
	/**
	 * Every value is a single char, so the output always has the same length as the input.
	 */
	private Hashtable<String, String> charMap = null;

	private GreekTransliterator() {
		charMap = new Hashtable<String, String>();
		charMap.put("\u0395", "E");
		charMap.put("\u03A1", "P");
		charMap.put("\u03A4", "T");
		charMap.put("\u03A5", "Y");
		charMap.put("\u0399", "I");
		charMap.put("\u039F", "O");

		charMap.put("\u0391", "A");
		charMap.put("\u0397", "H");
		charMap.put("\u039A", "K");
		charMap.put("\u0396", "Z");
		// Latin X maps to itself, so an input containing X sets RES to "0" even though the text
		// comes out unchanged.
		charMap.put("X", "X");
		charMap.put("\u0392", "B");
		charMap.put("\u039D", "N");
		charMap.put("\u039C", "M");

		charMap.put("\u03B5", "E");
		charMap.put("\u03C1", "P");
		charMap.put("\u03C4", "T");
		charMap.put("\u03C5", "Y");
		charMap.put("\u03CD", "Y");

		charMap.put("\u03B8", "\u0398");
		charMap.put("\u03B9", "I");
		charMap.put("\u03AF", "I");
		charMap.put("\u03BF", "O");
		charMap.put("\u03CC", "O");

		charMap.put("\u03C0", "\u03A0");
		charMap.put("\u03B1", "A");
		charMap.put("\u03AC", "A");
		charMap.put("\u03C2", "\u03A3");
		charMap.put("\u03C3", "\u03A3");

		charMap.put("\u03B4", "\u0394");
		charMap.put("\u03C6", "\u03A6");
		charMap.put("\u03B3", "\u0393");
		charMap.put("\u03B7", "H");
		charMap.put("\u03AE", "H");
		charMap.put("\u03BE", "\u039E");
		charMap.put("\u03BB", "\u039B");
		charMap.put("\u03B6", "\u0396");

		charMap.put("\u03C8", "\u03A8");
		charMap.put("\u03C9", "\u03A9");
		charMap.put("\u03CE", "\u03A9");

		charMap.put("\u03B2", "B");
		charMap.put("\u03BD", "N");
		charMap.put("\u03BC", "M");
		charMap.put("\u03BA", "K");
		charMap.put("\u03CA", "I");
		charMap.put("\u0390", "I");

		charMap.put("\u03AD", "E");
		charMap.put("\u0388", "E");
		charMap.put("\u038E", "Y");
		charMap.put("\u038A", "I");
		charMap.put("\u038C", "O");
		charMap.put("\u0386", "A");
		charMap.put("\u0389", "H");
		charMap.put("\u038F", "\u03A9");

		// The two dialytika-tonos marks become a space rather than being dropped, which keeps the
		// output length equal to the input.
		charMap.put("\u0385", " ");
		charMap.put("\u0344", " ");

		charMap.put("\u03B0", "Y");
		charMap.put("\u03CB", "Y");

		// This second put for lowercase zeta replaces the mapping to capital Zeta made above, so
		// lowercase zeta ends up as Latin Z.
		charMap.put("\u03B6", "Z");
		charMap.put("\u03C7", "X");
		charMap.put("\u03A7", "X");

		charMap.put("\u03AB", "Y");
		charMap.put("\u03AA", "I");
	}

	public static GreekTransliterator getInstance() {
		if (instance == null) {
			instance = new GreekTransliterator();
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

		// A null input throws NullPointerException here.
		int size = input.length();
		StringBuilder inputSB = new StringBuilder(size);

		for (int i = 0; i < size; i++) {
			String currChar = String.valueOf(input.charAt(i));
			// Keys are one-char strings, so the lookup works per UTF-16 char.
			String dummyChar = this.charMap.get(currChar);
			if (!StringUtils2.isEmpty(dummyChar)) {
				// Once set to "0", RES stays "0" for the rest of the string. Example: "καλη" gives
				// "KAΛH" with RES "0".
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
