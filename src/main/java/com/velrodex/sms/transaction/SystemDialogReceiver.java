package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.common.AppLogger;

/**
 * Turns system-dialog-close and screen-off broadcasts into DialogDismissListener calls, always
 * with true.
 */
public class SystemDialogReceiver extends BroadcastReceiver {

	private DialogDismissListener listener;
	final String reasonKey = "reason";
	final String globalActionsValue = "globalactions";
	final String recentAppsValue = "recentapps";
	final String homeKeyValue = "homekey";
	final String lockValue = "lock";

	public SystemDialogReceiver(DialogDismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			String reason = intent.getStringExtra(reasonKey);
			// A close broadcast without a reason is ignored.
			if (reason != null) {
					if (reason.equals(lockValue)) {
						AppLogger.logWarn("", "screen off by reason lock");
						listener.onScreenOff(true);
					} else {
						// Any reason other than lock, known or not, is reported as a home or
						// recents key.
						if (reason.equals(homeKeyValue)) {
							AppLogger.logWarn("", "home press");
						} else if (reason.equals(recentAppsValue)) {
						   AppLogger.logWarn("", "home long press");
						}
						listener.onHomeOrRecentKey(true);
					}
			}
		}else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			AppLogger.logWarn("", "screen off by action screen off");
			listener.onScreenOff(true);
		}
	}
}
