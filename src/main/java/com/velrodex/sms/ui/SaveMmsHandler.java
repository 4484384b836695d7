/*
 * Runs on the main thread after the worker has loaded the parts, dismissing the loading dialog and
 * then showing the hint and list.
 */
package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;

class SaveMmsHandler extends Handler {
    final SaveMmsActivity activity;

    SaveMmsHandler(SaveMmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressDialog.dismiss();
        activity.updateFoundHint();
    }
}
