package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Item clicks are accepted and ignored; every id falls to the empty default branch.
 */
class EmptyItemClickListener implements OnItemClickListener {

    final DoodleActivity activity;

    EmptyItemClickListener(DoodleActivity doodleactivity) {
        super();
        activity = doodleactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        switch (view.getId()) {

            default:
                break;
        }
    }
}
