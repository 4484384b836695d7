/*
 * Base for started services that run in the foreground behind an ongoing notification, with
 * resources routed through a skin layer. Foreground changes go through reflection: each start or
 * stop first looks up startForeground and stopForeground, falls back to setForeground, then
 * invokes the method it found with reused argument arrays. showRunningNotification builds the
 * notification and starts foreground under the shared notificationId, and stopRunningNotification
 * stops under the same id. The skin wrapper is created lazily, kept in step with configuration
 * changes and dropped in onDestroy.
 */
package com.velrodex.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class CompatForegroundService extends Service {

	/**
	 * Used for both the start and the stop call, so stopRunningNotification targets the
	 * notification that showRunningNotification posted.
	 */
	protected static int notificationId = 60016;

	@Override
	public IBinder onBind(Intent i) {
		// Returns no binder, so clients get no interface by binding and the service is driven
		// through start requests.
		return null;
	}

	/**
	 * Skin-aware wrapper around the base resources, built on first use and cleared in onDestroy so
	 * a later call builds a new one.
	 */
	private SkinResources skinResources = null;

	@Override
	public Resources getResources() {
		if (skinResources == null) {
			// Wraps super.getResources() rather than this.getResources(), which would recurse into
			// this override.
			skinResources = SenderUtils.getSkinResources(super.getResources());
		}

		return skinResources;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Built here too, since a configuration change may arrive before anything has called
		// getResources.
		if (skinResources == null) {
			skinResources = SenderUtils.getSkinResources(super.getResources());
		}
		// Copies the base resources' new configuration and display metrics into the wrapper so
		// skinned lookups match them, e.g. after rotation or a locale change.
		skinResources.updateConfiguration(
				super.getResources().getConfiguration(),
				super.getResources().getDisplayMetrics());
	}

	@Override
	public void onDestroy() {
		skinResources = null;
		super.onDestroy();
	}

	/**
	 * Parameter lists for finding the public platform methods; getMethod matches them exactly.
	 */
	private static final Class<?>[] setForegroundSignature = new Class[] { boolean.class };
	private static final Class<?>[] startForegroundSignature = new Class[] { int.class,
			Notification.class };
	private static final Class<?>[] stopForegroundSignature = new Class[] { boolean.class };

	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;

	/**
	 * Reused for every invocation; each call overwrites the slots just before invoking.
	 */
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];

	// Looks up the foreground APIs by reflection, falling back to setForeground on old platforms.
	private void initForegroundMethods() {
		try {
			startForegroundMethod = getClass().getMethod("startForeground", startForegroundSignature);
			stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Runs on every start and stop call; if either method of the pair is missing, both are
			// cleared so the callers take the setForeground path.
			stopForegroundMethod = null;
			startForegroundMethod = null;
			try {
				setForegroundMethod = getClass().getMethod("setForeground", setForegroundSignature);
			} catch (NoSuchMethodException ee) {
				// With neither API present the service cannot change its foreground state, so this
				// fails at once instead of leaving setForegroundMethod null for the callers.
				throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}
	}

	public void invokeCompat(Context context, Method method, Object[] args) {
		try {
			// An exception thrown inside the target or an access failure is ignored, so callers
			// get no sign that the call had no effect.
			method.invoke(context, args);
			return;
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}

	public void stopForegroundCompat(int id) {
		initForegroundMethods();
		if (stopForegroundMethod != null) {
			// stopForeground(true) also removes the notification posted by startForeground.
			stopForegroundArgs[0] = Boolean.TRUE;
			invokeCompat(this, stopForegroundMethod, stopForegroundArgs);
		} else {
			// Older path: only the foreground flag is cleared, there is no notification to remove.
			setForegroundArgs[0] = Boolean.FALSE;
			invokeCompat(this, setForegroundMethod, setForegroundArgs);
		}

	}

	public void startForegroundCompat(int id, Notification notification) {
		initForegroundMethods();
		if (startForegroundMethod != null) {
			// Boxed because Method.invoke takes objects; the id and notification go straight to
			// startForeground.
			startForegroundArgs[0] = Integer.valueOf(id);
			startForegroundArgs[1] = notification;
			invokeCompat(this, startForegroundMethod, startForegroundArgs);
		} else {
			// setForeground takes only a flag, so the notification is not shown on this path.
			setForegroundArgs[0] = Boolean.TRUE;
			invokeCompat(this, setForegroundMethod, setForegroundArgs);
		}
	}

	public void showRunningNotification() {
		Notification n = null;
		// With the icon enabled the notification is visible and opens the conversation list;
		// otherwise it is built with icon 0 and still starts foreground.
		if (SenderUtils.isServiceIconEnabled()) {
			n = new Notification(R.drawable.icon_blue, null, System.currentTimeMillis());
			Intent notificationIntent = SmsMmsHelper.buildConversationListIntent(this);

			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.setType("vnd.android-dir/mms-sms");

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
			// refreshes its extras.
			PendingIntent pending = PendingIntent.getActivity(this, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			n.setLatestEventInfo(this, getString(R.string.app_label),
					getString(R.string.service_running_summary), pending);
			// Silent: sound, vibration and all default effects are cleared.
			n.sound = null;
			n.vibrate = null;

			n.defaults = 0;
			// FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
			n.flags |= Notification.FLAG_NO_CLEAR;
		} else {
			n = new Notification(0, null, System.currentTimeMillis());
			n.flags |= Notification.FLAG_NO_CLEAR;
		}
		if (n != null)
			startForegroundCompat(notificationId, n);
	}

	protected void stopRunningNotification() {
		stopForegroundCompat(notificationId);
	}

}
