package com.velrodex.nextsms.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog shown while a task runs: a spinning, indeterminate progress with a message.
 */
public class HcProgressDialog extends ProgressDialog {

	public HcProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
