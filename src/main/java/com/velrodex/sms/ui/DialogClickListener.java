/*
 * Dialog button listener that closes the group selection activity whichever button is clicked.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

	
		final ContactGroupSelectDialog dialog;

		DialogClickListener(ContactGroupSelectDialog dialog){
			this.dialog=dialog;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.dialog.closeDialog();

		}
	}
