package com.velrodex.nextsms.dialog;

import android.content.Context;

/**
 * The wait dialog as SenderUtils and most screens create it.
 */
public class LoadingDialog extends HcProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
