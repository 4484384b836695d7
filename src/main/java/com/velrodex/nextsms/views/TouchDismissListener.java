/*
 * Dismisses the SearchDialog on the first touch-down that reaches this view. It returns false, so
 * the event is not consumed.
 */
package com.velrodex.nextsms.views;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
	final SearchDialog dialog;

	TouchDismissListener(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.dialog.dismiss();
		return false;
	}
}
