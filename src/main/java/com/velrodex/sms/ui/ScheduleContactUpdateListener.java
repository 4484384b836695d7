package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens contact editing for the address of the menu's contact.
 */
class ScheduleContactUpdateListener implements DialogInterface.OnClickListener {
    final ScheduleMenuItemListener parent;

    ScheduleContactUpdateListener(ScheduleMenuItemListener p) {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = ComposeMessageActivity
                .createEditContactIntent(parent.contact.address);
        parent.activity.startActivity(intent);
    }

}
