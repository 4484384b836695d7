/*
 * Builds a settings screen in code for the talk feature: a mode list, end and start time rows,
 * five checkboxes keyed by SenderConfig constants and a block-list link, all nested under one
 * category. The time rows are enabled only while the mode equals SenderConfig.MODE_TIME_RANGE.
 * This is checked once from the stored mode when the screen is built, and again by
 * ModeChangeListener on every change. Clicking a time row opens HcTimePickerDialog seeded from the
 * stored time. Its set-listener rejects a time equal to the other bound; otherwise it stores the
 * time, refreshes the row summary and calls VelroDexImService.scheduleAlarms(1). The nested
 * listeners are static and reach the activity's package-private fields through their owner
 * reference.
 */
package com.velrodex.sender;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Window;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velrodex.im.VelroDexImService;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.HcTimePickerDialog;
import com.velrodex.nextsms.dialog.OnTimeSetListener;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.sms.ui.im.BlockListActivity;

import java.util.Calendar;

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
		// Window features must be requested before any content is added, so this call comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setPreferenceScreen(buildScreen());
		getListView().setFadingEdgeLength(0);
	}

	private PreferenceScreen buildScreen() {
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(this);
		// The same title is set on the screen header and on the category below; every row is added
		// to that category rather than directly to the screen.
		setHeaderTitle(R.string.pref_hc_talk_title);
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
		// This checkbox has no summary, unlike the four above it, and its default comes from
		// SenderConfig instead of a literal.
		showBlockPreference
				.setDefaultValue(SenderConfig.DEFAULT_SHOW_BLOCK);

		// The row has no key, so it stores nothing; it only opens BlockListActivity when clicked.
		IndicatorPreference mBlockListPreference = new IndicatorPreference(this);
		mBlockListPreference.setTitle(R.string.blocklist);
		mBlockListPreference
				.setOnPreferenceClickListener(new BlockListClickListener(this));

		// Its change listener stores the mode itself and returns false.
		ListPreference modePreference = new ListPreference(this);
		modePreference.setKey(SenderConfig.KEY_HCTALK_MODE);
		modePreference.setTitle(R.string.pref_hctalk_mode_title);
		modePreference.setSummary(R.string.pref_hctalk_mode_summary);
		modePreference.setEntryValues(R.array.pref_hctalk_mode_entres_values);
		modePreference.setEntries(R.array.pref_hctalk_mode_entries);
		modePreference.setDefaultValue(SenderConfig.DEFAULT_HCTALK_MODE);
		modePreference.setOnPreferenceChangeListener(new ModeChangeListener(this));

		// Rows appear in the order they are added: mode, end time, start time, the checkboxes,
		// then the block list.
		fakeHeader.addPreference(modePreference);

		endTimePreference = new IndicatorPreference(this);
		endTimePreference.setTitle(R.string.pref_hctalk_endtime_title);
		// The summary is the stored time string; the set-listeners split that same string on ':'
		// into hour and minute.
		endTimePreference.setSummary(SenderConfig
				.getEndTime(getApplicationContext()));
		endTimePreference.setOnPreferenceClickListener(new EndTimeClickListener(this));
		fakeHeader.addPreference(endTimePreference);

		startTimePreference = new IndicatorPreference(this);
		startTimePreference.setTitle(R.string.pref_hctalk_starttime_title);
		startTimePreference.setSummary(SenderConfig
				.getStartTime(getApplicationContext()));
		startTimePreference.setOnPreferenceClickListener(new StartTimeClickListener(this));
		fakeHeader.addPreference(startTimePreference);

		// This must run after both time rows exist, because updateTimeEnabled dereferences both
		// fields and would throw a NullPointerException on null.
		updateTimeEnabled();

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
		// Reads the persisted mode through the application context, so the initial enabled state
		// reflects the last saved value.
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
	 * Initialized during construction, so both listeners exist before any time row can be clicked
	 * and open a dialog.
	 */
	OnTimeSetListener startTimeListener = new StartTimeSetListener(this);

	OnTimeSetListener endTimeListener = new EndTimeSetListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, reports an ad event with the placement and slot IDs read from
		// SenderConfig.
		onAdEvent(SenderConfig.getAdPlacementId(getApplicationContext()), SenderConfig.getAdSlotId(getApplicationContext()));
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

	static class BlockListClickListener implements OnPreferenceClickListener {

		BlockListClickListener(HcTalkPreference hctalkpreference) {
			owner = hctalkpreference;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			Intent intent = new Intent(owner, BlockListActivity.class);
			owner.startActivity(intent);
			// Returning true reports the click as handled.
			return true;
		}

		final HcTalkPreference owner;
	}

	static class ModeChangeListener implements OnPreferenceChangeListener {

		ModeChangeListener(HcTalkPreference hctalkpreference) {
			owner = hctalkpreference;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// The value is cast once for storage; the comparison below relies on String.equals, so
			// the uncast object gives the same result.
			String newValues = (String) newValue;
			if (SenderConfig.MODE_TIME_RANGE.equals(newValue)) {
				owner.endTimePreference.setEnabled(true);
				owner.startTimePreference.setEnabled(true);
			} else {
				owner.endTimePreference.setEnabled(false);
				owner.startTimePreference.setEnabled(false);
			}
			// The mode is saved before scheduleAlarms runs, so rescheduling happens only after the
			// new value is stored.
			SenderConfig.setMode(MmsApp.getContext(),
					newValues);
			VelroDexImService.scheduleAlarms(1);
			((ListPreference) preference).setValue((String) newValue);
			// The value has already been applied with setValue and saved with setMode, and false
			// is returned afterwards.
			return false;
		}

		final HcTalkPreference owner;
	}

	static class EndTimeClickListener implements OnPreferenceClickListener {

		EndTimeClickListener(HcTalkPreference hctalkpreference) {
			owner = hctalkpreference;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// The picker opens at the stored end hour and minute and follows the device's 24-hour
			// setting; the result goes to owner.endTimeListener.
			Calendar calendar = SenderConfig.getEndCalendar(owner
					.getApplicationContext());
			HcDialog dialog = new HcTimePickerDialog(owner, owner.endTimeListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(owner));
			dialog.setTitle(R.string.pref_hctalk_endtime_title);
			dialog.show();
			return false;
		}

		final HcTalkPreference owner;
	}

	static class StartTimeClickListener implements OnPreferenceClickListener {

		StartTimeClickListener(HcTalkPreference hctalkpreference) {
			owner = hctalkpreference;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Mirrors EndTimeClickListener, but uses the stored start time and hands the result to
			// owner.startTimeListener.
			Calendar calendar = SenderConfig.getStartCalendar(owner
					.getApplicationContext());
			HcDialog dialog = new HcTimePickerDialog(owner, owner.startTimeListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(owner));
			dialog.setTitle(R.string.pref_hctalk_starttime_title);
			dialog.show();
			return false;
		}

		final HcTalkPreference owner;
	}

	static class StartTimeSetListener implements OnTimeSetListener {

		StartTimeSetListener(HcTalkPreference hctalkpreference) {
			owner = hctalkpreference;
		}

		@Override
		public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute) {
			// Compares the picked start with the stored end, which must have the form
			// "hour:minute" so that parts[1] exists. For example, with the end stored as "22:30",
			// picking 22:30 only shows a toast and leaves the start unchanged, while picking 8:00
			// saves it and reschedules.
			String endTime = SenderConfig.getEndTime(owner
					.getApplicationContext());
			String parts[] = endTime.split(":");
			int endHour = Integer.parseInt(parts[0]);
			int endMinute = Integer.parseInt(parts[1]);
			if (endHour == hourOfDay && endMinute == minute) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(owner
						.getApplicationContext(), owner
						.getString(R.string.hctalkstartequalend), 0).show();
			} else {
				SenderConfig.setStartTime(owner
						.getApplicationContext(), hourOfDay, minute);
				// The summary is read back from SenderConfig instead of being formatted here, so
				// it shows the stored form of the time.
				owner.startTimePreference.setSummary(SenderConfig
						.getStartTime(owner
								.getApplicationContext()));
				VelroDexImService.scheduleAlarms(1);
			}
		}

		final HcTalkPreference owner;
	}

	static class EndTimeSetListener implements OnTimeSetListener {

		EndTimeSetListener(HcTalkPreference hctalkpreference) {
			owner = hctalkpreference;
		}

		@Override
		public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute) {
			// Mirrors StartTimeSetListener: the picked end is compared with the stored start, and
			// a match is refused with the same message.
			String startTime = SenderConfig
					.getStartTime(owner.getApplicationContext());
			String parts[] = startTime.split(":");
			int startHour = Integer.parseInt(parts[0]);
			int startMinute = Integer.parseInt(parts[1]);
			if (startHour == hourOfDay && startMinute == minute) {
				Toast.makeText(owner
						.getApplicationContext(), owner
						.getString(R.string.hctalkstartequalend), 0).show();
			} else {
				SenderConfig.setEndTime(owner
						.getApplicationContext(), hourOfDay, minute);
				owner.endTimePreference.setSummary(SenderConfig
						.getEndTime(owner
								.getApplicationContext()));
				VelroDexImService.scheduleAlarms(1);
			}
		}

		final HcTalkPreference owner;
	}
}
