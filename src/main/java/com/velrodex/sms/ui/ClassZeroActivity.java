/*
 * Shows a class-zero message body, taken from the CLASS_ZERO_BODY intent extra, in a dialog over a
 * dedicated background with no title bar.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;

public class ClassZeroActivity extends TopBarActivity2 {

    /**
     * Finishing here means confirming the dialog also closes the whole screen.
     */
    private final OnClickListener okListener = new OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.class_zero_background);
        Intent i = getIntent();
        CharSequence body = i.getCharSequenceExtra("CLASS_ZERO_BODY");

        // setCancelable(false) leaves the OK button as the way out of the dialog.
        new AlertDialogBuilder(this)
          .setMessage(body)
          .setPositiveButton(android.R.string.ok, okListener)
          .setCancelable(false)
          .show();
    }
}
