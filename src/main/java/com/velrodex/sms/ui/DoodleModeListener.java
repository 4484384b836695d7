/*
 * Switches a DoodleActivity between mode 1 (scrawl) and mode 2 (write) on button clicks, calling
 * the switch method only when the mode actually changes.
 */
package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.nextsms.R;

class DoodleModeListener implements View.OnClickListener {
	final DoodleActivity doodleActivity;

	DoodleModeListener(DoodleActivity doodleActivity) {
		this.doodleActivity = doodleActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scrawl:
			if (doodleActivity.mode != 1) {
				doodleActivity.mode = 1;
				doodleActivity.switchToScrawlMode();
			}
			break;
		case R.id.write:
			if (doodleActivity.mode != 2) {
				doodleActivity.mode = 2;
				doodleActivity.switchToWriteMode();
			}
			break;
		}
	}
}
