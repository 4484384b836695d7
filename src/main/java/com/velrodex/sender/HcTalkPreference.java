package com.velrodex.sender;

import android.os.Bundle;
import android.view.Window;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.OnTimeSetListener;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;

/**
 * Settings screen for the talk feature, built in code rather than from XML. Every entry hangs
 * under one category, and the ad slot is refreshed on each resume.
 */
public class HcTalkPreference extends AdPreferenceActivity implements
		OnPreferenceChangeListener {
	CheckBoxPreference autoRetrievePreference;
	CheckBoxPreference sendThumbPreference;
	CheckBoxPreference compressPicturePreference;
	CheckBoxPreference internationalNumberPreference;
	CheckBoxPreference useContactPreference;

	CheckBoxPreference showBlockPreference;

	IndicatorPreference startTimePreference;

	IndicatorPreference endTimePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before super.onCreate, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setPreferenceScreen(buildScreen());
		getListView().setFadingEdgeLength(0);
	}

	private PreferenceScreen buildScreen() {
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(this);
		setHeaderTitle(R.string.pref_hc_talk_title);
		// This category doubles as the visible heading, so every entry is added to it rather than
		// to the screen itself.
		PreferenceCategory fakeHeader = new PreferenceCategory(this);
		fakeHeader.setTitle(R.string.pref_hc_talk_title);
		ps.addPreference(fakeHeader);
		autoRetrievePreference = new CheckBoxPreference(this);
		autoRetrievePreference.setKey(SenderConfig.KEY_AUTO_RETRIEVE);
		autoRetrievePreference.setTitle(R.string.hc_talk_auto_retrieve_title);
		autoRetrievePreference
				.setSummary(R.string.hc_talk_auto_retrieve_summary);
		autoRetrievePreference.setDefaultValue(true);

		sendThumbPreference = new CheckBoxPreference(this);
		sendThumbPreference.setKey(SenderConfig.KEY_SEND_THUMB);
		sendThumbPreference.setTitle(R.string.hc_talk_send_thumb_title);
		sendThumbPreference.setSummary(R.string.hc_talk_send_thumb_summary);
		sendThumbPreference.setDefaultValue(true);

		compressPicturePreference = new CheckBoxPreference(this);
		compressPicturePreference.setKey(SenderConfig.KEY_COMPRESS_PICTURE);
		compressPicturePreference
				.setTitle(R.string.hc_talk_compress_picture_title);
		compressPicturePreference
				.setSummary(R.string.hc_talk_compress_picture_summary);
		compressPicturePreference.setDefaultValue(true);

		internationalNumberPreference = new CheckBoxPreference(this);
		internationalNumberPreference
				.setKey(SenderConfig.KEY_INTERNATIONAL_NUMBER);
		internationalNumberPreference
				.setTitle(R.string.hc_talk_international_number_title);
		internationalNumberPreference
				.setSummary(R.string.hc_talk_international_number_summary);
		internationalNumberPreference.setDefaultValue(false);

		useContactPreference = new CheckBoxPreference(this);
		useContactPreference.setKey(SenderConfig.KEY_USE_CONTACT);
		useContactPreference.setTitle(R.string.hc_talk_use_contact_title);
		useContactPreference.setSummary(R.string.hc_talk_use_contact_summary);
		useContactPreference.setDefaultValue(false);

		showBlockPreference = new CheckBoxPreference(this);
		showBlockPreference.setKey(SenderConfig.KEY_SHOW_BLOCK);
		showBlockPreference.setTitle(R.string.hc_talk_use_show_block_title);
		showBlockPreference
				.setDefaultValue(SenderConfig.DEFAULT_SHOW_BLOCK);

		// This entry has no key, so it stores nothing; it only opens the block list.
		IndicatorPreference mBlockListPreference = new IndicatorPreference(this);
		mBlockListPreference.setTitle(R.string.blocklist);
		mBlockListPreference
				.setOnPreferenceClickListener(new HcTalkPreference$1(this));

		ListPreference modePreference = new ListPreference(this);
		modePreference.setKey(SenderConfig.KEY_HCTALK_MODE);
		modePreference.setTitle(R.string.pref_hctalk_mode_title);
		modePreference.setSummary(R.string.pref_hctalk_mode_summary);
		modePreference.setEntryValues(R.array.pref_hctalk_mode_entres_values);
		modePreference.setEntries(R.array.pref_hctalk_mode_entries);
		modePreference.setDefaultValue(SenderConfig.DEFAULT_HCTALK_MODE);
		// The mode listener stores the mode itself and toggles the time pickers, so the pickers
		// must exist before a change can arrive.
		modePreference.setOnPreferenceChangeListener(new HcTalkPreference$2(this));

		fakeHeader.addPreference(modePreference);

		// End time is added before start time, so it is listed above it. Both summaries are read
		// once here and then refreshed by the time listeners.
		endTimePreference = new IndicatorPreference(this);
		endTimePreference.setTitle(R.string.pref_hctalk_endtime_title);
		endTimePreference.setSummary(SenderConfig
				.getEndTime(getApplicationContext()));
		endTimePreference.setOnPreferenceClickListener(new HcTalkPreference$3(this));
		fakeHeader.addPreference(endTimePreference);

		startTimePreference = new IndicatorPreference(this);
		startTimePreference.setTitle(R.string.pref_hctalk_starttime_title);
		startTimePreference.setSummary(SenderConfig
				.getStartTime(getApplicationContext()));
		startTimePreference.setOnPreferenceClickListener(new HcTalkPreference$4(this));
		fakeHeader.addPreference(startTimePreference);

		// This must run after both time preferences are assigned, because it dereferences them.
		updateTimeEnabled();

		// The order of these calls is the display order, after the mode and time entries.
		fakeHeader.addPreference(autoRetrievePreference);
		fakeHeader.addPreference(sendThumbPreference);
		fakeHeader.addPreference(compressPicturePreference);
		fakeHeader.addPreference(internationalNumberPreference);
		fakeHeader.addPreference(useContactPreference);
		fakeHeader.addPreference(showBlockPreference);
		fakeHeader.addPreference(mBlockListPreference);
		return ps;

	}

	// The time pickers are only usable in the time range mode
	private void updateTimeEnabled() {
		// This reads the stored mode rather than the list's value, so it matches what the mode
		// listener saved.
		String value = SenderConfig.getMode(MmsApp.getContext());
		if (SenderConfig.MODE_TIME_RANGE.equals(value)) {
			endTimePreference.setEnabled(true);
			startTimePreference.setEnabled(true);
		} else {
			endTimePreference.setEnabled(false);
			startTimePreference.setEnabled(false);
		}
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so these listeners
	 * exist before any time dialog can open.
	 */
	OnTimeSetListener startTimeListener = new HcTalkPreference$5(this);

	OnTimeSetListener endTimeListener = new HcTalkPreference$6(this);

	@Override
	protected void onResume() {
		super.onResume();
		// The ad ids are read again on every resume, not cached.
		onAdEvent(SenderConfig.getAdPlacementId(getApplicationContext()), SenderConfig.getAdSlotId(getApplicationContext()));
	}
	
	/**
	 * Returning false tells the framework not to store the changed value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}
}
