package com.velrodex.nextsms.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import com.velrodex.nextsms.R;

/**
 * A dialog holding a TimePicker; the positive button hands the picked hour and minute to the
 * listener.
 */
public class HcTimePickerDialog extends HcDialog implements DialogInterface.OnClickListener {
	private final OnTimeSetListener listener;
	private final TimePicker timePicker;

	public HcTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context);
		this.listener = listener;
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(is24HourView);
		timePicker.setHour(hourOfDay);
		timePicker.setMinute(minute);
		setView(timePicker);
		setButton(BUTTON_POSITIVE, context.getText(R.string.yes), this);
		setButton(BUTTON_NEGATIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			timePicker.clearFocus();
			listener.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute());
		}
	}
}
