/*
 * Orders File objects newest first. For example, if file1 was modified at 100 and file2 at 200,
 * diff is 100, so file1 sorts after file2.
 */
package com.velrodex.sender;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		// Both arguments must be File objects, or these casts throw ClassCastException.
		File file1 = (File) o1;
		File file2 = (File) o2;
		long diff = file2.lastModified() - file1.lastModified();
		if (diff < 0) {
			return -1;
		} else if (diff > 0) {
			return 1;
		} else {
			return 0;
		}
	}
}
