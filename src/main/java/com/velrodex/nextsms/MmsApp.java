package com.velrodex.nextsms;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.velrodex.common.SkinResources;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.RosterCache;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.MediaLimits;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.ui.ImageLoader;
import com.velrodex.sms.util.MmsRetrievalState;

/**
 * The application: keeps the application context for the static getContext callers and the
 * analytics tracker that the skinned activities report screen views to, and sets up the shared
 * caches whose getInstance stays null until they are initialised.
 */
public class MmsApp extends Application {

	private static MmsApp instance;
	private static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SenderUtils.setContext(this);
		SkinResources.setContext(this);
		ImageLoader.setContext(this);
		MediaLimits.setContext(this);
		ContactCache.init(this);
		DraftThreadCache.init(this);
		MmsRetrievalState.init(this);
		MyInfoManager.init(this);
		RosterCache.init(this);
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
