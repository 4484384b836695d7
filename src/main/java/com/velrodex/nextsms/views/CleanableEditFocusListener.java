/*
 * Records focus on the edit text and shows the clear icon only while the field is focused and
 * holds at least one character. Losing focus always hides the icon.
 */
package com.velrodex.nextsms.views;

import android.view.View;

class CleanableEditFocusListener implements View.OnFocusChangeListener {
	final CleanableEditText editText;

	CleanableEditFocusListener(CleanableEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View view, boolean isFocused) {
		this.editText.focused = isFocused;
		if (this.editText.focused) {
			boolean hasText = this.editText.getText().toString().length() >= 1;
			this.editText.setClearIconVisible(hasText);
		} else {
			this.editText.setClearIconVisible(false);
		}
	}
}
