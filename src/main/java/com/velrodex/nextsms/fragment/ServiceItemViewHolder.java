/*
 * Plain holder for the views of one service row, linked to the OrderListFragment it was made for.
 */
package com.velrodex.nextsms.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ServiceItemViewHolder {
    public View rootView;

    public View contentView;

    public View dividerView;

    public ImageView iconImage;

    public TextView titleText;

    public TextView subtitleText;

    public TextView descriptionText;

    public TextView hintText;

    public TextView badgeText;

    public TextView countText;

    public TextView statusText;

    public TextView timeText;

    public ImageView statusImage;

    /**
     * Set once in the constructor; the view fields start null and are filled by whichever code
     * inflates the row.
     */
    final /* synthetic */ OrderListFragment parent;

    ServiceItemViewHolder(final OrderListFragment parent) {
        this.parent = parent;
    }
}
