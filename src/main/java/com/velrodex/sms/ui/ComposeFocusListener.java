/*
 * Dialog button listener that puts focus back into the compose screen's recipients editor when
 * that editor is present and visible, whichever button was pressed.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;

class ComposeFocusListener implements DialogInterface.OnClickListener {
    ComposeFocusListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int position) {
        if (activity.recipientsEditor != null && activity.recipientsEditor.getVisibility() == View.VISIBLE) {
            activity.recipientsEditor.requestFocus();
        }
    }

    final ComposeMessageActivity activity;
}
