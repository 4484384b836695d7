package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Starts an async decode of the image at mediaUri, and ScheduleMediaListener receives the part.
 * onClick and attachMedia start the same decode.
 */
class ScheduleDateDialogListener implements DialogInterface.OnClickListener {
    final ComposeScheduleMessage activity;
    private final Uri mediaUri;
    private final PduPartListener callback;


    public ScheduleDateDialogListener(ComposeScheduleMessage ac, Uri media) {
        this.activity = ac;
        callback = new ScheduleMediaListener(this);
        this.mediaUri = media;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ComposeLauncher.decodeImageAsync(activity, mediaUri, activity.handler, callback, true);

    }

    public void attachMedia() {
        ComposeLauncher.decodeImageAsync(activity, mediaUri, activity.handler, callback, true);
    }


}
