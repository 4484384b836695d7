/*
 * Text passes through SenderUtils in both directions: setText stores SenderUtils.toStoredText of
 * the input, and getText returns SenderUtils.toDisplayText of what the superclass holds.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.EditTextPreference;
import com.velrodex.sender.SenderUtils;

public class HcEditTextPreference extends EditTextPreference {

	public HcEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HcEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcEditTextPreference(Context context) {
		super(context);
	}

	@Override
	public String getText() {
		// Callers of getText get the converted form, not the raw stored value.
		return SenderUtils.toDisplayText(super.getText());
	}

	@Override
	public void setText(String text) {
		super.setText(SenderUtils.toStoredText(text));
	}
	
	@Override
	protected void onBindDialogView2(AlertDialogBuilder builder) {
		super.onBindDialogView2(builder);
	}

}
