/*
 * Receives taps and long taps on adapter rows or grid cells as group index and flat child index.
 */
package com.velrodex.nextsms.fragment;

public abstract interface GridItemListener {

    abstract void onItemClick(int groupPosition, int childPosition);

    abstract boolean onItemLongClick(int groupPosition, int childPosition);
}
