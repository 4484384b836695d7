package com.velrodex.nextsms;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: keeps the application context for the static getContext callers and the
 * analytics tracker that the skinned activities report screen views to.
 */
public class MmsApp extends Application {

	private static MmsApp instance;
	private static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}

	public static synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
