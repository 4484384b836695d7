/*
 * Holds the four cells of one grid row, reused through the row's tag when the row is recycled.
 */
package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.views.GridTextView;

class GridRowHolder {
    GridTextView firstCell;
    GridTextView secondCell;
    GridTextView thirdCell;
    GridTextView fourthCell;
    final ExpandableGridAdapter adapter;

    GridRowHolder(ExpandableGridAdapter adapter) {
        this.adapter = adapter;
    }
}
