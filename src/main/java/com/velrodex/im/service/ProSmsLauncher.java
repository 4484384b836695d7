package com.velrodex.im.service;

import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.ui.im.BindTelAuth;

/**
 * Opens the code entry of phone binding once the binding text has come in.
 */
public class ProSmsLauncher {

	public static void start(Context context) {
		Intent intent = new Intent(context, BindTelAuth.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
