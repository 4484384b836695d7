/*
 * Caches the icon and title views of one inflated menu row so ComposeMenuAdapter can rebind a
 * recycled row without looking them up again.
 */
package com.velrodex.sms.ui;

import android.widget.ImageView;
import android.widget.TextView;

class MenuItemHolder {
    ImageView menuIcon;
    TextView menuText;

    MenuItemHolder(ComposeMenuAdapter composemenuadapter) {
        adapter = composemenuadapter;
    }

    final ComposeMenuAdapter adapter;
}
