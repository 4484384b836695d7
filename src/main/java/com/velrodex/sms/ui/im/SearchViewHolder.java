/*
 * Holds the avatar, name, signature, status icon, check box and divider views of one row, linked
 * to its CacheAdapter.
 */
package com.velrodex.sms.ui.im;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class SearchViewHolder {
    ImageView avatarView;
    TextView nameView;
    TextView signatureView;
    ImageView signView;
    CheckedTextView checkBox;
    ImageView dividerView;

    final CacheAdapter outer;

    SearchViewHolder(CacheAdapter outer) {
        this.outer = outer;
    }
}
