/*
 * Builds the widget settings screen in code: a list for the maximum number of messages, a
 * show-mode list whose summary follows the chosen value, and an auto-lock checkbox that is enabled
 * only when SenderConfig.canAutoLock allows it. On the back key, it starts HcAppWidgetService and
 * returns RESULT_OK with the widget id from the launching intent before the default back handling
 * runs.
 */
package com.velrodex.sender;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.sms.transaction.HcAppWidgetService;

public class HcWidgetPreference extends AdPreferenceActivity {
	private ListPreference maxMessagesPreference;
	ListPreference showModePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setPreferenceScreen(buildScreen());
		getListView().setFadingEdgeLength(0);
	}

	private PreferenceScreen buildScreen() {
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(this);
		setHeaderTitle(R.string.pref_widget_setting);
		PreferenceCategory fakeHeader = new PreferenceCategory(this);
		fakeHeader.setTitle(R.string.pref_widget_setting);
		ps.addPreference(fakeHeader);

		/* maximum number of messages */
		maxMessagesPreference = new ListPreference(this);
		maxMessagesPreference
				.setKey("maximum_number_of_messages");
		// List values are stored as strings, so the default is the text "20".
		maxMessagesPreference.setDefaultValue("20");
		maxMessagesPreference.setTitle(R.string.widget_max_num_of_messages_title);
		maxMessagesPreference.setSummary(R.string.widget_max_num_of_messages_summary);
		maxMessagesPreference
				.setEntries(R.array.pref_maximum_num_of_messages_entries);
		maxMessagesPreference
				.setEntryValues(R.array.pref_maximum_num_of_messages_values);
		maxMessagesPreference.setDialogTitle(R.string.widget_max_num_of_messages_title);

		CheckBoxPreference autoLockPreference = new CheckBoxPreference(this);
		autoLockPreference.setKey("widget_auto_lock");
		autoLockPreference.setTitle(R.string.widget_auto_lock_title);
		autoLockPreference.setSummaryOn(R.string.widget_auto_lock_summaryon);
		autoLockPreference.setSummaryOff(R.string.widget_auto_lock_summaryoff);
		autoLockPreference.setDefaultValue(SenderConfig.DEFAULT_WIDGET_AUTO_LOCK);

		showModePreference = new ListPreference(this);
		showModePreference
				.setKey("widget_show_mode");
		showModePreference.setDefaultValue("1");
		showModePreference.setTitle(R.string.widget_show_mode_title);
		// The null value asks for the summary of the stored mode; ShowModeChangeListener later
		// passes the newly chosen value instead.
		showModePreference.setSummary(SenderConfig.getShowModeSummary(getApplicationContext(), null));
		showModePreference
				.setEntries(R.array.pref_widget_show_mode_entries);
		showModePreference
				.setEntryValues(R.array.pref_widget_show_mode_values);
		showModePreference
		.setOnPreferenceChangeListener(new ShowModeChangeListener(this));
		
		showModePreference.setDialogTitle(R.string.widget_show_mode_title);

		fakeHeader.addPreference(maxMessagesPreference);
		fakeHeader.addPreference(showModePreference);
		fakeHeader.addPreference(autoLockPreference);
		// The enabled state is decided once, when the screen is built, and is not rechecked while
		// the screen is open.
		if (SenderConfig.canAutoLock(this)) {
			autoLockPreference.setEnabled(true);
		} else {
			autoLockPreference.setEnabled(false);
		}

		return ps;
	}

	@Override
	protected void onResume() {
		super.onResume();
		onAdEvent(SenderConfig.getAdPlacementId(getApplicationContext()), SenderConfig.getAdSlotId(getApplicationContext()));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The widget id is taken from the launching intent's extras and returned unchanged in
			// the result.
			Bundle extras = getIntent().getExtras();
			// The invalid id is returned when the launching intent carries no extras.
			int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
			if (extras != null) {
				mAppWidgetId = extras.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			// The widget service is started on each back press, whether or not a widget id was
			// supplied.
			HcAppWidgetService.startService(getApplicationContext());

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			// The result has to be set before super.onKeyDown, which for the back key finishes the
			// activity; a result set later would not be delivered.
			setResult(RESULT_OK, resultValue);
		}
		return super.onKeyDown(keyCode, event);
	}

	static class ShowModeChangeListener implements OnPreferenceChangeListener {

		ShowModeChangeListener(HcWidgetPreference hcwidgetpreference) {
			owner = hcwidgetpreference;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String value = (String) newValue;
			// The summary is built from the incoming value because the stored value has not been
			// updated yet while this listener runs.
			owner.showModePreference.setSummary(SenderConfig.getShowModeSummary(owner.getApplicationContext(), value));
			// Returning true lets the list store the new value, unlike ModeChangeListener, which
			// returns false after saving the value itself.
			return true;
		}

		final HcWidgetPreference owner;
	}
}
