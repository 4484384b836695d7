package com.velrodex.nextsms.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no alert: the builder under the names its callers use for it.
 */
public class ConfirmDialog extends AlertDialogBuilder {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public ConfirmDialog setTitleId(int titleId) {
		setTitle(titleId);
		return this;
	}

	public ConfirmDialog setIconId(int iconId) {
		setIcon(iconId);
		return this;
	}

	public ConfirmDialog setMessageId(int messageId) {
		setMessage(messageId);
		return this;
	}

	public ConfirmDialog setDialogCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public ConfirmDialog setPositiveAction(int textId, DialogInterface.OnClickListener listener) {
		setPositiveButton(textId, listener);
		return this;
	}

	public ConfirmDialog setPositiveAction(CharSequence text, DialogInterface.OnClickListener listener) {
		setPositiveButton(text, listener);
		return this;
	}

	public ConfirmDialog setNegativeAction(int textId, DialogInterface.OnClickListener listener) {
		setNegativeButton(textId, listener);
		return this;
	}
}
