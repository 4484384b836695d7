/*
 * Builds the message-filter settings screen in code: a status list, a "tag as read" checkbox and a
 * category holding the unknown-number, keyword and prefix filters. The stored status decides which
 * of these are enabled, first when the screen is built and again whenever the status changes.
 * Edits to the keyword or prefix lists flag the matching filter singleton to reload, and every
 * change is accepted.
 */
package com.velrodex.sender;

import android.os.Bundle;
import android.view.Window;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.QuickTextPreference;
import com.velrodex.sms.util.KeywordFilter;
import com.velrodex.sms.util.PrefixFilter;

public class HcAdvanceFilterPreference extends AdPreferenceActivity {
	/**
	 * Both fields are assigned in buildScreen and read by updateFilterState, so they stay null
	 * until the screen is built.
	 */
	CheckBoxPreference tagAsReadPref = null;
	PreferenceCategory filterCategory = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, since window features must be set before any content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setPreferenceTitle(R.string.pref_filter_setttings_cat);

		setPreferenceScreen(buildScreen());
		getListView().setFadingEdgeLength(0);

	}

	private PreferenceScreen buildScreen() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceTitle(R.string.pref_filter_setttings_cat);
		// Filter status
		ListPreference statusPref = new ListPreference(this);
		// Each key ties the widget to the default SharedPreferences value the filters read.
		statusPref.setKey(SenderConfig.PREF_FILTER_STATUS);
		statusPref.setDefaultValue(SenderConfig.DEFAULT_FILTER_STATUS);
		statusPref.setTitle(R.string.pref_filter_status);
		statusPref.setSummary(R.string.pref_filter_status_summary);
		statusPref.setEntries(R.array.pref_filter_status_entries);
		statusPref.setEntryValues(R.array.pref_filter_status_values);
		statusPref.setDialogTitle(R.string.pref_filter_status);
		statusPref.setOnPreferenceChangeListener(statusListener);
		root.addPreference(statusPref);

		// Filter as read
		tagAsReadPref = new CheckBoxPreference(this);
		tagAsReadPref.setKey(SenderConfig.PREF_FILTER_TAG_AS_READ);
		tagAsReadPref.setDefaultValue(SenderConfig.DEFAULT_FILTER_TAG_AS_READ);
		tagAsReadPref.setTitle(R.string.pref_filter_tag_as_read);
		tagAsReadPref.setSummary(R.string.pref_filter_tag_as_read_summary);
		root.addPreference(tagAsReadPref);

		// Filter items
		filterCategory = new PreferenceCategory(this);
		filterCategory.setTitle(R.string.pref_filter_items_cat);
		root.addPreference(filterCategory);
		// Filter by unknown Number
		CheckBoxPreference unknownPref = new CheckBoxPreference(this);
		unknownPref.setKey(SenderConfig.PREF_FILTER_UNKNOWN);
		unknownPref.setDefaultValue(SenderConfig.DEFAULT_FILTER_UNKNOWN);
		unknownPref.setTitle(R.string.pref_filter_unknown);
		unknownPref.setSummary(R.string.pref_filter_unkonwn_summary);

		filterCategory.addPreference(unknownPref);
		// Filter by keyword
		QuickTextPreference keywordPref = new QuickTextPreference(this);
		keywordPref.setKey(SenderConfig.PREF_FILTER_KEYWORD);
		keywordPref.setTitle(R.string.pref_filter_keyword);
		keywordPref.setSummary(R.string.pref_filter_keyword_summary);
		keywordPref.setDialogTitle(R.string.pref_filter_keyword);
		keywordPref.setDefaultValue(SenderConfig.DEFAULT_FILTER_KEYWORD);
		keywordPref.setMode(2);
		keywordPref.setOnPreferenceChangeListener(keywordListener);
		filterCategory.addPreference(keywordPref);
		// Filter by phone number prefix
		QuickTextPreference prefixPref = new QuickTextPreference(this);
		prefixPref.setKey(SenderConfig.PREF_FILTER_PREFIX);
		prefixPref.setTitle(R.string.pref_filter_by_prefiex);
		prefixPref.setSummary(R.string.pref_filter_by_prefix_summary);
		prefixPref.setDialogTitle(R.string.pref_filter_by_prefiex);
		prefixPref.setDefaultValue(SenderConfig.DEFAULT_FILTER_PREFIX);
		prefixPref.setMode(3);
		prefixPref.setOnPreferenceChangeListener(prefixListener);
		filterCategory.addPreference(prefixPref);
		// Must run after tagAsReadPref and filterCategory are assigned, since updateFilterState
		// dereferences both; the stored status, or the default, sets their initial enabled state.
		updateFilterState(SenderUtils.getDefaultPrefs(this).getString(
				SenderConfig.PREF_FILTER_STATUS, SenderConfig.DEFAULT_FILTER_STATUS));
		return root;
	}

	/**
	 * "disable" turns off both; "blacklist" enables only the filter items; "notionly" enables
	 * both. Matching ignores case, and any other value leaves both as they are.
	 */
	final void updateFilterState(String value) {
		if ("disable".equalsIgnoreCase(value)) {
			tagAsReadPref.setEnabled(false);
			filterCategory.setEnabled(false);
		} else if ("blacklist".equalsIgnoreCase(value)) {
			tagAsReadPref.setEnabled(false);
			filterCategory.setEnabled(true);
		} else if ("notionly".equalsIgnoreCase(value)) {
			tagAsReadPref.setEnabled(true);
			filterCategory.setEnabled(true);
		}

	}

	/**
	 * Marks the shared KeywordFilter for reload rather than rebuilding now; returning true lets
	 * the new value be stored.
	 */
	OnPreferenceChangeListener keywordListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			KeywordFilter.getInstance(HcAdvanceFilterPreference.this)
					.setReloadPending(true);
			return true;
		}

	};

	/**
	 * Same pattern for PrefixFilter, which is flagged to reload its prefixes.
	 */
	OnPreferenceChangeListener prefixListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			PrefixFilter.getInstance(HcAdvanceFilterPreference.this)
					.setNeedsReload(true);
			return true;
		}

	};

	/**
	 * Runs before the new value is stored, so it passes newValue directly instead of rereading
	 * preferences.
	 */
	OnPreferenceChangeListener statusListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			updateFilterState(newValue.toString());

			return true;
		}

	};

}
