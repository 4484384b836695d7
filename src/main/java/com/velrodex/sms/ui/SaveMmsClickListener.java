/*
 * Handles the top-bar upload button: if any part is checked, it copies the checked parts, shows
 * the result toast and closes the activity.
 */
package com.velrodex.sms.ui;

import android.view.View;

class SaveMmsClickListener implements android.view.View.OnClickListener {
    final SaveMmsActivity activity;

    SaveMmsClickListener(SaveMmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasCheckedItems()) {
            activity.showCopyResult();
            activity.finish();
        }
    }
}
