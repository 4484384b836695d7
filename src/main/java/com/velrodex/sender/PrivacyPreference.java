/*
 * Provides the private box settings screen, built in code: each row's key and default come from
 * SenderConfig, and the rows are stored in a per-account preference file named in onCreate.
 * Listener objects held in fields react to changes, while dialogs handle backup names, the LED
 * color picker and custom patterns; the custom pattern and color keys are written through
 * SenderUtils.getDefaultSharedPreferences instead. Lock type changes run confirm or setup
 * activities whose results onActivityResult applies, and onResume re-reads the lock and backup
 * state into the rows. colorPickerView, colorPickerIndex and progressDialog are shared with the
 * listener classes.
 */
package com.velrodex.sender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.LedController;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.dialog.OnTimeSetListener;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.ColorPickerView;
import com.velrodex.nextsms.views.HcEditTextPreference;
import com.velrodex.nextsms.views.IconListPreference;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.transaction.AlarmReceiver;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.HcNumPinActivity;
import com.velrodex.sms.ui.PatternLock;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrivacyPreference extends AdPreferenceActivity {
	/**
	 * Computed once when the class loads; onCreate appends "_" and the account name to form the
	 * name of this screen's preference file.
	 */
	private static final String prefsNamePrefix = hcautz.getInstance().a1("4656709E51496FF8");
	/**
	 * Pattern store for the privacy lock mode, created in onCreate. The lock type listener and
	 * onActivityResult check it with patternExists and clear it by disabling it and saving a null
	 * pattern.
	 */
	PatternLock backupHelper;
	private CheckBoxPreference mmsAutoRetrievalPref;
	/**
	 * Holds whichever LED color list createPreferenceScreen built. LedColorOkClickListener sets its
	 * value to "Custom" after the picker's OK.
	 */
	ListPreference ledColorPref;
	/**
	 * Its change listener declines every pick, so onResume is what sets its value and summary from
	 * the stored lock type.
	 */
	private ListPreference lockTypePref;
	/**
	 * Has no key and stores nothing; onResume enables it for lock types 1 and 2 and points its
	 * intent at the matching setup screen.
	 */
	private IndicatorPreference changeLockPatternPref;
	private CheckBoxPreference visiblePatternPref;
	private CheckBoxPreference tactileFeedbackPref;
	/**
	 * Enabled or disabled by setSoundReminderEnabled as the special reminder sound checkbox
	 * changes.
	 */
	com.velrodex.music.HcRingtonePreference reminderSoundPref;

	/**
	 * Holds the picker most recently built by showLedColorPicker. The OK, Test and seek bar
	 * listeners read it and cast it after an instanceof check, since it is typed as View.
	 */
	View colorPickerView;
	/**
	 * This box and the title and message rows below are switched on and off together by
	 * setHiddenContentEnabled; the title and message rows also follow setNotificationTextEnabled.
	 */
	CheckBoxPreference hiddenContentPref;
	HcEditTextPreference notificationTitlePref;
	HcEditTextPreference notificationMessagePref;
	/**
	 * Enabled or disabled with the privacy checkbox through setNotificationOptionsEnabled.
	 */
	CheckBoxPreference popupEnablePref;

	CheckBoxPreference notificationEnabledPref;
	com.velrodex.music.HcRingtonePreference notificationRingtonePref;
	/**
	 * Enabled by onResume and setBackupTimeEnabled together with backupValidDatePref;
	 * BackupTimeSetListener rewrites its summary after a new time is picked.
	 */
	IndicatorPreference backupTimePref;
	private ListPreference backupValidDatePref;
	/**
	 * Enabled or disabled with the privacy checkbox by setNotificationOptionsEnabled.
	 */
	IconListPreference iconListPref;
	/**
	 * Set by the backup name OK listener and the restore confirm listener just before each starts
	 * a PrivacyBackupTask.
	 */
	LoadingDialog progressDialog;
	private CheckBoxPreference smsSyncPref = null;
	private CheckBoxPreference smsDeliveryPref = null;
	
	CheckBoxPreference quickUnlockPref = null;

	/**
	 * Lets HiddenContentChangeListener reach the private setNotificationTextEnabled.
	 */
	static void enableNotificationText(PrivacyPreference preference, boolean enabled) {
		preference.setNotificationTextEnabled(enabled);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		// Requested before super.onCreate and before any content is set, because window features
		// can no longer be requested once content exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		// Set before createPreferenceScreen so that the rows built there use this per-account
		// file. With account name A, the file name is the class prefix, then "_", then A.
		getPreferenceManager().setSharedPreferencesName(
				prefsNamePrefix + "_" + SenderConfig.getAccountName(PrivacyPreference.this));
		setPreferenceScreen(createPreferenceScreen());

		// A length of zero turns off the list's fading edges.
		getListView().setFadingEdgeLength(0);

		// Created after the screen is built; nothing in createPreferenceScreen uses it, only the
		// listeners and onActivityResult later on.
		backupHelper = new PatternLock(getApplicationContext(),
				SendPrivacy.PRIV);

	}

	/**
	 * Builds the whole row tree in display order, one category at a time, and keeps in fields the
	 * rows that other methods enable, disable or relabel. Rows with a key persist through the
	 * preference manager. Rows without one, such as the backup and restore buttons, only react to
	 * clicks.
	 */
	private PreferenceScreen createPreferenceScreen() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlineCategory;

		// Uses the same string as the first category's title.
		setHeaderTitle(R.string.privacy_box_settings_title);

		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.privacy_box_settings_title);
		root.addPreference(inlineCategory);
		CheckBoxPreference p = new CheckBoxPreference(this);
		p.setKey(SenderConfig.KEY_PRIVACY_ENABLE);
		p.setTitle(R.string.privacy_enable_title);
		p.setSummary(R.string.privacy_enable_summary);
		p.setDefaultValue(SenderConfig.DEFAULT_PRIVACY_ENABLE);
		// notificationChangeListener is a PrivacyEnableChangeListener, which calls
		// setNotificationOptionsEnabled.
		p.setOnPreferenceChangeListener(notificationChangeListener);
		inlineCategory.addPreference(p);
		
		

		// lock setting
		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.privacy_guide_lock_title);
		root.addPreference(inlineCategory);

		lockTypePref = new ListPreference(this);
		lockTypePref.setKey("priv_lock_type");
		lockTypePref.setDefaultValue(SenderConfig.DEFAULT_LOCK_TYPE);
		lockTypePref.setTitle(R.string.lock_type_title);
		// Set here from SenderConfig and set again by onResume, which also sets the list's value.
		lockTypePref.setSummary(SenderConfig
				.getLockTypeSummary(PrivacyPreference.this));
		lockTypePref.setEntries(R.array.pref_privacy_lock_type_entries);
		lockTypePref.setEntryValues(R.array.pref_privacy_lock_type_values);
		lockTypePref.setDialogTitle(R.string.lock_type_title);
		// lockTypeListener declines every change and starts whatever confirm, password or setup
		// step the current type needs.
		lockTypePref.setOnPreferenceChangeListener(lockTypeListener);
		inlineCategory.addPreference(lockTypePref);

		// Has no key or intent yet; onResume gives it an intent for the pattern or PIN type.
		changeLockPatternPref = new IndicatorPreference(this);
		changeLockPatternPref
				.setTitle(R.string.lockpattern_change_lock_pattern_label);
		inlineCategory.addPreference(changeLockPatternPref);

		// onResume enables this row only for lock type 1.
		visiblePatternPref = new CheckBoxPreference(this);
		visiblePatternPref.setKey("priv_lock_visible_pattern");
		visiblePatternPref.setDefaultValue(SenderConfig.DEFAULT_LOCK_VISIBLE_PATTERN);
		visiblePatternPref
				.setTitle(R.string.lockpattern_settings_enable_visible_pattern_title);
		inlineCategory.addPreference(visiblePatternPref);

		// onResume enables this row for lock types 1 and 2.
		tactileFeedbackPref = new CheckBoxPreference(this);
		tactileFeedbackPref.setKey("priv_lock_tactile_feedback");
		tactileFeedbackPref.setDefaultValue(SenderConfig.DEFAULT_LOCK_TACTILE_FEEDBACK);
		tactileFeedbackPref
				.setTitle(R.string.lockpattern_settings_enable_tactile_feedback_title);
		inlineCategory.addPreference(tactileFeedbackPref);
		
		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.privacy_backup_sync_title);
		root.addPreference(inlineCategory);
		
		CheckBoxPreference syncPref = new CheckBoxPreference(this);
		syncPref.setKey("priv_sync_open");
		syncPref.setTitle(R.string.privacy_backup_sync_title);
		syncPref.setSummary(R.string.privacy_backup_sync_summary);
		// Its default mirrors the current SenderConfig value rather than a fixed constant.
		syncPref.setDefaultValue(SenderConfig.isPrivacySyncOpen(this));
		// This listener may finish the screen and open PrivacySyncActivity instead of storing the
		// change.
		syncPref.setOnPreferenceChangeListener(new PrivacyPreference$PrivacySyncChangeListener(this));
		inlineCategory.addPreference(syncPref);

		// notification category
		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.pref_notif_cat);
		root.addPreference(inlineCategory);

		notificationEnabledPref = new CheckBoxPreference(this);
		notificationEnabledPref
				.setKey("pref_key_enable_notifications");
		notificationEnabledPref
				.setTitle(R.string.pref_title_notification_enabled);
		notificationEnabledPref
				.setSummary(R.string.pref_summary_notification_enabled);
		// Defaults here and in several rows below come from SenderConfig getters called with a
		// null second argument.
		notificationEnabledPref.setDefaultValue(SenderConfig
				.getNotificationsEnabled(PrivacyPreference.this, null));
		inlineCategory.addPreference(notificationEnabledPref);

		notificationRingtonePref = new com.velrodex.music.HcRingtonePreference(
				this);
		notificationRingtonePref
				.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		notificationRingtonePref.setKey("pref_key_ringtone");
		notificationRingtonePref.setTitle(R.string.pref_title_notification_ringtone);
		notificationRingtonePref.setDefaultValue(SenderConfig
				.getNotificationRingtone(PrivacyPreference.this, null));
		notificationRingtonePref
				.setSummary(R.string.pref_smsrec_ringtone_summary);
		// Read once and reused for reminderSoundPref, while the sent-message ringtone reads the
		// same key again; the flag defaults to true when unset.
		boolean useBuiltInRingtone = SenderUtils
				.getDefaultSharedPreferences(PrivacyPreference.this)
				.getBoolean("pref_use_velrodex_ringtone", true);
		notificationRingtonePref.setUseVelrodexRingtone(useBuiltInRingtone);
		inlineCategory.addPreference(notificationRingtonePref);

		iconListPref = new IconListPreference(this);
		// Labels come from the desc2 array, stored values from notif_icon_desc_values and icons
		// from notif_icon_desc_entries, so the three arrays must match in length and order.
		iconListPref.setEntries(R.array.notif_icon_desc2_entries);
		iconListPref.setEntryValues(R.array.notif_icon_desc_values);
		iconListPref.setEntryIcons(R.array.notif_icon_desc_entries);
		iconListPref.setKey(SenderConfig.KEY_NOTIFICATION_ICON);
		iconListPref.setTitle(R.string.notif_icon_title);
		iconListPref.setSummary(R.string.notif_icon_summary);
		iconListPref.setDefaultValue(SenderConfig.getNotificationIcon(this,
				null));
		iconListPref.setDialogTitle(R.string.notif_icon_title);
		iconListPref.setWidgetLayoutResource(R.layout.hc_icon_list_preview);
		// The same suffix string that LedColorOkClickListener passes to
		// SenderConfig.setSuffixedString. Keep the two in step.
		iconListPref.setSuffix("368hqpm33");
		inlineCategory.addPreference(iconListPref);

		hiddenContentPref = new CheckBoxPreference(this);
		hiddenContentPref.setKey(SenderConfig.KEY_HIDDEN_CONTENT);
		hiddenContentPref
				.setTitle(R.string.privacy_hidden_content_title);
		hiddenContentPref
				.setSummary(R.string.privacy_hidden_content_summary);
		hiddenContentPref.setDefaultValue(SenderConfig.DEFAULT_HIDDEN_CONTENT);
		// hiddenContentChangeListener enables the title and message rows only while this box is
		// checked.
		hiddenContentPref.setOnPreferenceChangeListener(hiddenContentChangeListener);
		inlineCategory.addPreference(hiddenContentPref);

		// The title and message defaults come from SenderConfig using the application context.
		notificationTitlePref = new HcEditTextPreference(this);
		notificationTitlePref.setKey(SenderConfig.KEY_NOTIFICATION_TITLE);
		notificationTitlePref
				.setTitle(R.string.privacy_notification_title_title);
		notificationTitlePref
				.setSummary(R.string.privacy_notification_title_summary);
		notificationTitlePref
				.setDialogTitle(R.string.privacy_notification_title_title);
		notificationTitlePref.setDefaultValue(SenderConfig
				.getDefaultNotificationTitle(getApplicationContext()));
		inlineCategory.addPreference(notificationTitlePref);

		notificationMessagePref = new HcEditTextPreference(this);
		notificationMessagePref.setKey(SenderConfig.KEY_NOTIFICATION_MESSAGE);
		notificationMessagePref
				.setTitle(R.string.privacy_notification_message_title);
		notificationMessagePref
				.setSummary(R.string.privacy_notification_message_summary);
		notificationMessagePref
				.setDialogTitle(R.string.privacy_notification_message_title);
		notificationMessagePref.setDefaultValue(SenderConfig
				.getDefaultNotificationMessage(getApplicationContext()));
		inlineCategory.addPreference(notificationMessagePref);

		popupEnablePref = new CheckBoxPreference(this);
		popupEnablePref.setKey(SenderConfig.KEY_POPUP_ENABLE);
		popupEnablePref.setTitle(R.string.privacy_popup_enable_title);
		popupEnablePref.setSummary(R.string.privacy_popup_enable_summary);
		popupEnablePref.setDefaultValue(SenderConfig.DEFAULT_POPUP_ENABLE);
		inlineCategory.addPreference(popupEnablePref);

		// The local p is reused for several checkboxes that have no field; each one is added
		// before p is reassigned.
		p = new CheckBoxPreference(this);
		p.setKey("notification_screenon");
		p.setTitle(R.string.notif_screenon_title);
		p.setSummary(R.string.notif_screenon_summary);
		p.setDefaultValue(SenderConfig.DEFAULT_NOTIFICATION_SCREEN_ON);
		inlineCategory.addPreference(p);

		// vibrate category
		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.pref_vibrate_cat_title);
		root.addPreference(inlineCategory);

		ListPreference vibrateType = new ListPreference(this);
		vibrateType.setEntries(R.array.vibrate_type_entries);
		vibrateType.setEntryValues(R.array.vibrate_type_values);
		vibrateType.setKey("vibrate_type");
		vibrateType.setTitle(R.string.pref_title_notification_vibrate);
		vibrateType.setSummary(R.string.pref_summary_notification_vibrate);
		vibrateType.setDefaultValue(SenderConfig.getVibrateType(this, null));
		vibrateType.setDialogTitle(R.string.pref_title_notification_vibrate);
		inlineCategory.addPreference(vibrateType);

		ListPreference vibratePatternPref = new ListPreference(this);
		vibratePatternPref.setEntries(R.array.pref_vibrate_pattern_entries);
		vibratePatternPref.setEntryValues(R.array.pref_vibrate_pattern_values);
		vibratePatternPref.setKey("pref_key_vibrate_pattern");
		vibratePatternPref.setTitle(R.string.pref_vibrate_pattern_title);
		vibratePatternPref.setSummary(R.string.pref_vibrate_pattern_summary);
		vibratePatternPref.setDefaultValue(SenderConfig.getVibratePattern(this,
				null));
		vibratePatternPref.setDialogTitle(R.string.pref_vibrate_pattern_title);
		// vibratePatternListener is also attached to the sent-message pattern list below, and both
		// lists edit the one vibrate_pattern_custom key.
		vibratePatternPref.setOnPreferenceChangeListener(vibratePatternListener);
		inlineCategory.addPreference(vibratePatternPref);

		// LED category
		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.pref_led_cat_title);
		root.addPreference(inlineCategory);

		// Decides which color list is built below and, on LED-limited devices, whether the
		// category can be used.
		boolean isSupported = LedController.isLedDevice(this);

		// On an LED-limited device without LED support, the whole category is disabled, but its
		// rows are still added.
		if (SenderUtils.isLedLimitedDevice(this)) {
			if (!isSupported) {
				inlineCategory.setEnabled(false);
			}
		}

		p = new CheckBoxPreference(this);
		p.setKey("pkey_blink_led");
		p.setTitle(R.string.pref_led_blink_title);
		p.setSummary(R.string.pref_led_blink_summary);
		p.setDefaultValue(SenderConfig.getBlinkLed(this, null));
		inlineCategory.addPreference(p);

		// The two branches differ in key, entry arrays and default. Only the else branch attaches
		// ledColorListener, so the custom color picker opens only from the pkey_led_color1 list.
		if (isSupported) {
			ledColorPref = new ListPreference(this);
			ledColorPref.setKey("pkey_led_color2");
			ledColorPref.setTitle(R.string.pref_led_color_title);
			ledColorPref.setSummary(R.string.pref_led_color_summary);
			ledColorPref.setEntries(R.array.pref_desire_led_color_entries);
			ledColorPref.setEntryValues(R.array.pref_desire_led_color_values);
			ledColorPref.setDefaultValue(SenderConfig.getDesireLedColor(this,
					null));
			ledColorPref.setDialogTitle(R.string.pref_led_color_title);
			inlineCategory.addPreference(ledColorPref);
		} else {
			ledColorPref = new ListPreference(this);
			ledColorPref.setKey("pkey_led_color1");
			ledColorPref.setTitle(R.string.pref_led_color_title);
			ledColorPref.setSummary(R.string.pref_led_color_summary);
			ledColorPref.setEntries(R.array.pref_led_color_entries);
			ledColorPref.setEntryValues(R.array.pref_led_color_values);
			ledColorPref.setDefaultValue(SenderConfig.getLedColor(this,
					null));
			ledColorPref.setDialogTitle(R.string.pref_led_color_title);
			ledColorPref.setOnPreferenceChangeListener(ledColorListener);
			inlineCategory.addPreference(ledColorPref);
		}

		ListPreference ledFrequencyPref = new ListPreference(this);
		ledFrequencyPref.setEntries(R.array.pref_led_pattern_entries);
		ledFrequencyPref.setEntryValues(R.array.pref_led_pattern_values);
		ledFrequencyPref.setKey("pkey_led_frequency");
		ledFrequencyPref.setTitle(R.string.pref_led_freq_title);
		ledFrequencyPref.setSummary(R.string.pref_led_freq_summary);
		ledFrequencyPref.setDefaultValue(SenderConfig.getLedFrequency(this, null));
		ledFrequencyPref.setDialogTitle(R.string.pref_led_freq_title);
		// ledFrequencyListener opens the custom LED pattern dialog or clears the stored custom
		// pattern.
		ledFrequencyPref.setOnPreferenceChangeListener(ledFrequencyListener);
		inlineCategory.addPreference(ledFrequencyPref);

		// reminder category
		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.pref_reminder_setting_title);
		root.addPreference(inlineCategory);

		p = new CheckBoxPreference(this);
		p.setKey("notif_repeat");
		p.setTitle(R.string.pref_notif_repeat_title);
		p.setSummaryOn(R.string.pref_notif_repeat_summaryon);
		p.setSummaryOff(R.string.pref_notif_repeat_summaryoff);
		p.setDefaultValue(SenderConfig.DEFAULT_NOTIF_REPEAT);
		// repeatListener cancels the reminder alarm when this box is unchecked.
		p.setOnPreferenceChangeListener(repeatListener);
		inlineCategory.addPreference(p);

		ListPreference repeatNumsPref = new ListPreference(this);
		repeatNumsPref.setEntries(R.array.pref_notif_repeat_times_entries);
		repeatNumsPref.setEntryValues(R.array.pref_notif_repeat_times_values);
		repeatNumsPref.setKey("notif_repeat_num");
		repeatNumsPref.setTitle(R.string.pref_notif_repeat_times_title);
		repeatNumsPref.setSummary(R.string.pref_notif_repeat_times_summary);
		// Fixed string defaults are used here and in the rows below, unlike the SenderConfig
		// defaults above.
		repeatNumsPref.setDefaultValue("2");
		repeatNumsPref.setDialogTitle(R.string.pref_notif_repeat_times_title);
		inlineCategory.addPreference(repeatNumsPref);

		ListPreference repeatIntervalPref = new ListPreference(this);
		// Entries and entry values both use the interval entries array, so the stored value is the
		// label text itself, "5" by default.
		repeatIntervalPref
				.setEntries(R.array.pref_notif_repeat_interval_entries);
		repeatIntervalPref
				.setEntryValues(R.array.pref_notif_repeat_interval_entries);
		repeatIntervalPref.setKey("notif_repeat_interval");
		repeatIntervalPref.setTitle(R.string.pref_notif_repeat_interval_title);
		repeatIntervalPref
				.setSummary(R.string.pref_notif_repeat_interval_summary);
		repeatIntervalPref.setDefaultValue("5");
		repeatIntervalPref
				.setDialogTitle(R.string.pref_notif_repeat_interval_title);
		inlineCategory.addPreference(repeatIntervalPref);

		p = new CheckBoxPreference(this);
		p.setKey("notif_repeat_screen_on");
		p.setTitle(R.string.pref_notif_repeat_screen_on_title);
		p.setSummaryOn(R.string.pref_notif_repeat_screen_on_summaryon);
		p.setSummaryOff(R.string.pref_notif_repeat_screen_on_summaryoff);
		p.setDefaultValue(SenderConfig.DEFAULT_NOTIF_REPEAT_SCREEN_ON);
		inlineCategory.addPreference(p);

		p = new CheckBoxPreference(this);
		p.setKey("pref_remind_different_sound");
		p.setTitle(R.string.pref_special_reminder_sound);
		p.setSummary(R.string.pref_special_reminder_sound_summary);
		p.setDefaultValue(false);
		// soundListener enables reminderSoundPref while this box is checked.
		p.setOnPreferenceChangeListener(soundListener);
		inlineCategory.addPreference(p);

		reminderSoundPref = new com.velrodex.music.HcRingtonePreference(this);
		reminderSoundPref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		reminderSoundPref.setKey("pref_remind_sound");
		reminderSoundPref.setTitle(R.string.pref_reminder_sound);
		// The default is the system notification sound URI.
		reminderSoundPref
				.setDefaultValue("content://settings/system/notification_sound");
		reminderSoundPref
				.setSummary(R.string.pref_reminder_sound_summary);
		reminderSoundPref.setUseVelrodexRingtone(useBuiltInRingtone);
		inlineCategory.addPreference(reminderSoundPref);

		// Sent messages category
		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.pref_sent_messages_cate);
		root.addPreference(inlineCategory);

		ListPreference sentNotifPref = new ListPreference(this);
		sentNotifPref.setEntries(R.array.pref_sent_notification_entries);
		sentNotifPref.setEntryValues(R.array.pref_sent_notification_values);
		sentNotifPref.setKey("pref_sent_notification");
		sentNotifPref.setTitle(R.string.pref_sent_notification_title);
		sentNotifPref.setSummary(R.string.pref_sent_notification_summary);
		sentNotifPref.setDefaultValue("disable");
		inlineCategory.addPreference(sentNotifPref);

		com.velrodex.music.HcRingtonePreference sentRingtone = new com.velrodex.music.HcRingtonePreference(this);
		sentRingtone.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		sentRingtone.setKey("pref_sent_notif_ringtone");
		sentRingtone.setTitle(R.string.pref_title_notification_ringtone);
		sentRingtone.setDefaultValue("content://settings/system/notification_sound");
		sentRingtone.setSummary(R.string.pref_sent_noti_sound_summary);
		// Reads the same ringtone flag as useBuiltInRingtone above, with the same default of true.
		sentRingtone.setUseVelrodexRingtone(SenderUtils.getDefaultSharedPreferences(
				PrivacyPreference.this).getBoolean(
				"pref_use_velrodex_ringtone", true));
		inlineCategory.addPreference(sentRingtone);

		ListPreference sentVibrateType = new ListPreference(this);
		sentVibrateType.setEntries(R.array.vibrate_type_entries);
		sentVibrateType.setEntryValues(R.array.vibrate_type_values);
		sentVibrateType.setKey("pref_sent_noti_vibrate_type");
		sentVibrateType.setTitle(R.string.pref_title_notification_vibrate);
		sentVibrateType.setSummary(R.string.pref_sent_noti_vibrate_summary);
		sentVibrateType.setDefaultValue("1");
		sentVibrateType.setDialogTitle(R.string.pref_title_notification_vibrate);
		inlineCategory.addPreference(sentVibrateType);

		ListPreference sentVibratePattern = new ListPreference(this);
		sentVibratePattern.setEntries(R.array.pref_vibrate_pattern_entries);
		sentVibratePattern.setEntryValues(R.array.pref_vibrate_pattern_values);
		sentVibratePattern.setKey("pref_sent_notif_vibrate_pattern");
		sentVibratePattern.setTitle(R.string.pref_vibrate_pattern_title);
		sentVibratePattern.setSummary(R.string.pref_vibrate_pattern_summary);
		sentVibratePattern.setDefaultValue("default");
		sentVibratePattern
				.setDialogTitle(R.string.pref_vibrate_pattern_title);
		// Shares vibratePatternListener with the incoming pattern list, so choosing custom here
		// edits the same stored pattern.
		sentVibratePattern.setOnPreferenceChangeListener(vibratePatternListener);
		inlineCategory.addPreference(sentVibratePattern);

		p = new CheckBoxPreference(this);
		p.setKey("pref_sent_show_notif");
		p.setTitle(R.string.pref_sent_show_notif_text);
		p.setSummary(R.string.pref_sent_show_notif_text_summary);
		p.setDefaultValue(false);
		inlineCategory.addPreference(p);

		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.pref_notif_trackball_cat);
		root.addPreference(inlineCategory);

		ListPreference minDisplayTimePref = new ListPreference(this);
		minDisplayTimePref.setEntries(R.array.pref_light_trackball_timeout);
		minDisplayTimePref
				.setEntryValues(R.array.pref_light_trackball_timeout_values);
		minDisplayTimePref.setKey("pref_key_trackballl");
		minDisplayTimePref.setTitle(R.string.pref_notif_trackball_title);
		minDisplayTimePref.setSummary(R.string.pref_notif_trackball_summary);
		minDisplayTimePref.setDefaultValue(SenderConfig
				.getTrackballTimeout(this, null));
		minDisplayTimePref
				.setDialogTitle(R.string.pref_notif_trackball_dialog_title);

		inlineCategory.addPreference(minDisplayTimePref);
		
		
		// MMS category
		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.pref_retrievemms_cat_title);
		root.addPreference(inlineCategory);
		
		mmsAutoRetrievalPref = new CheckBoxPreference(this);
		mmsAutoRetrievalPref.setTitle(R.string.pref_title_mms_auto_retrieval);
		mmsAutoRetrievalPref.setSummary(R.string.pref_summary_mms_auto_retrieval);
		mmsAutoRetrievalPref.setKey(SenderConfig.KEY_MMS_AUTO_RETRIEVAL);
		mmsAutoRetrievalPref.setDefaultValue(SenderConfig.DEFAULT_MMS_AUTO_RETRIEVAL);

		inlineCategory.addPreference(mmsAutoRetrievalPref);

		// backup and restore setting category

		inlineCategory = new PreferenceCategory(this);
		inlineCategory.setTitle(R.string.privacy_backup_restore_settings_title);
		root.addPreference(inlineCategory);

		CheckBoxPreference pt = new CheckBoxPreference(this);
		pt.setKey(SenderConfig.KEY_AUTO_BACKUP);
		pt.setTitle(R.string.privacy_auto_backup_title);
		pt.setSummary(R.string.privacy_auto_backup_summary);
		pt.setDefaultValue(SenderConfig.DEFAULT_AUTO_BACKUP);
		// reminderChangeListener is an AutoBackupChangeListener, which enables or disables the
		// backup time and valid-days rows.
		pt.setOnPreferenceChangeListener(reminderChangeListener);
		inlineCategory.addPreference(pt);

		// This row has no key. A click opens a time picker, and BackupTimeSetListener saves the
		// chosen time and schedules the alarm. onResume enables the row only while auto backup is
		// on.
		backupTimePref = new IndicatorPreference(this);
		backupTimePref.setTitle(R.string.privacy_guide_backup_set_time_title);
		backupTimePref.setSummary(SenderConfig
				.getBackupTimeSummary(PrivacyPreference.this));
		backupTimePref.setOnPreferenceClickListener(new PrivacyPreference$BackupTimeClickListener(this));
		inlineCategory.addPreference(backupTimePref);

		backupValidDatePref = new ListPreference(this);
		backupValidDatePref.setKey("priv_auto_backup_valid_date");
		backupValidDatePref.setTitle(getString(R.string.privacy_guide_auto_backup_time_valid));
		backupValidDatePref
				.setSummary(R.string.privacy_guide_auto_backup_time_valid_after_days);
		// The default "3" is matched against the valid-date entry values array.
		backupValidDatePref
				.setDefaultValue("3");
		backupValidDatePref
				.setEntries(R.array.pref_privacy_auto_backup_valid_date_entries);
		backupValidDatePref
				.setEntryValues(R.array.pref_privacy_auto_backup_valid_date_values);
		inlineCategory.addPreference(backupValidDatePref);
		
		CheckBoxPreference extSdPref = new CheckBoxPreference(this);
		extSdPref.setTitle(R.string.privacy_backup_ext_sd_priority_title);
		extSdPref.setSummary(R.string.privacy_backup_ext_sd_priority_summary);
		extSdPref.setKey("priv_backup_ext_sdcard");
		extSdPref.setDefaultValue(true);
		inlineCategory.addPreference(extSdPref);
		
		IndicatorPreference backupButton = new IndicatorPreference(this);
		backupButton.setTitle(R.string.backup_dialog_backup_btn_title);
		// BackupClickListener opens showBackupDialog in mode 1.
		backupButton.setOnPreferenceClickListener(new PrivacyPreference$BackupClickListener(this));
		inlineCategory.addPreference(backupButton);

		IndicatorPreference restoreButton = new IndicatorPreference(this);
		restoreButton.setTitle(R.string.restore_dialog_restore_btn_title);
		// Every %p in the summary text is replaced by the external storage path plus the folder
		// string that showBackupDialog also appends.
		restoreButton.setSummary(getString(R.string.privacy_restore_summary)
				.replaceAll(
						"%p",
						SenderUtils.getExternalStoragePath()
								+ hcautz.getInstance().a1("71FFA09CEF97FC60B44D839E31BF62031C665E98AE63BE13")));
		// RestoreClickListener lists the backups and restores the chosen one.
		restoreButton.setOnPreferenceClickListener(new PrivacyPreference$RestoreClickListener(this));
		inlineCategory.addPreference(restoreButton);
		// With no backup found, the row stays visible but cannot be clicked; this check runs only
		// when the screen is built.
		if (!PrivacyHelper.hasBackup(getApplicationContext())) {
			restoreButton.setEnabled(false);
		}

		CheckBoxPreference moveToPboxPref = new CheckBoxPreference(this);
		moveToPboxPref.setKey(SenderConfig.KEY_AUTO_MOVE);
		moveToPboxPref.setTitle(R.string.privacy_auto_move_title);
		moveToPboxPref.setSummary(R.string.privacy_auto_move_summary);
		moveToPboxPref.setDefaultValue(SenderConfig.DEFAULT_AUTO_MOVE);
		inlineCategory.addPreference(moveToPboxPref);

		CheckBoxPreference showToastPref = new CheckBoxPreference(this);
		showToastPref.setKey("pkey_show_moveto_pbox_toast");
		showToastPref.setTitle(R.string.privacy_show_moveto_toast_title);
		showToastPref.setSummary(R.string.privacy_show_moveto_toast_summary);
		showToastPref.setDefaultValue(SenderConfig.DEFAULT_SHOW_MOVE_TOAST);
		inlineCategory.addPreference(showToastPref);
		return root;
	}

	/**
	 * Shows one of three backup dialogs chosen by mode: 1 asks for a file name, 2 reports an empty
	 * name, and 3 reports a name already in use. The OK buttons of modes 2 and 3 reopen mode 1.
	 * Any other mode shows a dialog with only the icon and title.
	 */
	final void showBackupDialog(int mode) {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				PrivacyPreference.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.privacy_backup_title);
		switch (mode) {
		case 1:// legal
			LayoutInflater factory = LayoutInflater.from(getApplicationContext());
			View view = factory.inflate(R.layout.privacy_backup_dialog, null);

			TextView backupPathLb = (TextView) view
					.findViewById(R.id.backup_path_lb);
			// Every text color in this view is read from the theme under dialog_color_text.
			backupPathLb.setText(getString(R.string.privacy_backup_path) + ":");
			backupPathLb.setTextColor(getThemeColor("dialog_color_text"));

			TextView backupPathShow = (TextView) view
					.findViewById(R.id.backup_path_tv);
			// The folder shown here depends on SenderConfig.isBackupToExternalSd, while the name
			// check in BackupNameOkClickListener uses basicName from
			// SenderUtils.getBackupDirectory.
			if (SenderConfig.isBackupToExternalSd(getApplicationContext())) {
				backupPathShow
						.setText(SenderUtils.getExternalStoragePath() + hcautz.getInstance().a1("71FFA09CEF97FC60B44D839E31BF62031C665E98AE63BE13"));
			} else {
				backupPathShow
						.setText(SenderUtils.getInternalStoragePath()
								+ hcautz.getInstance().a1("71FFA09CEF97FC60B44D839E31BF62031C665E98AE63BE13"));
			}
			backupPathShow.setTextColor(getThemeColor("dialog_color_text"));

			TextView backupFilename = (TextView) view
					.findViewById(R.id.filename_tv);
			backupFilename.setText(getString(R.string.filename_title) + ":");
			backupFilename.setTextColor(getThemeColor("dialog_color_text"));
			final EditText editText = (EditText) view
					.findViewById(R.id.backup_filename_et);
			editText.setTextColor(getThemeColor("dialog_color_text"));

			// BackupNameOkClickListener builds the full path from this and checks it for an
			// existing file. The folder is the one PrivacyHelper.backupPrivacyData writes to.
			final String basicName = SenderUtils.getBackupDirectory()
					+ hcautz.getInstance().a1("71FFA09CEF97FC60B44D839E31BF62031C665E98AE63BE13");
			String username = SenderConfig.getAccountName(PrivacyPreference.this);
			// The default name ends with the date written as day, month and two-digit year, each
			// followed by D, M or Y, and then ".z".
			String suffix = new SimpleDateFormat("dd'D'MM'M'yy'Y'")
					.format(new Date(System.currentTimeMillis()))
					+ ".z";
			String fullName = SenderUtils.getUniqueFileName("hcprivacy" + "-" + username + "-"
					+ suffix, basicName, 0);
			// Cuts the prefix and extension off the full name. For "hcprivacy-user1-X.z" with
			// username user1, first is 10, so the cut starts at 16, and end is 17, which leaves X.
			// The user edits only this middle part.
			int first = fullName.lastIndexOf(username);
			int end = fullName.lastIndexOf(".");
			String fileName = fullName.substring(
					first + username.length() + 1, end);
			editText.setText(fileName);

			builder.setView(view);
			// BackupNameOkClickListener rebuilds the full path from these pieces plus the edited
			// text.
			builder.setPositiveButton(android.R.string.ok,
					new PrivacyPreference$BackupNameOkClickListener(this, editText, basicName, username));
			// Cancel passes no listener and just closes the dialog.
			builder.setNegativeButton(android.R.string.cancel, null);
			break;
		case 2:// wrong
			builder.setMessage(R.string.privacy_backup_filename_empty);
			builder.setPositiveButton(android.R.string.ok, new PrivacyPreference$EmptyNameOkClickListener(this));

			break;
		case 3:// exist
			builder.setMessage(R.string.privacy_backup_filename_exist);
			builder.setPositiveButton(android.R.string.ok, new PrivacyPreference$FileExistsOkClickListener(this));
			break;
		}

		// Every mode shows the same builder, so the switch only adds the content and buttons.
		builder.show();
	}
	/**
	 * Re-reads stored settings into the rows each time the screen comes back, including after a
	 * confirm or setup activity and after the listeners call it directly. The lock list's value
	 * and summary are set only here, because its change listener declines every pick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The backup time and valid-days rows can be used only while auto backup is on.
		if (SenderConfig.isAutoBackupEnabled(this)) {
			backupTimePref.setEnabled(true);
			backupValidDatePref.setEnabled(true);
		} else {
			backupTimePref.setEnabled(false);
			backupValidDatePref.setEnabled(false);
		}
		// The entries array is read at index 1, 2 or 3 for the matching type, so it needs at least
		// four items in that order. Type 0, or any other value, uses lock_none_type instead.
		String[] strArray = getResources().getStringArray(
				R.array.pref_privacy_lock_type_entries);
		if (SenderConfig.getPrivacyLockType(this) == 1) {
			lockTypePref.setSummary(strArray[1]);
			lockTypePref.setValue("1");
			visiblePatternPref.setEnabled(true);
			tactileFeedbackPref.setEnabled(true);
			changeLockPatternPref.setEnabled(true);
			// The change row opens pattern setup for the privacy lock mode.
			Intent intent = new Intent(getApplicationContext(),
					ChooseLockPattern.class);
			intent.putExtra(ChooseLockPattern.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
			changeLockPatternPref.setIntent(intent);
		} else if (SenderConfig.getPrivacyLockType(this) == 2) {
			lockTypePref.setSummary(strArray[2]);
			lockTypePref.setValue("2");
			visiblePatternPref.setEnabled(false);
			tactileFeedbackPref.setEnabled(true);
			changeLockPatternPref.setEnabled(true);
			// For a PIN, the change row opens HcNumPinActivity without the check-PIN extra, unlike
			// the confirm launchers.
			Intent intent = new Intent(getApplicationContext(),
					HcNumPinActivity.class);
			intent.putExtra(HcNumPinActivity.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
			changeLockPatternPref.setIntent(intent);
		} else if (SenderConfig.getPrivacyLockType(this) == 3) {
			// Type 3 has no pattern or PIN options, so all three rows are disabled.
			lockTypePref.setSummary(strArray[3]);
			lockTypePref.setValue("3");
			visiblePatternPref.setEnabled(false);
			tactileFeedbackPref.setEnabled(false);
			changeLockPatternPref.setEnabled(false);
		} else {
			lockTypePref.setSummary(R.string.lock_none_type);
			lockTypePref.setValue("0");
			visiblePatternPref.setEnabled(false);
			tactileFeedbackPref.setEnabled(false);
			changeLockPatternPref.setEnabled(false);
		}
		// Applies the stored background setting and color to the screen.
		updateBackground(SenderConfig.getBackgroundSetting(getApplicationContext()),
				SenderConfig.getBackgroundColorSetting(getApplicationContext()));
	}

	/**
	 * Reached from HiddenContentChangeListener through enableNotificationText; it changes only the
	 * title and message rows, not the hidden content box.
	 */
	private void setNotificationTextEnabled(boolean enabled) {
		notificationTitlePref.setEnabled(enabled);
		notificationMessagePref.setEnabled(enabled);
	}

	/**
	 * Disabling also cancels the pending backup alarm. Enabling schedules nothing; the alarm is
	 * only set when a time is picked in BackupTimeSetListener.
	 */
	final void setBackupTimeEnabled(boolean enabled) {
		if (enabled) {
			backupTimePref.setEnabled(true);
			backupValidDatePref.setEnabled(true);
		} else {
			backupTimePref.setEnabled(false);
			backupValidDatePref.setEnabled(false);
			AlarmReceiver.cancelBackupAlarm(getApplicationContext());
		}
	}

	/**
	 * Switches the rows that depend on the privacy checkbox. It also calls setBackupTimeEnabled,
	 * so turning privacy off disables the backup rows and cancels the backup alarm. Turning it on
	 * enables those rows even when auto backup is off, until onResume runs again.
	 */
	final void setNotificationOptionsEnabled(boolean enabled) {
		popupEnablePref.setEnabled(enabled);
		notificationEnabledPref.setEnabled(enabled);
		notificationRingtonePref.setEnabled(enabled);
		iconListPref.setEnabled(enabled);
		setHiddenContentEnabled(enabled);
		setBackupTimeEnabled(enabled);
	}

	/**
	 * Unlike setNotificationTextEnabled, this also switches the hidden content box itself.
	 */
	final void setHiddenContentEnabled(boolean enabled) {
		hiddenContentPref.setEnabled(enabled);
		notificationTitlePref.setEnabled(enabled);
		notificationMessagePref.setEnabled(enabled);
	}

	/**
	 * Edits the custom vibrate pattern, prefilled from the stored value. On OK,
	 * VibratePatternOkClickListener validates the text and stores it.
	 */
	final void showVibratePatternDialog() {

		final LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = View.inflate(PrivacyPreference.this,
				R.layout.vibrate_pattern_dialog, null);

		// Applies the current skin to the inflated layout before the field is looked up.
		ContentViewHelper.applySkin(
				R.layout.vibrate_pattern_dialog, view);

		EditText editText = (EditText) view
				.findViewById(R.id.CustomVibrateEditText);
		// Prefilled with whatever getCustomVibratePattern returns when called with a null second
		// argument.
		editText.setText(SenderConfig
				.getCustomVibratePattern(this, null));

		AlertDialogBuilder builder = new AlertDialogBuilder(
				PrivacyPreference.this);
		builder.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_vibrate_pattern_title)
				.setView(view)
				.setOnCancelListener(new PrivacyPreference$VibratePatternDialogCancelListener(this))
				.setNegativeButton(android.R.string.cancel, new PrivacyPreference$VibratePatternCancelClickListener(this))
				.setPositiveButton(android.R.string.ok,
						new PrivacyPreference$VibratePatternOkClickListener(this, editText)).show();

	}

	/**
	 * Prefills the on and off fields from pattern[0] and pattern[1] of the stored custom LED
	 * pattern. On OK, LedPatternOkClickListener validates and stores.
	 */
	final void showLedPatternDialog() {

		View view = ContentViewHelper.inflateView(PrivacyPreference.this,
				R.layout.led_pattern_dialog);

		EditText onEditText = (EditText) view.findViewById(R.id.LEDOnEditText);
		EditText offEditText = (EditText) view
				.findViewById(R.id.LEDOffEditText);

		// pattern[0] and pattern[1] are read without a null or length check, so this relies on the
		// stored custom pattern parsing. LedPatternOkClickListener only ever stores text that
		// parses, or the default.
		int[] pattern = ConversationIntents
				.parseLedPattern(SenderConfig.getCustomLedPattern(this, null));
		onEditText.setText(String.valueOf(pattern[0]));
		offEditText.setText(String.valueOf(pattern[1]));

		AlertDialogBuilder builder = new AlertDialogBuilder(
				PrivacyPreference.this);
		builder.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_led_freq_title)
				.setView(view)
				.setOnCancelListener(new PrivacyPreference$LedPatternDialogCancelListener(this))
				.setNegativeButton(android.R.string.cancel, new PrivacyPreference$LedPatternCancelClickListener(this))
				.setPositiveButton(android.R.string.ok,
						new PrivacyPreference$LedPatternOkClickListener(this, onEditText, offEditText)).show();

	}

	/**
	 * Removes the stored custom LED color when LedColorChangeListener sees a non-custom choice;
	 * commit writes it synchronously.
	 */
	final void clearCustomLedColor() {
		SharedPreferences prefs = SenderUtils
				.getDefaultSharedPreferences(PrivacyPreference.this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(SenderConfig.KEY_CUSTOM_LED_COLOR);
		editor.commit();
	}

	/**
	 * Holds the color last tested in the picker, or -1 when there is none. Test sets it, OK and
	 * Cancel reset it to -1, and showLedColorPicker seeds each new picker from it.
	 */
	int colorPickerIndex = -1;

	/**
	 * A new picker is built each time. OK saves it (LedColorOkClickListener), Test lights the LED
	 * and reopens the picker (LedColorTestClickListener), and Cancel drops the test
	 * (LedColorCancelClickListener).
	 */
	final void showLedColorPicker() {

		ColorPickerView colorPickerPref = new ColorPickerView(
				PrivacyPreference.this);
		// The picker saves under KEY_CUSTOM_LED_COLOR when OK calls save, and the stored custom
		// color is its default.
		colorPickerPref.setKey(SenderConfig.KEY_CUSTOM_LED_COLOR);
		colorPickerPref.setDefaultValue(SenderConfig
				.getCustomLedColor(getApplicationContext(), null));
		colorPickerPref.setShowColorPreview(true);
		// After a Test this seeds the picker with the tested color; with -1, setColorOrDefault
		// decides the starting color.
		colorPickerPref.setColorOrDefault(colorPickerIndex);
		colorPickerPref.setSeekBarChangeListener(seekBarListener);
		AlertDialogBuilder builder = new AlertDialogBuilder(
				PrivacyPreference.this);
		builder.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_led_color_title)
				.setView(colorPickerPref)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new PrivacyPreference$LedColorOkClickListener(this))
				.setNeutralButton(R.string.test_button_title, new PrivacyPreference$LedColorTestClickListener(this))
				.setNegativeButton(R.string.cancel, new PrivacyPreference$LedColorCancelClickListener(this));
		// Stored before show so that the OK, Test and seek bar listeners work on this picker and
		// not on an older one.
		colorPickerView = colorPickerPref;
		builder.show();

	}

	/**
	 * Shown after a test on devices that SenderUtils.needsScreenOffForLedTest flags; its OK
	 * reopens the color picker.
	 */
	final void showLedTestNotice() {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				PrivacyPreference.this);
		builder.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_led_color_title)
				.setMessage(R.string.test_ledcolor_alert_user_offscreen_summary)
				.setPositiveButton(android.R.string.ok, new PrivacyPreference$LedTestNoticeOkClickListener(this));
		builder.show();

	}

	/**
	 * Removes the stored custom vibrate pattern when either vibrate list picks a non-custom value.
	 */
	final void clearVibratePatternCustom() {
		SharedPreferences prefs = SenderUtils
				.getDefaultSharedPreferences(PrivacyPreference.this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("vibrate_pattern_custom");
		editor.commit();
	}

	/**
	 * Removes the stored custom LED pattern when the frequency list picks a non-custom value.
	 */
	final void clearFlashLedPatternCustom() {
		SharedPreferences prefs = SenderUtils
				.getDefaultSharedPreferences(PrivacyPreference.this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("flashled_pattern_custom");
		editor.commit();
	}

	final void setSoundReminderEnabled(boolean enable) {
		reminderSoundPref.setEnabled(enable);
	}

	

	
	/**
	 * Applies the results of the confirm activities started with request codes 551 to 556; any
	 * result other than RESULT_OK is ignored. 552 clears the PIN and sets type 0, 551 clears the
	 * pattern, 556 and 555 clear the PIN or the pattern and set type 3, and 553 and 554 go on to
	 * pattern or PIN setup. onResume runs after this and redraws the lock rows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean resultOk = resultCode == Activity.RESULT_OK;
		if (requestCode == 552
				&& resultOk) {
			SenderConfig.clearPinCode(getApplicationContext());
			SenderConfig.setLockType(getApplicationContext(), "0");
		} else if (requestCode == 551
				&& resultOk) {
			backupHelper.setEnabled(false);
			backupHelper.savePattern(null);
		} else if (requestCode == 556
				&& resultOk) {
			SenderConfig.clearPinCode(getApplicationContext());
			SenderConfig.setLockType(getApplicationContext(), "3");
		} else if (requestCode == 555
				&& resultOk) {
			backupHelper.setEnabled(false);
			backupHelper.savePattern(null);
			SenderConfig.setLockType(getApplicationContext(), "3");
		} else if (requestCode == 553
				&& resultOk) {
			launchPatternSetup();
		} else if (requestCode == 554
				&& resultOk) {
			launchPinSetup();
		}

	}

	/**
	 * Pattern confirm for removing the lock; on OK, request 551 clears the pattern.
	 */
	final void launchPatternConfirm() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ConfirmLockPattern.class);
		intent.putExtra(ConfirmLockPattern.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
		intent.putExtra(ConfirmLockPattern.EXTRA_RETURN_RESULT, true);
		startActivityForResult(intent, 551);
	}

	/**
	 * PIN check for removing the lock; on OK, request 552 clears the PIN and sets type 0.
	 */
	final void launchPinConfirm() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), HcNumPinActivity.class);
		intent.putExtra(HcNumPinActivity.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
		intent.putExtra(HcNumPinActivity.EXTRA_CHECK_PIN, true);
		intent.putExtra(HcNumPinActivity.EXTRA_RETURN_RESULT, true);
		startActivityForResult(intent, 552);
	}

	/**
	 * Mode 8 password check. On success, DisableLockVerifyCallback sets the lock type to 0.
	 */
	final void showDisableLockDialog() {
		PasswordVerifyDialog dialog = new PasswordVerifyDialog(
				PrivacyPreference.this);
		dialog.setMode(8);
		dialog.setCallback(new PrivacyPreference$DisableLockVerifyCallback(this));
		dialog.show();
	}

	/**
	 * Pattern confirm before switching to type 3; on OK, request 555 clears the pattern and sets
	 * type 3.
	 */
	final void launchPatternConfirmAlt() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ConfirmLockPattern.class);
		intent.putExtra(ConfirmLockPattern.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
		intent.putExtra(ConfirmLockPattern.EXTRA_RETURN_RESULT, true);
		startActivityForResult(intent, 555);
	}

	/**
	 * PIN check before switching to type 3; on OK, request 556 clears the PIN and sets type 3.
	 */
	final void launchPinConfirmAlt() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), HcNumPinActivity.class);
		intent.putExtra(HcNumPinActivity.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
		intent.putExtra(HcNumPinActivity.EXTRA_CHECK_PIN, true);
		intent.putExtra(HcNumPinActivity.EXTRA_RETURN_RESULT, true);
		startActivityForResult(intent, 556);
	}

	/**
	 * PIN check before switching to a pattern; on OK, request 553 opens pattern setup.
	 */
	final void launchPinConfirmForChange() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), HcNumPinActivity.class);
		intent.putExtra(HcNumPinActivity.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
		intent.putExtra(HcNumPinActivity.EXTRA_CHECK_PIN, true);
		intent.putExtra(HcNumPinActivity.EXTRA_RETURN_RESULT, true);
		startActivityForResult(intent, 553);

	}

	/**
	 * Password check before switching from type 3 to a pattern; PatternSetupVerifyCallback opens
	 * pattern setup on success.
	 */
	final void showChooseLockDialog() {
		PasswordVerifyDialog dialog = new PasswordVerifyDialog(
				PrivacyPreference.this);
		dialog.setMode(8);
		dialog.setCallback(new PrivacyPreference$PatternSetupVerifyCallback(this));
		dialog.show();
	}

	/**
	 * Pattern confirm before switching to a PIN; on OK, request 554 opens PIN setup.
	 */
	final void launchPatternConfirmForUnlock() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ConfirmLockPattern.class);
		intent.putExtra(ConfirmLockPattern.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
		intent.putExtra(ConfirmLockPattern.EXTRA_RETURN_RESULT, true);
		startActivityForResult(intent, 554);
	}

	/**
	 * Password check before switching from type 3 to a PIN; PinSetupVerifyCallback opens PIN setup
	 * on success.
	 */
	final void showPinSetupDialog() {
		PasswordVerifyDialog dialog = new PasswordVerifyDialog(
				PrivacyPreference.this);
		dialog.setMode(8);
		dialog.setCallback(new PrivacyPreference$PinSetupVerifyCallback(this));
		dialog.show();
	}

	/**
	 * Started without a request code; whatever the PIN screen saves is picked up by onResume on
	 * return.
	 */
	final void launchPinSetup() {
		Intent intent = new Intent(getApplicationContext(),
				HcNumPinActivity.class);
		intent.putExtra(HcNumPinActivity.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
		startActivity(intent);
	}

	/**
	 * Started without a request code, like launchPinSetup; onResume shows the new type on return.
	 */
	final void launchPatternSetup() {
		Intent intent = new Intent(getApplicationContext(),
				ChooseLockPattern.class);
		intent.putExtra(ChooseLockPattern.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
		startActivity(intent);
	}

	/**
	 * Listener fields are initialized when the object is constructed, before onCreate runs, so
	 * createPreferenceScreen can attach them even though they are declared at the end.
	 */
	private OnPreferenceChangeListener hiddenContentChangeListener = new PrivacyPreference$HiddenContentChangeListener(this);

	private OnPreferenceChangeListener privacyContentChangeListener = new PrivacyPreference$HiddenContentEnableChangeListener(this);

	private OnPreferenceChangeListener reminderChangeListener = new PrivacyPreference$AutoBackupChangeListener(this);

	private OnPreferenceChangeListener notificationChangeListener = new PrivacyPreference$PrivacyEnableChangeListener(this);

	private OnPreferenceChangeListener vibratePatternListener = new PrivacyPreference$VibratePatternChangeListener(this);

	private OnPreferenceChangeListener ledFrequencyListener = new PrivacyPreference$LedFrequencyChangeListener(this);

	private OnPreferenceChangeListener ledColorListener = new PrivacyPreference$LedColorChangeListener(this);

	/**
	 * Passed to every ColorPickerView that showLedColorPicker builds.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new PrivacyPreference$LedColorSeekBarListener(this);

	private OnPreferenceChangeListener repeatListener = new PrivacyPreference$RepeatNotificationChangeListener(this);

	private OnPreferenceChangeListener soundListener = new PrivacyPreference$ReminderSoundChangeListener(this);

	private OnPreferenceChangeListener lockTypeListener = new PrivacyPreference$LockTypeChangeListener(this);

	
	/**
	 * Package-visible so the time picker opened by BackupTimeClickListener can use it.
	 */
	OnTimeSetListener timeSetListener = new PrivacyPreference$BackupTimeSetListener(this);
}
