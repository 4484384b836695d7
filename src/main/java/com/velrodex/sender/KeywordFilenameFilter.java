/*
 * Accepts file names that contain the keyword, matching case-sensitively; when
 * StringUtils2.isEmpty reports the keyword empty, every name passes.
 */
package com.velrodex.sender;

import com.velrodex.sms.util.StringUtils2;

import java.io.File;
import java.io.FilenameFilter;

final class KeywordFilenameFilter implements FilenameFilter {
	final String keyword;

	KeywordFilenameFilter(String keyword) {
		this.keyword = keyword;
	}

	public boolean accept(File file, String name) {
		return StringUtils2.isEmpty(keyword) || name.contains(keyword);
	}
}
