package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;

/**
 * Asks, once the privacy box is open, how a conversation moves into it (mode 1): copied into the
 * box, deleted from the inbox, or both. OK reports the choice to the listener.
 */
public class PrivacyPasswordDialog implements DialogInterface.OnClickListener {
	private final Context context;
	private int mode;
	private PrivacyResultListener listener;
	private CheckBox copyCheck;
	private CheckBox deleteCheck;

	public PrivacyPasswordDialog(Context context) {
		this.context = context;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setListener(PrivacyResultListener listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		copyCheck = new CheckBox(context);
		copyCheck.setText(R.string.privacy_move_copy);
		copyCheck.setChecked(true);
		layout.addView(copyCheck);
		deleteCheck = new CheckBox(context);
		deleteCheck.setText(R.string.privacy_move_delete);
		deleteCheck.setChecked(true);
		layout.addView(deleteCheck);
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(R.string.moveto_privacy_menu_title);
		builder.setView(layout);
		builder.setPositiveButton(R.string.yes, this);
		builder.setNegativeButton(R.string.no, null);
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onResult(mode, copyCheck.isChecked(), deleteCheck.isChecked());
		}
	}
}
