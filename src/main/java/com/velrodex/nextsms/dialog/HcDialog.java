package com.velrodex.nextsms.dialog;

import android.content.Context;

/**
 * The dialog that AlertDialogBuilder creates.
 */
public class HcDialog extends AppDialog {

	public HcDialog(Context context) {
		super(context);
	}

	public HcDialog(Context context, int theme) {
		super(context, theme);
	}
}
