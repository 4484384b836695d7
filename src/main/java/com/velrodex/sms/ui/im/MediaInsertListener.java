package com.velrodex.sms.ui.im;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;

import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.PduPartListener;

/**
 * Dialog choice that decodes the picture at uri and hands the resulting part to the editor's
 * current slide.
 */
class MediaInsertListener implements DialogInterface.OnClickListener {
    final SlideViewEditor editor;
    private final PduPartListener callback;
    private final Uri uri;

    public MediaInsertListener(SlideViewEditor slideViewEditor, Uri imageUri) {
        editor = slideViewEditor;
        callback = new MediaInsertListener$1(this);
        uri = imageUri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Handler is created on the thread running onClick, which is the dialog's UI thread.
        ComposeLauncher.decodeImageAsync(editor, uri, new Handler(), callback);
    }
}
