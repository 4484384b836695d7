package com.velrodex.sms.ui;

import android.content.res.Configuration;

/**
 * Callbacks that mirror activity restart, resume and configuration-change events.
 */
public abstract interface ConversationLifecycle {

	public abstract void onRestart();

	public abstract void onResume();

	public abstract void onConfigurationChanged(Configuration newConfig);

}
