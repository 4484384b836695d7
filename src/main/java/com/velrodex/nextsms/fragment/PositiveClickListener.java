/*
 * Dialog button listener that holds its OrderListFragment; its onClick takes no action for any
 * button pressed.
 */
package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final OrderListFragment fragment;

    PositiveClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
