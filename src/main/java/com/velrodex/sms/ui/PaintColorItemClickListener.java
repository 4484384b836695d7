package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Sets the drawing view's background to the picture at the clicked position, sized to the view's
 * current width and height. The position must lie within backgroundPictures.
 */
class PaintColorItemClickListener implements OnItemClickListener {

    final DoodleActivity activity;

    PaintColorItemClickListener(DoodleActivity doodleactivity) {
        super();
        activity = doodleactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.scrawlView.loadMobanBackground(activity.scrawlView, activity.scrawlView.getWidth(),
                activity.scrawlView.getHeight(), activity.backgroundPictures[i], activity.getResources());
    }
}
