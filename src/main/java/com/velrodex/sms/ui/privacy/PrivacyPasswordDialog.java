package com.velrodex.sms.ui.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;

/**
 * Asks how a conversation or contact moves into the privacy box (mode 1: copy its messages,
 * delete them from the inbox) or out of it (mode 2: move the contact out, restore its messages),
 * and hands both choices to the listener on OK.
 */
public class PrivacyPasswordDialog implements DialogInterface.OnClickListener {
    private final Context context;
    private int mode = 1;
    private PrivacyPasswordListener listener;
    private CheckBox first;
    private CheckBox second;

    public PrivacyPasswordDialog(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(PrivacyPasswordListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        first = new CheckBox(context);
        second = new CheckBox(context);
        first.setText(mode == 1 ? R.string.privacy_move_copy_messages : R.string.privacy_move_out_contact);
        second.setText(mode == 1 ? R.string.privacy_move_delete_originals : R.string.privacy_restore_messages);
        first.setChecked(true);
        second.setChecked(true);
        options.addView(first);
        options.addView(second);
        new AlertDialog.Builder(context)
                .setTitle(mode == 1 ? R.string.privacy_menu_title : R.string.privacy_move_out_privacybox)
                .setView(options)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onSyncRequested(mode, first.isChecked(), second.isChecked());
        }
    }
}
