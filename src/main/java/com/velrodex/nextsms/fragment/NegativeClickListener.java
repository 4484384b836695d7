/*
 * Dialog button listener that holds its OrderListFragment; its onClick takes no action for any
 * button pressed.
 */
package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final OrderListFragment fragment;

    NegativeClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
