/*
 * Applies a tapped background to the doodle's hand-writer view. It first recycles and drops any
 * source bitmap the activity still holds, so that bitmap's memory is freed before the new
 * background loads at the view's current size.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class BackgroundItemClickListener implements OnItemClickListener {

    final DoodleActivity activity;

    BackgroundItemClickListener(DoodleActivity doodleActivity) {
        super();
        activity = doodleActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.getResources();
        if (activity.sourceBitmap != null
                && !activity.sourceBitmap.isRecycled()) {
            activity.sourceBitmap.recycle();
            activity.sourceBitmap = null;
        }
        // The modulo keeps the index in range, e.g. position 7 with 5 pictures picks index 2.
        activity.backgroundResId = activity.backgroundPictures[position
                % activity.backgroundPictures.length];
        activity.handWriterView.loadBackground(activity.handWriterView,
                activity.handWriterView.getWidth(),
                activity.handWriterView.getHeight(), activity.backgroundResId,
                activity.getResources());
    }
}
