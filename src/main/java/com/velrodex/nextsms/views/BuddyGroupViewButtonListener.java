/*
 * Switches the buddy group view between show modes 0, 1 and 2, taking the mode from the clicked
 * view's Integer tag. A missing tag counts as 0. Clicking the mode that is already shown does
 * nothing. Only modes 0 and 1 also reset the context-menu listener before reloading.
 */
package com.velrodex.nextsms.views;

import android.view.View;

class BuddyGroupViewButtonListener implements View.OnClickListener {
	final BuddyGroupView groupView;
	
	BuddyGroupViewButtonListener(BuddyGroupView view) {
		this.groupView = view;
	}
	
	@Override
	public void onClick(View view) {
		int mode = 0;
		if(view.getTag() != null) {
			mode = ((Integer) view.getTag()).intValue();
		}
		switch (mode) {
		case 0:
			if (this.groupView.showMode != 0) {
				this.groupView.setCheckViewShow(0);
				this.groupView.setOnCreateContextMenuListener();
				this.groupView.setShowModeAndLoad(0);
			}
			break;
		case 1:
			if (this.groupView.showMode != 1) {
				this.groupView.setCheckViewShow(1);
				this.groupView.setOnCreateContextMenuListener();
				this.groupView.setShowModeAndLoad(1);
			}
			break;
		case 2:
			if (this.groupView.showMode != 2) {
				this.groupView.setCheckViewShow(2);
				this.groupView.setShowModeAndLoad(2);
			}
			break;
		}
	}
}
