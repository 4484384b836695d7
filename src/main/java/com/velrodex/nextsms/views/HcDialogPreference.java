package com.velrodex.nextsms.views;

import android.content.Context;

import com.velrodex.nextsms.preference.Preference;

/**
 * A row whose click listener runs the action (and shows its own progress dialog); the value
 * under its key is written by that action through getEditor().
 */
public class HcDialogPreference extends Preference {

	public HcDialogPreference(Context context) {
		super(context);
	}
}
