/*
 * Caches one grid cell's name and avatar views so that recycled cells skip repeated view lookups.
 */
package com.velrodex.sms.ui.im;

import android.widget.ImageView;
import android.widget.TextView;

class GridItemHolder {
    TextView nameView;
    ImageView headView;
    final FriendGridAdapter adapter;

    GridItemHolder(FriendGridAdapter adapter) {
        this.adapter = adapter;
    }
}
