/*
 * IndexedContactAdapter.newView fills these fields once and stores the holder as the row's tag.
 * bindView and bindSectionHeader read them back from the tag instead of searching the row's views
 * again.
 */
package com.velrodex.sms.ui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one contact row.
 */
class ContactViewHolder {
    TextView titleView;
    TextView nameView;
    ImageView avatarView;
    TextView signatureView;
    ImageView signView;
    View dividerView;

    final IndexedContactAdapter outer;

    ContactViewHolder(IndexedContactAdapter adapter) {
        outer = adapter;
    }
}
