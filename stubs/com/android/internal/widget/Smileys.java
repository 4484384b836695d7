// Stand-in for com.android.internal.widget.Smileys, which API 35 no longer has: the platform's smiley images are not there.
package com.android.internal.widget;

import android.content.res.Resources;

public class Smileys {
	public static int getSmileyResource(int which) {
		throw new Resources.NotFoundException("no platform smiley " + which);
	}
}
