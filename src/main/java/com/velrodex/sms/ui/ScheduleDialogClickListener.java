package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;

class ScheduleDialogClickListener implements DialogInterface.OnClickListener {
    final ComposeScheduleMessage activity;

    ScheduleDialogClickListener(ComposeScheduleMessage ac) {
        this.activity = ac;
    }

    /**
     * Focuses the recipients editor when it is visible. Otherwise the click has no effect.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the message list isn't the focus, check the address editor.
        if (activity.recipientsEditor != null && activity.recipientsEditor.getVisibility() == View.VISIBLE) {
            activity.recipientsEditor.requestFocus();
            return;
        }
    }

}
