package com.velrodex.common;

/**
 * Returns whether the text s[start, end) should become a link.
 */
public interface MatchFilter {
	public boolean acceptMatch(CharSequence s, int start, int end);
}
