/*
 * Stores boolean flags in the private preferences file named by getPrefName. isShown makes sure a
 * key exists, defaulting it to false, so that it counts in allEnabled. markOnce sets a key to true
 * and notifies the listener only when this call made the change and every stored flag is then
 * true.
 */
package com.velrodex.nextsms.fragment;

import android.app.Activity;
import android.content.SharedPreferences;

import com.velrodex.nextsms.MmsApp;

import java.util.Iterator;
import java.util.Map;

/**
 * Boolean flags kept in the private preferences file "velrodex_service_ModelSPName".
 */
public class ServicePrefs {

	public ServicePrefs() {

	}

	private void ensureKey(String key) {
		SharedPreferences sp = getPrefs();
		SharedPreferences.Editor edit = sp.edit();
		// Writes false only when the key is absent; an existing value is never overwritten.
		if (!sp.contains(key) && !sp.getBoolean(key, false)) {
			edit.putBoolean(key, false);
			edit.commit();
		}

	}

	public String getPrefName() {
		return "velrodex_service_ModelSPName";
	}

	public SharedPreferences getPrefs() {
		return MmsApp.getContext().getSharedPreferences(getPrefName(),
				Activity.MODE_PRIVATE);
	}

	/**
	 * Empty file gives false; any false value gives false. Example: {a:true} gives true, {a:true,
	 * b:false} gives false. A NullPointerException, such as from a null value, gives true.
	 */
	public boolean allEnabled(){
		try {
			Iterator<?> iterator = getPrefs().getAll().entrySet().iterator();
			boolean result = false;
			for (;;) {
				if (!iterator.hasNext()) {
					break;
				}
				Map.Entry entry = (Map.Entry) iterator.next();
				if ((Boolean) entry.getValue()) {
					result = true;
				}else {
					return false;
				}
				
			}
			return result;
		} catch (NullPointerException e) {
			return true;
		}
	}

	/**
	 * 
	 * @param key
	 *            the preference key to mark
	 * @return true, when--1) it has been set to 'true'; 2) or now is set to
	 *         true.
	 */
	public boolean markOnce(String key, PrefChangeListener lst) {
		SharedPreferences sp = getPrefs();
		SharedPreferences.Editor edit = sp.edit();
		boolean result = true;
		boolean changed=false;
		if (!sp.getBoolean(key, false)) {
			edit.putBoolean(key, true);
			edit.commit();
			changed=true;
			result =true;
		}
		// Example: with a=true, b=false, markOnce("b", l) writes b=true, allEnabled() is true, and
		// l gets "b". A second call changes nothing, so no callback.
		if(lst!=null)
			if (changed&&allEnabled()) {
				lst.onPrefChanged(key);
			}
		
		return result;

	}

	public boolean isShown(String key) {
		ensureKey(key);
		return getPrefs().getBoolean(key, false);
	}
}
