/*
 * Keeps SearchDialog's lastQuery, clear button and suggestion list in step with each edit of the
 * search field.
 */
package com.velrodex.nextsms.views;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final SearchDialog dialog;

	SearchTextWatcher(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Runs before the edit, so lastQuery keeps the old text that Enter may fall back to.
		dialog.lastQuery = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = this.dialog.searchEdit.getText().toString();
		if ((text != null) && (text.length() > 0)) {
			this.dialog.clearButton.setVisibility(View.VISIBLE);
			// A fresh query and adapter are built for every non-empty change: typing "abc" queries
			// "a", "ab" and "abc" in turn.
			Cursor cursor = this.dialog.querySuggestions(text);
			SuggestAdapter adapter = new SuggestAdapter(this.dialog,
					this.dialog.context, cursor, false);
			this.dialog.searchEdit.setAdapter(adapter);
			if (!this.dialog.searchEdit.isPopupShowing()) {
				this.dialog.searchEdit.showDropDown();
			}
		} else {
			this.dialog.clearButton.setVisibility(View.GONE);
		}
	}
}
