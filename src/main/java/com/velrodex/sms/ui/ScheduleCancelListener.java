package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Clicking starts the activity's send flow.
 */
class ScheduleCancelListener implements DialogInterface.OnClickListener {
    final ComposeScheduleMessage activity;

    ScheduleCancelListener(ComposeScheduleMessage ac) {
        this.activity = ac;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendWithNetworkChoice();
    }

}
