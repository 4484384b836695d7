/*
 * Dialog holding a bounded number picker; the positive button reports the picked value to a
 * NumberSelectedListener and closes the dialog. The negative button has no listener, so it only
 * dismisses. The shown value survives recreation through the saved-state bundle.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.views.NonWrapNumberPicker;

public class NumberPickerDialog extends AppDialog implements
	DialogInterface.OnClickListener {

    private final NumberSelectedListener listener;
    private final NonWrapNumberPicker numberPicker;

    private int currentValue;

    /**
     * Uses the fulldialog2 theme.
     */
    public NumberPickerDialog(Context context,
	    NumberSelectedListener callBack, int currentNumber,
	    int minNumber, int maxNumber, int dialogTitle) {
	this(context, R.style.fulldialog2, callBack, currentNumber,
		minNumber, maxNumber, dialogTitle);
    }

    public NumberPickerDialog(Context context, int theme,
	    NumberSelectedListener callBack, int currentNumber,
	    int minNumber, int maxNumber, int dialogTitle) {
	super(context, theme);
	listener = callBack;
	currentValue = currentNumber;
	setTitle(dialogTitle);

	// This dialog is the positive button's listener, so onClick runs only for that button.
	setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.yes), this);
	setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.no),
		(DialogInterface.OnClickListener) null);

	LayoutInflater inflater = (LayoutInflater) context
		.getSystemService("layout_inflater");

	View view = inflater.inflate(R.layout.number_picker_dialog,
		null);
	setView(view);
	// The picker is looked up in the inflated layout after it is set as the dialog's view.
	numberPicker = (NonWrapNumberPicker) view
		.findViewById(R.id.number_picker);

	TextView tv = (TextView) view.findViewById(R.id.number_title);
	if (tv != null)
	    tv.setText(R.string.pref_messages_to_save);

	numberPicker.setRange(minNumber, maxNumber);
	numberPicker.setCurrent(currentNumber);
	numberPicker.setSpeed(150);

    }

    /**
     * Does nothing beyond the dialog's own handling when no listener was given; otherwise focus is
     * cleared, the value is read and passed on, and then the dialog is dismissed.
     */
    public void onClick(DialogInterface dialog, int which) {
	if (listener != null) {
	    numberPicker.clearFocus();
	    listener.onNumberSelected(numberPicker.getValue());
	    dialog.dismiss();
	}
    }

    /**
     * Saves the shown value under "number", the key onRestoreInstanceState reads.
     */
    public Bundle onSaveInstanceState() {
	Bundle bundle = super.onSaveInstanceState();
	bundle.putInt("number", numberPicker.getValue());

	return bundle;
    }

    public void onRestoreInstanceState(Bundle bundle) {
	super.onRestoreInstanceState(bundle);

	// getInt yields 0 if the key is missing.
	int number = bundle.getInt("number");

	numberPicker.setCurrent(number);

    }

}
