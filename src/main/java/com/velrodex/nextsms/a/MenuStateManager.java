/*
 * Keeps badge seen flags as booleans in a private SharedPreferences file, together with the views
 * whose count badge those flags control. isFlagSet reads a flag, first recording it as false when
 * absent. markBadgeSeen sets a flag, then hides the cached view's badge once every stored flag is
 * true, or shows it while any is false.
 */
package com.velrodex.nextsms.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.TextInCicle;

import java.util.Hashtable;
import java.util.Map;

public class MenuStateManager {

	private Hashtable<String, View> viewCache = new Hashtable<String, View>();

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	public static MenuStateManager instance = null;

	public static MenuStateManager getInstance() {
		if (instance == null) {
			instance = new MenuStateManager();
		}
		return instance;
	}

	/**
	 * Recording an absent key as false lets areAllSet count it as not yet seen.
	 */
	private void ensureFlag(String key) {
		SharedPreferences sp = instance.getPrefs();
		SharedPreferences.Editor editor = sp.edit();
		if (sp.contains(key)) {
			return;
		}
		if (sp.getBoolean(key, false)) {
			return;
		}
		editor.putBoolean(key, false);
		editor.commit();
	}

	public String getPrefsName() {
		return "ModelSPName";
	}

	public SharedPreferences getPrefs() {
		return MmsApp.getContext().getSharedPreferences(getPrefsName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * False if any stored value is false or the file is empty, true when every value is true; a
	 * NullPointerException while reading also yields true. Each stored value must be a Boolean.
	 */
	private boolean areAllSet() {
		try {
			boolean ret = false;
			SharedPreferences sp = this.getPrefs();
			for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
				if (!((Boolean) entry.getValue()).booleanValue()) {
					return false;
				}
				ret = true;
			}
			return ret;
		} catch (NullPointerException e) {
		}

		return true;
	}

	/**
	 * Returns true either way; the badge is recomputed only when this call changes the flag.
	 * Example: with A true and B false stored, markBadgeSeen("B", k) stores B true, so all values
	 * are true and the badge under k is hidden.
	 */
	public boolean markBadgeSeen(String key, String viewCacheKey) {
		boolean flag = false;
		boolean setBadgeVisibility = false;

		SharedPreferences sp = this.getPrefs();
		SharedPreferences.Editor editor = sp.edit();
		flag = sp.getBoolean(key, false);
		if (!flag) {
			editor.putBoolean(key, true);
			editor.commit();
			flag = true;
			setBadgeVisibility = true;
		}

		if (setBadgeVisibility) {
			if (areAllSet()) {
				setBadgeVisibility(viewCacheKey, View.GONE);
			} else {
				setBadgeVisibility(viewCacheKey, View.VISIBLE);
			}
		}

		return flag;
	}

	private TextInCicle findCountView(View view) {

		return (TextInCicle) view.findViewById(R.id.tc_notify_num);
	}

	/**
	 * Does nothing for a key never passed to cacheView.
	 */
	private void setBadgeVisibility(String key, int visibility) {
		if (viewCache.containsKey(key)) {
			View cacheView = viewCache.get(key);
			findCountView(cacheView).setVisibility(visibility);
		}
	}

	/**
	 * Caches the view whose count badge markBadgeSeen shows or hides under key.
	 */
	public void cacheView(String key, View view) {
		viewCache.put(key, view);
	}

	public boolean isFlagSet(String key) {
		ensureFlag(key);
		return this.getPrefs().getBoolean(key, false);
	}
}
