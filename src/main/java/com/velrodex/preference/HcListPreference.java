package com.velrodex.preference;

import android.content.Context;
import android.preference.ListPreference;

/**
 * The list row of the bubble and font settings screens.
 */
public class HcListPreference extends ListPreference {

	public HcListPreference(Context context) {
		super(context);
	}
}
