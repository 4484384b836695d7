package com.velrodex.sms.util;

import com.velrodex.common.MatchFilter;

/**
 * Accepts a matched phone number only when it holds at least five digits, so short numbers in
 * running text stay plain.
 */
public class PhoneMatchFilter implements MatchFilter {
	private static PhoneMatchFilter instance = null;

	@Override
	public boolean acceptMatch(CharSequence s, int start, int end) {
		int digits = 0;
		for (int i = start; i < end; i++) {
			if (Character.isDigit(s.charAt(i)) && ++digits >= 5) {
				return true;
			}
		}
		return false;
	}

	public static PhoneMatchFilter getInstance() {
		if (instance == null) {
			instance = new PhoneMatchFilter();
		}
		return instance;
	}
}
