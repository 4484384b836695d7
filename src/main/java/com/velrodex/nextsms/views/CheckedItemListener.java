package com.velrodex.nextsms.views;

/**
 * Allows to get notified of a checked item.
 */
interface CheckedItemListener {
    /**
     * Notifies that the currently checked item has changed.
     *
     * @param position The position of the currently checked item.
     */
    void onCheckedItemChanged(int position);
}
