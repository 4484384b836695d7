/*
 * Turns a brace-wrapped value that contains a comma, such as "{12,34}", into a fixed prefix
 * followed by the inner text; any other input gives an empty string. A single lazily created
 * instance is shared.
 */
package com.velrodex.sms.util;

import com.velrodex.common.UrlTransformer;
import com.velrodex.nextsms.views.hcautz;

import java.util.regex.Matcher;

public class BraceUrlTransformer implements UrlTransformer {
	private static BraceUrlTransformer instance = null;

	@Override
	public String transformUrl(final Matcher matcher, final String url) {
		String result = "";
		if (!StringUtils2.isEmpty(url) && url.startsWith("{")
				&& url.endsWith("}") && url.indexOf(",") >= 0) {
			// Strips only the two braces, so "{12,34}" becomes "12,34" with the comma kept.
			String num = url.substring(1, url.length() - 1);
			result = hcautz.getInstance().a1(
					"FD205F796A6209C0893D569A71245DBE5D40124CC284CE5E3D73F5A9236A82869E3E0BEB9E7BF9723BD1CCEA6A0DEF3A")
					+ num;
		}
		return result;
	}

	public static BraceUrlTransformer getInstance() {
		if (instance == null) {
			instance = new BraceUrlTransformer();
		}
		return instance;
	}

}
