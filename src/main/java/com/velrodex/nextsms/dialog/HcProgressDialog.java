package com.velrodex.nextsms.dialog;

import android.content.Context;

/**
 * The wait dialog as SenderSettings hands it out.
 */
public class HcProgressDialog extends LoadingDialog {

	public HcProgressDialog(Context context) {
		super(context);
	}
}
