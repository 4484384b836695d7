package com.velrodex.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;

/**
 * The check box row of the bubble and font settings screens.
 */
public class HcCheckBoxPreference extends CheckBoxPreference {

	public HcCheckBoxPreference(Context context) {
		super(context);
	}
}
