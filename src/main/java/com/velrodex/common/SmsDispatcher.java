package com.velrodex.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses who sends the parts of a message on a dual-SIM route: the platform SmsManager
 * (SENDER_SYSTEM), or an installed sender add-on, signed with this app's key, that answers
 * ACTION_SEND_MULTIPART. An add-on is handed the parts with the receivers that take its sent and
 * delivery results.
 */
public class SmsDispatcher {
	public static final String SENDER_SYSTEM = "system";
	public static final String ACTION_SEND_MULTIPART = "com.velrodex.sms.SEND_MULTIPART";
	private static SmsDispatcher instance;
	private final Context context;

	private SmsDispatcher(Context context) {
		this.context = context;
	}

	public static synchronized SmsDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new SmsDispatcher(context.getApplicationContext());
		}
		return instance;
	}

	/** The add-on package that takes the parts, or SENDER_SYSTEM when none signed like this app is. */
	public String chooseSender(Context context, int partCount) {
		List<ResolveInfo> senders = context.getPackageManager().queryBroadcastReceivers(
				new Intent(ACTION_SEND_MULTIPART), 0);
		for (ResolveInfo info : senders) {
			String pkg = info.activityInfo.packageName;
			if (!pkg.equals(context.getPackageName()) && context.getPackageManager().checkSignatures(
					context.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH) {
				return pkg;
			}
		}
		return SENDER_SYSTEM;
	}

	public void sendMultipartText(String sender, String destination, String serviceCenter,
			ArrayList<String> parts, boolean deliveryReport, Uri messageUri, long type,
			long pendingDelay, String name, int retryCount, int index, String sentReceiver,
			String deliveryReceiver, int route, long delay) {
		Intent intent = new Intent(ACTION_SEND_MULTIPART);
		intent.setPackage(sender);
		intent.putExtra("destination", destination);
		intent.putExtra("service_center", serviceCenter);
		intent.putStringArrayListExtra("parts", parts);
		intent.putExtra("delivery_report", deliveryReport);
		intent.putExtra("uri", messageUri);
		intent.putExtra("type", type);
		intent.putExtra("pending_delay", pendingDelay);
		intent.putExtra("name", name);
		intent.putExtra("retry", retryCount);
		intent.putExtra("index", index);
		intent.putExtra("sent_receiver", sentReceiver);
		intent.putExtra("delivery_receiver", deliveryReceiver);
		intent.putExtra("route", route);
		intent.putExtra("delay", delay);
		context.sendBroadcast(intent);
	}
}
