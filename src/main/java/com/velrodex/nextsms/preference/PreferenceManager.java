package com.velrodex.nextsms.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the root screen of a preference activity, gives its preferences the SharedPreferences
 * they store into (the default file unless a name is set) and passes the activity's results, stop
 * and destroy on to the preferences that registered for them.
 */
public class PreferenceManager {
	private final Context mContext;
	private String sharedPreferencesName;
	private SharedPreferences sharedPreferences;
	private PreferenceScreen preferenceScreen;
	PreferenceClickListener clickListener;
	private int nextRequestCode = 100;
	private final List<ActivityResultListener> resultListeners = new ArrayList<ActivityResultListener>();
	private final List<ActivityStopListener> stopListeners = new ArrayList<ActivityStopListener>();
	private final List<ActivityDestroyListener> destroyListeners = new ArrayList<ActivityDestroyListener>();

	PreferenceManager(Context context) {
		mContext = context;
	}

	/**
	 * The same file that android.preference.PreferenceManager uses, so the settings are read
	 * back wherever the app reads its default preferences.
	 */
	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
	}

	public PreferenceScreen createPreferenceScreen(Context context) {
		PreferenceScreen screen = new PreferenceScreen(context, null);
		screen.onAttachedToHierarchy(this);
		return screen;
	}

	/**
	 * Must be called before the screen's preferences are attached: they read and store through
	 * this file from then on.
	 */
	public void setSharedPreferencesName(String name) {
		sharedPreferencesName = name;
		sharedPreferences = null;
	}

	public SharedPreferences getSharedPreferences() {
		if (sharedPreferences == null) {
			sharedPreferences = sharedPreferencesName == null ? getDefaultSharedPreferences(mContext)
					: mContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}

	public PreferenceScreen getPreferenceScreen() {
		return preferenceScreen;
	}

	void setPreferences(PreferenceScreen screen) {
		preferenceScreen = screen;
	}

	public int getNextRequestCode() {
		return nextRequestCode++;
	}

	public void registerOnActivityResultListener(ActivityResultListener listener) {
		if (!resultListeners.contains(listener)) {
			resultListeners.add(listener);
		}
	}

	void registerOnActivityStopListener(ActivityStopListener listener) {
		if (!stopListeners.contains(listener)) {
			stopListeners.add(listener);
		}
	}

	void registerOnActivityDestroyListener(ActivityDestroyListener listener) {
		if (!destroyListeners.contains(listener)) {
			destroyListeners.add(listener);
		}
	}

	void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(resultListeners)) {
			if (listener.onActivityResult(requestCode, resultCode, data)) {
				break;
			}
		}
	}

	void dispatchActivityStop() {
		for (ActivityStopListener listener : new ArrayList<ActivityStopListener>(stopListeners)) {
			listener.onActivityStop();
		}
	}

	void dispatchActivityDestroy() {
		for (ActivityDestroyListener listener : new ArrayList<ActivityDestroyListener>(destroyListeners)) {
			listener.onActivityDestroy();
		}
		destroyListeners.clear();
	}
}
