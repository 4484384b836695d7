/*
 * Holds the title, indicator and divider views of one group header built by the adapter.
 */
package com.velrodex.nextsms.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
    public View dividerView;
    TextView titleView;
    ImageView indicatorView;
    final ExpandableGridAdapter adapter;

    GroupViewHolder(ExpandableGridAdapter adapter) {
        this.adapter = adapter;
    }
}
