package com.velrodex.sms.util;

import com.velrodex.common.UrlTransformer;

import java.util.regex.Matcher;

/**
 * Turns a matched phone number into the dialable digits (and a leading '+') of a tel: link.
 */
public class PhoneUrlTransformer implements UrlTransformer {
	private static PhoneUrlTransformer instance = null;

	@Override
	public String transformUrl(Matcher match, String url) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '+' || Character.isDigit(c)) {
				digits.append(c);
			}
		}
		return digits.toString();
	}

	public static PhoneUrlTransformer getInstance() {
		if (instance == null) {
			instance = new PhoneUrlTransformer();
		}
		return instance;
	}
}
