/*
 * Handler tied to the group selection activity; handleMessage ignores every message, including the
 * adapter's per-contact ones.
 */
package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {

		final ContactGroupSelectDialog dialog;

		DialogHandler(ContactGroupSelectDialog dialog){
			this.dialog=dialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
		}
	}
