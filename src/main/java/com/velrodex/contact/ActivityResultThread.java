/*
 * Adds contacts picked for an existing group on a background thread, then hands control back to
 * the activity's handler.
 */
package com.velrodex.contact;

import android.content.Intent;

import com.velrodex.sms.util.StringUtils2;

class ActivityResultThread extends Thread {
	final HcGroupExActivity activity;
	final Intent resultIntent;

	ActivityResultThread(HcGroupExActivity activity, Intent resultIntent) {
		this.activity = activity;
		this.resultIntent = resultIntent;
	}

	@Override
	public void run() {
		long id;
		String contacts = (String) resultIntent
				.getCharSequenceExtra("RES");
		id = resultIntent.getLongExtra("group_id", -1);
		// A missing group_id reads as -1, so a missing id or an empty RES string skips the insert;
		// message 0 is still sent below.
		if (id > 0 && !StringUtils2.isEmpty(contacts)) {
			if (contacts.split(",").length > 0) {

				ContactGroupRepository.addMembers(contacts.split(","), activity, Long
						.valueOf(id));

			}
		}

		activity.mHandler.sendEmptyMessage(0);
	}
}
