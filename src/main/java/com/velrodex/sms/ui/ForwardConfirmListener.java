package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.nextsms.R;

class ForwardConfirmListener implements DialogInterface.OnClickListener {
	private Intent forwardIntent;
	final ComposeMessageActivity activity;

	public ForwardConfirmListener(ComposeMessageActivity activity, Intent intent) {
		super();
		this.activity = activity;
		this.forwardIntent = null;
		this.forwardIntent = intent;
	}

	public void onClick(DialogInterface dialog, int which) {
		// With no intent, the click does nothing.
		if (this.forwardIntent != null) {
			this.activity.resetSelection(this.activity);
			// Only the positive button adds the forward prefix, and an empty body leaves just the
			// prefix. Other buttons forward the intent unchanged.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String body = this.forwardIntent.getStringExtra("sms_body");
				if (TextUtils.isEmpty(body))
					body = "";
				this.forwardIntent.putExtra("sms_body", this.activity.getString(R.string.forward_prefix) + body);
			}
			this.activity.startActivity(this.forwardIntent);
		}
	}

}
