/*
 * On click, exports the doodle to the activity's filePath, whatever mode the activity is in.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.view.View.OnClickListener;

class DoodleReloadClickListener implements OnClickListener {

    final DoodleActivity activity;

    DoodleReloadClickListener(DoodleActivity doodleactivity) {
        super();
        activity = doodleactivity;
    }

    public void onClick(View v) {

        if (activity.mode == 2) {
            activity.exportDoodleToFile(activity.filePath);
        } else {
            activity.exportDoodleToFile(activity.filePath);
        }
    }
}
