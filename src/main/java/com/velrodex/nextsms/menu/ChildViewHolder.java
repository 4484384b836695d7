/*
 * Caches the icon and title views of one inflated child row, so a recycled row can be refilled
 * without looking its views up again.
 */
package com.velrodex.nextsms.menu;

import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {

    TextView titleView;

    ImageView iconView;

    final ExpandableMenuAdapter adapter;

    ChildViewHolder(ExpandableMenuAdapter adapter) {
        this.adapter = adapter;
    }

}
