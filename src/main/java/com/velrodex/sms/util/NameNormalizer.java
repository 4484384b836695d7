package com.velrodex.sms.util;

/**
 * Turns typed search text into the form the contacts provider's sort keys hold, so a search
 * without accents finds names with them.
 */
public class NameNormalizer {

	private static final NameNormalizer instance = new NameNormalizer();

	public static NameNormalizer getInstance() {
		return instance;
	}

	public String normalize(String text) {
		return StringUtils2.toSortKey(text);
	}
}
