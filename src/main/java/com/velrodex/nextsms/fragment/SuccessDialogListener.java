/*
 * Dialog button listener that reports success to the host: each click builds a one-entry map and
 * passes it to the fragment's resultListener, which onAttach set from the host activity.
 */
package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

import java.util.HashMap;

class SuccessDialogListener

        implements DialogInterface.OnClickListener{
    final ServiceFragment owner;
    SuccessDialogListener(ServiceFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("FramgmentMsg", "success");
        owner.resultListener.onResult(map);
    }
}
