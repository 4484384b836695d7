package com.velrodex.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrodex.sender.SenderUtils;

/**
 * The credits of the group SMS plugin, as the plugin leaves them in the app's preferences: the
 * total bought and the used ones. Without the plugin both are 0.
 */
public class BatchSmsCredit {
	private final SharedPreferences prefs;

	private BatchSmsCredit(Context context) {
		prefs = SenderUtils.getPreferences(context);
	}

	public static BatchSmsCredit getInstance(Context context) {
		return new BatchSmsCredit(context);
	}

	public int getTotalCredits() {
		return prefs.getInt("batch_sms_total_credits", 0);
	}

	public int getUsedCredits() {
		return prefs.getInt("batch_sms_used_credits", 0);
	}

	public int getRemainingCredits() {
		return getTotalCredits() - getUsedCredits();
	}
}
