/*
 * Dialog button listener that ServiceFragment holds as its cancel listener; a click changes no
 * state.
 */
package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

class CancelDialogListener

        implements DialogInterface.OnClickListener{
    final ServiceFragment owner;
    CancelDialogListener(ServiceFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
