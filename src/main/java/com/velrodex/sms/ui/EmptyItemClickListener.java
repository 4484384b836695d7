/*
 * Item-click listener bound to a DoodleActivity. Its switch on the clicked view's id has only a
 * default branch, so each click returns without changing any state.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class EmptyItemClickListener implements OnItemClickListener {

    final DoodleActivity activity;

    EmptyItemClickListener(DoodleActivity owner) {
        super();
        activity = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (view.getId()) {

            default:
                break;
        }
    }
}
