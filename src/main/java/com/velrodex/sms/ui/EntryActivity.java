/*
 * Decides where an incoming launch goes. If an activity named after ConversationExList is already
 * counted as running, the intent is forwarded straight to ComposeMessageActivity; otherwise the
 * app lock mode is checked first. Mode 1 asks for a lock pattern and mode 2 for a numeric PIN,
 * each launched for a result. Any other mode, or a successful check, forwards the same intent to
 * ComposeMessageActivity, and a failed check just closes the entry screen.
 */
package com.velrodex.sms.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;

public class EntryActivity extends TopBarActivity2 {

	/**
	 * Request code that ties the lock screen's result back to onActivityResult.
	 */
	private static final int msgVerifyFp = 552;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int count = SenderUtils.getActivityCount(ConversationExList.class
				.getName());

		if (count <= 0) {
			verifyLockIfNeeded();
		} else {
			// The original intent, with its action and data, is reused; only its target component
			// changes.
			startActivity(getIntent().setComponent(
					new ComponentName(StoragePaths.getAppPackageName(),
							ComposeMessageActivity.class.getName())));
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored first so that the forwarding below, and a later onActivityResult, use the newest
		// intent rather than the one that created the activity.
		setIntent(intent);
		int count = SenderUtils
				.getActivityCount(ConversationExList.class.getName());

		if (count <= 0) {
			verifyLockIfNeeded();
		} else {
			startActivity(getIntent().setComponent(
					new ComponentName(StoragePaths.getAppPackageName(),
							ComposeMessageActivity.class.getName())));
			finish();
		}

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean res = resultCode == RESULT_OK;
        
        if (requestCode == msgVerifyFp) {

            // Any result other than RESULT_OK, including the user backing out, closes without
            // opening the compose screen.
            if (res) {
        	
	    	startActivity(getIntent().setComponent(new ComponentName(StoragePaths.getAppPackageName(),
		    	    ComposeMessageActivity.class.getName())));
	    	finish();
            } else {
        	finish();
            }
        }
    }


	private void verifyLockIfNeeded() {

		Intent intent = new Intent();
		int appLockMode = SenderConfig
				.getAppLockMode(getApplicationContext());

		if (appLockMode == 1) {

			intent.setClass(getApplicationContext(), ConfirmLockPattern.class);
			intent.putExtra(ConfirmLockPattern.extraVerifyOnly, true);
			intent.putExtra(ConfirmLockPattern.extraPromptText, getApplicationContext()
					.getString(R.string.lockpattern_need_to_unlock_use));
		} else if (appLockMode == 2) {
			intent.setClass(getApplicationContext(), HcNumPinActivity.class);
			intent.putExtra(HcNumPinActivity.extraVerifyOnly, true);
			intent.putExtra(HcNumPinActivity.extraNoBack,
					true);
		} else {
			// With no lock mode set, the intent is forwarded at once, and the return skips the
			// launch for a result.
			startActivity(getIntent().setComponent(
					new ComponentName(StoragePaths.getAppPackageName(),
							ComposeMessageActivity.class.getName())));
			finish();
			return;
		}

		startActivityForResult(intent, msgVerifyFp);
	}

}
