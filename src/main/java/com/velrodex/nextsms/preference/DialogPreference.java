package com.velrodex.nextsms.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;

/**
 * A preference that opens a dialog when clicked; onDialogClosed tells whether the user left it
 * with the positive button.
 */
public class DialogPreference extends Preference implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {
	private CharSequence mDialogTitle;
	private CharSequence mDialogMessage;
	private int mDialogLayoutResId;
	private CharSequence mNegativeButtonText;
	private HcDialog mDialog;
	private int mWhichButtonClicked;

	public DialogPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mNegativeButtonText = context.getText(android.R.string.cancel);
	}

	public void setDialogTitle(int dialogTitleResId) {
		setDialogTitle(getContext().getText(dialogTitleResId));
	}

	public void setDialogTitle(CharSequence dialogTitle) {
		mDialogTitle = dialogTitle;
	}

	public void setDialogMessage(int dialogMessageResId) {
		setDialogMessage(getContext().getText(dialogMessageResId));
	}

	public void setDialogMessage(CharSequence dialogMessage) {
		mDialogMessage = dialogMessage;
	}

	/**
	 * null leaves the dialog without a negative button.
	 */
	public void setNegativeButtonText(CharSequence negativeButtonText) {
		mNegativeButtonText = negativeButtonText;
	}

	public void setDialogLayoutResource(int dialogLayoutResId) {
		mDialogLayoutResId = dialogLayoutResId;
	}

	@Override
	protected void onClick() {
		if (mDialog == null || !mDialog.isShowing()) {
			showDialog(null);
		}
	}

	protected void showDialog(Bundle state) {
		mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
		AlertDialogBuilder builder = new AlertDialogBuilder(getContext())
				.setTitle(mDialogTitle != null ? mDialogTitle : getTitle())
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(mNegativeButtonText, this);
		View contentView = onCreateDialogView();
		if (contentView != null) {
			onBindDialogView(contentView);
			builder.setView(contentView);
		} else {
			builder.setMessage(mDialogMessage);
		}
		onPrepareDialogBuilder(builder);
		mDialog = builder.create();
		mDialog.setOnDismissListener(this);
		mDialog.show();
	}

	/**
	 * Last changes to the builder before the dialog is created.
	 */
	protected void onPrepareDialogBuilder(AlertDialogBuilder builder) {
	}

	/**
	 * The dialog's content: the dialog layout when one is set, otherwise none and the dialog
	 * message is shown.
	 */
	protected View onCreateDialogView() {
		if (mDialogLayoutResId == 0) {
			return null;
		}
		return LayoutInflater.from(getContext()).inflate(mDialogLayoutResId, null);
	}

	protected void onBindDialogView(View view) {
	}

	public void onClick(DialogInterface dialog, int which) {
		mWhichButtonClicked = which;
	}

	public void onDismiss(DialogInterface dialog) {
		mDialog = null;
		onDialogClosed(mWhichButtonClicked == DialogInterface.BUTTON_POSITIVE);
	}

	protected void onDialogClosed(boolean positiveResult) {
	}
}
