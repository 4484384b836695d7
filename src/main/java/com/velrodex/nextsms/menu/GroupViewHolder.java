/*
 * Caches the icon, title and expand indicator views of one group row in ExpandableMenuAdapter.
 */
package com.velrodex.nextsms.menu;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {

    TextView titleView;

    ImageView iconView;

    ImageView indicatorView;

    final ExpandableMenuAdapter adapter;
    
    GroupViewHolder(ExpandableMenuAdapter adapter){
        this.adapter = adapter;
    }
}
