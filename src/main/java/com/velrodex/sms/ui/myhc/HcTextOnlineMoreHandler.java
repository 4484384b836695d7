/*
 * Handles favour-result messages on the thread that created it and turns them into toasts and
 * favour-state updates on HcTextOnlineMoreActivity. msg.what selects the case: 1 reports an
 * add-favour result, 2 a delete-favour result, and 3 whether the item is already a favour. Cases 1
 * and 2 read an int statusCode from the message bundle and compare it with the activity's status
 * constants.
 */
package com.velrodex.sms.ui.myhc;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velrodex.nextsms.R;

class HcTextOnlineMoreHandler extends Handler{
	
	final HcTextOnlineMoreActivity activity;
	
	HcTextOnlineMoreHandler(final HcTextOnlineMoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 1:
			int statusCode1 = msg.getData().getInt("statusCode");
			// A status code that matches none of these constants produces no toast and leaves the
			// favour state untouched.
			if (statusCode1 == this.activity.STATUS_OK) {
				Toast.makeText(this.activity,
						R.string.online_text_favor_success, Toast.LENGTH_SHORT).show();
				this.activity.toggleFavorState(true);
			} else if (statusCode1 == this.activity.STATUS_FAIL) {
				Toast.makeText(this.activity,
						R.string.online_text_favor_fail, Toast.LENGTH_SHORT).show();
				this.activity.toggleFavorState(false);
			}else if (statusCode1 == this.activity.STATUS_AUTH_ERROR) {
				Toast.makeText(this.activity,
						R.string.online_text_favor_limit, Toast.LENGTH_SHORT).show();
				this.activity.toggleFavorState(false);
			}
			break;

		case 2:
			int statusCode2 = msg.getData().getInt("statusCode");
			if (statusCode2 == this.activity.STATUS_OK) {

				Toast.makeText(this.activity,
						R.string.online_text_delete_favor_success, Toast.LENGTH_SHORT).show();
				this.activity.toggleFavorState(true);
				// When sourceFlag is 1, a successful delete also closes the screen through
				// finishWithFavorView.
				if(this.activity.sourceFlag==1){
					this.activity.finishWithFavorView();
				}
			} else if (statusCode2 == this.activity.STATUS_FAIL) {

				Toast.makeText(this.activity,
						R.string.online_text_delete_favor_fail, Toast.LENGTH_SHORT).show();
				this.activity.toggleFavorState(false);
			}
			
			
			break;

		case 3:
			// In this case the bundle's statusCode key holds a boolean rather than an int.
			boolean contained = msg.getData().getBoolean("statusCode");
			if (contained) {
				this.activity.toggleFavorState(true);
			} else {
				this.activity.toggleFavorState(false);
			}
			break;
		default:
			break;
	}
	}
}
