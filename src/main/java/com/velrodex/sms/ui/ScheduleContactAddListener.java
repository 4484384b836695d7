package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens a contact insert screen prefilled with the menu contact's address.
 */
class ScheduleContactAddListener implements DialogInterface.OnClickListener {
    final ScheduleMenuItemListener parent;

    ScheduleContactAddListener(ScheduleMenuItemListener p) {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = ComposeMessageActivity.createInsertIntent(parent.contact.address);
        parent.activity.startActivity(intent);
    }

}
