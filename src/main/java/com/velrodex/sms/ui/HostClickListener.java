/*
 * Dialog button listener that closes the whole contact picker host whichever button is clicked.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class HostClickListener implements DialogInterface.OnClickListener {

	
		final ContactSelectHost host;

		HostClickListener(ContactSelectHost host){
			this.host=host;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			host.closeHost();

		}
	}
