/*
 * Click listener that dismisses the SearchDialog it holds; the dialog attaches it to its back
 * image.
 */
package com.velrodex.nextsms.views;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final SearchDialog dialog;

	BackClickListener(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
