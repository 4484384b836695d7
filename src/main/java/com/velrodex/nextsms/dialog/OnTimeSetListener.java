package com.velrodex.nextsms.dialog;

import android.widget.TimePicker;

/**
 * Receives the time that the user confirms in an HcTimePickerDialog.
 */
public interface OnTimeSetListener {
	void onTimeSet(TimePicker view, int hourOfDay, int minute);
}
