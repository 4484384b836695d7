package com.velrodex.common;

import java.util.regex.Matcher;

/**
 * Runs before the scheme prefix is applied; the result replaces the matched text.
 */
public interface UrlTransformer {
	/**
	 * Examines the matched text and either passes it through or uses the data
	 * in the Matcher state to produce a replacement.
	 */
	String transformUrl(Matcher match, String url);
}
