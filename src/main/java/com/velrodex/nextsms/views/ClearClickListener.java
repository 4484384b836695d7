/*
 * Click listener for the clear button: it empties the search field and hides the button.
 */
package com.velrodex.nextsms.views;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	final SearchDialog dialog;

	ClearClickListener(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.searchEdit.setText("");
		this.dialog.clearButton.setVisibility(View.GONE);
	}
}
