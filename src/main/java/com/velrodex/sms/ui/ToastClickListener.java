/*
 * Dialog button callback that ignores which button fired and shows a long "click" toast on the
 * fragment's host activity.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class ToastClickListener implements DialogInterface.OnClickListener {
	final RecordFragment fragment;

	ToastClickListener(RecordFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(fragment.getHostActivity(), "click", Toast.LENGTH_LONG).show();
	}

}
