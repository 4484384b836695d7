package com.velrodex.nextsms.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A preference that holds other preferences in the order they were added.
 */
public abstract class PreferenceGroup extends Preference {
	private final List<Preference> preferences = new ArrayList<Preference>();

	public PreferenceGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean addPreference(Preference preference) {
		if (preferences.contains(preference)) {
			return true;
		}
		preference.mParent = this;
		preferences.add(preference);
		if (getPreferenceManager() != null) {
			preference.onAttachedToHierarchy(getPreferenceManager());
		}
		notifyChanged();
		return true;
	}

	public boolean removePreference(Preference preference) {
		boolean removed = preferences.remove(preference);
		if (removed) {
			preference.mParent = null;
			notifyChanged();
		}
		return removed;
	}

	public int getPreferenceCount() {
		return preferences.size();
	}

	public Preference getPreference(int index) {
		return preferences.get(index);
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
		super.onAttachedToHierarchy(preferenceManager);
		for (Preference preference : preferences) {
			preference.onAttachedToHierarchy(preferenceManager);
		}
	}
}
