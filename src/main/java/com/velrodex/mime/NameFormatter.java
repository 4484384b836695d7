package com.velrodex.mime;

import android.text.TextUtils;

/**
 * Joins the five parts of a vCard N value into the name a person reads.
 */
public class NameFormatter {

	public static String formatName(NameFormatStyle style, String family, String given,
			String middle, String prefix, String suffix) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { prefix, given, middle, family, suffix }) {
			if (!TextUtils.isEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part.trim());
			}
		}
		return sb.toString();
	}
}
