package com.velrodex.sender;

import android.content.Context;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;

/**
 * Tells the user that there is no network connection; OK just closes it.
 */
public class NetworkErrorDialog extends AlertDialogBuilder {

	public NetworkErrorDialog(Context context) {
		super(context);
		setIcon(R.drawable.ic_sms_error);
		setTitle(R.string.no_internet_alert_title);
		setMessage(R.string.no_internet_alert_message);
		setPositiveButton(android.R.string.ok, null);
	}
}
