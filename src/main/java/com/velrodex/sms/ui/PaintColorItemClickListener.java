/*
 * Loads the picture at the tapped grid position in backgroundPictures as the scrawl view's
 * template background, sized to the view's current width and height. The position must lie within
 * that array.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class PaintColorItemClickListener implements OnItemClickListener {

    final DoodleActivity activity;

    PaintColorItemClickListener(DoodleActivity owner) {
        super();
        activity = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.scrawlView.loadMobanBackground(activity.scrawlView, activity.scrawlView.getWidth(),
                activity.scrawlView.getHeight(), activity.backgroundPictures[position], activity.getResources());
    }
}
