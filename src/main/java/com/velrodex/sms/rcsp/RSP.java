package com.velrodex.sms.rcsp;

import android.content.Context;
import android.content.Intent;

/**
 * Same handling as RS with ignoreType true, so SMS received, deliver and report actions are
 * processed.
 */
public class RSP extends RS {

	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(context, intent, true);

	}
}
