/*
 * Caches the title and icon views of one long-press menu row for reuse by MenuAdapter.
 */
package com.velrodex.nextsms.menu;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {

    TextView titleView;

    ImageView iconView;

    final MenuAdapter adapter;

    MenuViewHolder(MenuAdapter adapter) {
        this.adapter = adapter;
    }
}
