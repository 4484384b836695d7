/*
 * Holds the label and icon shown in one PickAdapter row.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PickItem {
	CharSequence label;

	Drawable icon;

	PickItem(Context context, CharSequence labelText, Drawable drawable) {
		label = labelText;
		icon = drawable;
	}
}
