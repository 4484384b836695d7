/*
 * Handler that ignores every message; it holds the activity but never reads it.
 */
package com.velrodex.contact;

import android.os.Handler;
import android.os.Message;

class NoOpHandler extends Handler {
		final HcGroupExActivity activity;
		
		NoOpHandler(HcGroupExActivity activity) {
			super();
			this.activity = activity;
		}

	  @Override
	  public void handleMessage(Message msg) {
		}
}
