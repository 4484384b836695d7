/*
 * Holds the views of one list-mode child row so a recycled row can be bound again without another
 * view lookup.
 */
package com.velrodex.nextsms.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
    View dividerView;
    ImageView iconView;
    TextView titleView;
    TextView descView;
    final ExpandableGridAdapter adapter;

    ChildViewHolder(ExpandableGridAdapter adapter) {
        this.adapter = adapter;
    }
}
