/*
 * Settings screen that lets the user override notification behaviour for one conversation,
 * identified by the "suffix" intent extra, either as a single contact (MODE_Private) or as a group
 * (MODE_Group). Most preferences are stored under a base key name with the suffix appended. Most
 * of their defaults come from the matching ComposeCallbacks getter called with a null suffix,
 * using the group getters in group mode. buildPreferenceScreen builds the whole list from scratch,
 * both on create and after a reset, and on every stop clearChangedPreferences deletes the
 * per-suffix entries that equal the null-suffix value. Custom vibrate patterns, LED on/off
 * patterns and custom LED colours are entered in separate dialogs that write straight to the
 * shared preferences, and dialogView and previewColor carry the open colour picker and the last
 * tested colour between its button handlers.
 */
package com.velrodex.sender;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.LedController;
import com.velrodex.music.HcRingtonePreference;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.ColorPickerView;
import com.velrodex.nextsms.views.HcEditTextPreference;
import com.velrodex.nextsms.views.HcTestNotificationDialogPreference;
import com.velrodex.nextsms.views.IconListPreference;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.widget.ToastHelper;

public class HcPersonalNotificationPreference extends AdPreferenceActivity {

	/**
	 * Chooses between the group and the private getters and key sets everywhere in this class.
	 * onCreate overwrites it from the "mode" extra, which falls back to MODE_Private when the
	 * extra is absent.
	 */
	private int mode = MODE_Private;
	private String title;
	/**
	 * Conversation identifier appended to every per-conversation key, so "pkey_blink_led_" with
	 * suffix "123" is stored as "pkey_blink_led_123".
	 */
	String suffix;
	/**
	 * Holds whichever LED colour list buildPreferenceScreen created last, so the colour picker's
	 * OK handler can switch it to "Custom".
	 */
	ListPreference ledColorPreference;
	/**
	 * The colour picker view currently shown. It is read by the picker's button handlers and by
	 * seekBarListener, and each of them checks its type before casting.
	 */
	View dialogView;
	/**
	 * These three are only created in group mode. setPrivacyFieldsEnabled dereferences the two
	 * edit-text fields, so it must only run after a group-mode build.
	 */
	CheckBoxPreference hideContentPreference;
	HcEditTextPreference notifTitlePreference;
	HcEditTextPreference notifMessagePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		// The intent must carry a "suffix" extra, because suffix.equalsIgnoreCase below throws a
		// NullPointerException when it is null.
		suffix = data.getStringExtra("suffix");
		mode = data.getIntExtra("mode", MODE_Private);
		title = SmsMmsHelper.getContactName(this,
				SmsMmsHelper.getContactBadge(this, suffix), suffix);
		// When the contact name equals the suffix (ignoring case), it is shown only once.
		// Otherwise the title reads as name plus suffix in parentheses, for example "Ann(555123)".
		if (suffix.equalsIgnoreCase(title)) {
			setTitle(title);
		} else
			setTitle(title + "(" + suffix + ")");
		// The title, suffix and mode must be set before this call, because every key and default
		// in the built screen depends on them.
		setPreferenceScreen(buildPreferenceScreen());
		getListView().setFadingEdgeLength(0);
	}

	/**
	 * Values passed in the "mode" extra. Any value other than MODE_Group takes the private
	 * branches, because the code only ever tests for equality with MODE_Group.
	 */
	final static int MODE_Private = 1;
	final static int MODE_Group = 2;

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onStop() {

		// Prunes redundant per-suffix keys each time the screen leaves the foreground, before the
		// base class stops.
		clearChangedPreferences();
		super.onStop();
	}

	/**
	 * Called when the vibrate pattern list moves away from "custom", so a stale custom pattern for
	 * this suffix does not stay stored.
	 */
	final void removeVibratePatternCustom() {
		SharedPreferences.Editor editor = ReceivedTimestampColumns.getDefaultPreferences(
				this).edit();
		editor.remove("vibrate_pattern_custom_" + this.suffix);
		editor.commit();
	}

	/**
	 * LED counterpart of removeVibratePatternCustom, called when the LED frequency list moves away
	 * from "custom".
	 */
	final void removeFlashLedPatternCustom() {
		SharedPreferences.Editor editor = ReceivedTimestampColumns.getDefaultPreferences(
				this).edit();
		editor.remove("flashled_pattern_custom_" + this.suffix);
		editor.commit();
	}

	// Drops the per-contact values that equal the global defaults
	private void clearChangedPreferences() {

		// A single editor collects every removal, and the one commit at the end writes them all
		// together.
		SharedPreferences.Editor editor = ReceivedTimestampColumns.getDefaultPreferences(
				this).edit();
		// Group mode checks the group getters and also prunes the four privacy keys. The private
		// branch instead covers the privacy-mode and vibrate-enabled keys.
		if (mode == MODE_Group) {

			// Each check compares the value read for this suffix with the value read for a null
			// suffix. Booleans and ints are compared with ==, and strings are compared ignoring
			// case.
			if (ComposeCallbacks.isGroupNotificationEnabled(this, suffix) == ComposeCallbacks.isGroupNotificationEnabled(
					this, null))
				editor.remove("pref_key_enable_notifications_"
						+ this.suffix);

			if (ComposeCallbacks.isGroupNotificationEnabled(this, suffix) == ComposeCallbacks.isGroupNotificationEnabled(
					this, null))
				editor.remove("pref_key_enable_notifications_"
						+ this.suffix);

			// Because equalsIgnoreCase is used, a stored value of "Red" against a global value of
			// "red" counts as equal, and the per-suffix key is removed.
			if (ComposeCallbacks.getGroupRingtone(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupRingtone(this, null)))
				editor.remove("pref_key_ringtone_"
						+ this.suffix);
			if (ComposeCallbacks.getGroupVibrateType(this, suffix) == ComposeCallbacks.getGroupVibrateType(
					this, null))
				editor.remove("vibrate_type_"
						+ this.suffix);
			if (ComposeCallbacks.getGroupVibratePattern(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupVibratePattern(this, null)))
				editor.remove("pref_key_vibrate_pattern_"
						+ this.suffix);

			if (ComposeCallbacks.isGroupLedBlink(this, suffix) == ComposeCallbacks.isGroupLedBlink(
					this, null))
				editor.remove("pkey_blink_led_"
						+ this.suffix);
			if (ComposeCallbacks.getGroupLedColor(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupLedColor(this, null)))
				editor.remove("pkey_led_color1_"
						+ this.suffix);

			if (ComposeCallbacks.getGroupDesireLedColor(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupDesireLedColor(this, null)))
				editor.remove("pkey_led_color2_"
						+ this.suffix);
			if (ComposeCallbacks.getGroupLedFrequency(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupLedFrequency(this, null)))
				editor.remove("pkey_led_frequency_"
						+ this.suffix);

			if (ComposeCallbacks.getGroupCustomVibratePattern(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupCustomVibratePattern(this, null)))
				editor.remove("vibrate_pattern_custom_"
						+ this.suffix);
			if (ComposeCallbacks.getGroupCustomLedPattern(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupCustomLedPattern(this, null)))
				editor.remove("flashled_pattern_custom_"
						+ this.suffix);

			if (ComposeCallbacks.getGroupTrackballTimeout(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupTrackballTimeout(this, null)))
				editor.remove("pref_key_trackballl_"
						+ this.suffix);

			// Keys built from ComposeCallbacks constants add the "_" separator here, whereas the
			// literal key names above already end with it.
			if (ComposeCallbacks.getGroupNotificationIcon(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupNotificationIcon(this, null)))
				editor.remove(ComposeCallbacks.KEY_NOTIF_ICON + "_"
						+ this.suffix);

			if (ComposeCallbacks.isGroupHideContent(this, suffix) == ComposeCallbacks
					.isGroupHideContent(this, null))
				editor.remove(ComposeCallbacks.KEY_HIDE_CONTENT + "_"
						+ this.suffix);

			if (ComposeCallbacks.getGroupPrivacyTitle(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupPrivacyTitle(this, null)))
				editor.remove(ComposeCallbacks.KEY_PRIVACY_TITLE + "_"
						+ this.suffix);

			if (ComposeCallbacks.getGroupPrivacyMessage(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getGroupPrivacyMessage(this, null)))
				editor.remove(ComposeCallbacks.KEY_PRIVACY_MESSAGE + "_"
						+ this.suffix);

			if (ComposeCallbacks.isGroupPrivacyPopup(this, suffix) == ComposeCallbacks
					.isGroupPrivacyPopup(this, null))
				editor.remove(ComposeCallbacks.KEY_PRIVACY_POPUP + "_"
						+ this.suffix);

		} else {

			// Private-conversation branch. It uses the non-group getters but the same key names as
			// the group branch, plus "pref_key_notif_privacy_" and "pref_key_vibrate_".
			if (ComposeCallbacks.isNotificationEnabled(this, suffix) == ComposeCallbacks.isNotificationEnabled(
					this, null))
				editor.remove("pref_key_enable_notifications_"
						+ this.suffix);

			if (ComposeCallbacks.getRingtone(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getRingtone(this, null)))
				editor.remove("pref_key_ringtone_"
						+ this.suffix);

			if (ComposeCallbacks.isPrivacyMode(this, suffix) == ComposeCallbacks.isPrivacyMode(
					this, null))
				editor.remove("pref_key_notif_privacy_"
						+ this.suffix);

			if (ComposeCallbacks.isVibrateEnabled(this, suffix) == ComposeCallbacks.isVibrateEnabled(
					this, null))
				editor.remove("pref_key_vibrate_"
						+ this.suffix);
			if (ComposeCallbacks.getVibrateType(this, suffix) == ComposeCallbacks.getVibrateType(
					this, null))
				editor.remove("vibrate_type_"
						+ this.suffix);
			if (ComposeCallbacks.getVibratePattern(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getVibratePattern(this, null)))
				editor.remove("pref_key_vibrate_pattern_"
						+ this.suffix);

			if (ComposeCallbacks.isLedBlink(this, suffix) == ComposeCallbacks.isLedBlink(
					this, null))
				editor.remove("pkey_blink_led_"
						+ this.suffix);
			if (ComposeCallbacks.getLedColor(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getLedColor(this, null)))
				editor.remove("pkey_led_color1_"
						+ this.suffix);

			if (ComposeCallbacks.getDesireLedColor(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getDesireLedColor(this, null)))
				editor.remove("pkey_led_color2_"
						+ this.suffix);
			if (ComposeCallbacks.getLedFrequency(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getLedFrequency(this, null)))
				editor.remove("pkey_led_frequency_"
						+ this.suffix);

			if (ComposeCallbacks.getCustomVibratePattern(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getCustomVibratePattern(this, null)))
				editor.remove("vibrate_pattern_custom_"
						+ this.suffix);
			if (ComposeCallbacks.getCustomLedPattern(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getCustomLedPattern(this, null)))
				editor.remove("flashled_pattern_custom_"
						+ this.suffix);

			// This key name must stay identical to the one buildPreferenceScreen gives the
			// trackball list, otherwise this removal would miss the stored value.
			if (ComposeCallbacks.getTrackballTimeout(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getTrackballTimeout(this, null)))
				editor.remove("pref_key_trackballl_"
						+ this.suffix);
			if (ComposeCallbacks.getNotificationIcon(this, suffix).equalsIgnoreCase(
					ComposeCallbacks.getNotificationIcon(this, null)))
				editor.remove(ComposeCallbacks.KEY_NOTIF_ICON + "_"
						+ this.suffix);

		}
		// Written with commit, which writes synchronously, so the pruned values are in storage by
		// the time the stop completes.
		editor.commit();

	}

	/**
	 * Runs after the user confirms the reset dialog. It unconditionally deletes this suffix's
	 * notification, vibrate, LED and icon keys, and also the privacy keys in group mode.
	 */
	final void resetPreferences() {

		SharedPreferences.Editor editor = ReceivedTimestampColumns.getDefaultPreferences(
				this).edit();
		editor.remove("pref_key_enable_notifications_" + this.suffix);
		editor.remove("pref_key_ringtone_" + this.suffix);
		editor.remove("pref_key_notif_privacy_" + this.suffix);
		editor.remove("pref_key_vibrate_" + this.suffix);

		editor.remove("vibrate_type_" + this.suffix);
		editor.remove("pref_key_vibrate_pattern_" + this.suffix);
		editor.remove("pkey_blink_led_" + this.suffix);
		editor.remove("pkey_led_color1_" + this.suffix);
		editor.remove("pkey_led_color2_" + this.suffix);

		editor.remove("pkey_led_frequency_" + this.suffix);
		editor.remove("vibrate_pattern_custom_" + this.suffix);
		editor.remove("flashled_pattern_custom_" + this.suffix);

		editor.remove(ComposeCallbacks.KEY_NOTIF_ICON + "_" + this.suffix);

		if (mode == MODE_Group) {
			editor.remove(ComposeCallbacks.KEY_HIDE_CONTENT + "_" + this.suffix);
			editor.remove(ComposeCallbacks.KEY_PRIVACY_TITLE + "_" + this.suffix);
			editor.remove(ComposeCallbacks.KEY_PRIVACY_MESSAGE + "_" + this.suffix);
			editor.remove(ComposeCallbacks.KEY_PRIVACY_POPUP + "_" + this.suffix);

		}
		editor.commit();
		// Rebuilding is required because the existing preference objects still hold the values
		// they loaded before the keys were removed.
		setPreferenceScreen(buildPreferenceScreen());
	}

	private PreferenceScreen buildPreferenceScreen() {
		// Builds four categories in a fixed order: notifications, vibrate, LED and trackball. Each
		// item's key has the suffix appended, and most defaults are read through the mode-specific
		// getter with a null suffix.
		PreferenceScreen preferenceScreen = getPreferenceManager()
				.createPreferenceScreen(this);

		// Notifications section
		{
			PreferenceCategory category = new PreferenceCategory(this);
			category.setTitle(getString(R.string.pref_notif_cat));
			setTopBarTitleRes(R.string.pref_notif_cat);

			preferenceScreen.addPreference(category);

			// This entry has no key and stores nothing. Its click listener only opens the reset
			// confirmation.
			Preference resetChatPreferences = new Preference(this);
			resetChatPreferences.setTitle(R.string.reset_title);
			resetChatPreferences.setSummary(R.string.reset_summary);
			resetChatPreferences.setOnPreferenceClickListener(resetListener);
			category.addPreference(resetChatPreferences);
			CheckBoxPreference notificationsEnabledPref = new CheckBoxPreference(
					this);
			notificationsEnabledPref.setKey("pref_key_enable_notifications_"
					+ this.suffix);
			notificationsEnabledPref
					.setTitle(R.string.pref_title_notification_enabled);
			notificationsEnabledPref
					.setSummary(R.string.pref_summary_notification_enabled);

			// The default mirrors the global value, so a conversation without its own entry shows
			// the current global choice.
			if (mode == MODE_Group)
				notificationsEnabledPref
						.setDefaultValue(ComposeCallbacks.isGroupNotificationEnabled(this, null));
			else
				notificationsEnabledPref
						.setDefaultValue(ComposeCallbacks.isNotificationEnabled(this, null));
			category.addPreference(notificationsEnabledPref);

			HcTestNotificationDialogPreference testNotificationPref = new HcTestNotificationDialogPreference(
					this, null);
			// Gives the test-notification dialog the same suffix, so it can act on this
			// conversation's settings.
			testNotificationPref.setSuffix(suffix);
			testNotificationPref.setKey("pref_key_testnotif");
			testNotificationPref.setTitle(R.string.pref_notif_test_title);
			testNotificationPref.setDialogTitle(R.string.pref_notif_test_title);
			// A null negative-button text leaves the dialog with a single button.
			testNotificationPref.setNegativeButtonText(null);
			testNotificationPref.setSummary(R.string.pref_notif_test_summary);
			testNotificationPref.setDialogMessage(R.string.pref_notif_test_message);
			category.addPreference(testNotificationPref);

			HcRingtonePreference ringtonePreference = new HcRingtonePreference(this);
			ringtonePreference.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
			ringtonePreference.setKey("pref_key_ringtone_"
					+ this.suffix);
			ringtonePreference.setTitle(R.string.pref_title_notification_ringtone);
			if (mode == MODE_Group)
				ringtonePreference.setDefaultValue(ComposeCallbacks.getGroupRingtone(
						this, null));
			else
				ringtonePreference.setDefaultValue(ComposeCallbacks.getRingtone(
						this, null));

			ringtonePreference.setSummary(R.string.pref_smsrec_ringtone_summary);
			// The Velrodex ringtone option is on when the global key has never been set.
			ringtonePreference.setUseVelrodexRingtone(ReceivedTimestampColumns.getDefaultPreferences(this).getBoolean(
					"pref_use_velrodex_ringtone", true));

			category.addPreference(ringtonePreference);

			// Three resource arrays are attached: the display text, the stored values and the
			// icons, which the list presumably matches by position.
			IconListPreference iconlistpref = new IconListPreference(this);
			iconlistpref.setEntries(R.array.notif_icon_desc2_entries);
			iconlistpref.setEntryValues(R.array.notif_icon_desc_values);
			iconlistpref.setIconEntries(R.array.notif_icon_desc_entries);
			iconlistpref.setKey(ComposeCallbacks.KEY_NOTIF_ICON
					+ "_" + this.suffix);
			iconlistpref.setTitle(R.string.notif_icon_title);
			iconlistpref.setSummary(R.string.notif_icon_summary);
			if (mode == MODE_Group)
				iconlistpref.setDefaultValue(ComposeCallbacks.getGroupNotificationIcon(this, null));
			else
				iconlistpref.setDefaultValue(ComposeCallbacks.getNotificationIcon(this, null));
			iconlistpref.setDialogTitle(R.string.notif_icon_title);
			iconlistpref.setWidgetLayoutResource(R.layout.hc_icon_list_preview);
			iconlistpref.setSuffix(this.suffix);
			category.addPreference(iconlistpref);

			// Group conversations get a hide-content switch with editable replacement title and
			// message plus a popup switch, while private conversations get a single privacy-mode
			// switch.
			if (mode == MODE_Group) {
				// view hide content
				hideContentPreference = new CheckBoxPreference(this);
				hideContentPreference.setKey(ComposeCallbacks.KEY_HIDE_CONTENT
						+ "_" + this.suffix);
				hideContentPreference
						.setTitle(R.string.privacy_hidden_content_title);
				hideContentPreference
						.setSummary(R.string.privacy_hidden_content_summary);
				hideContentPreference.setDefaultValue(ComposeCallbacks
						.isGroupHideContent(this, null));
				hideContentPreference.setOnPreferenceChangeListener(hideContentListener);
				category.addPreference(hideContentPreference);


				notifTitlePreference = new HcEditTextPreference(this);
				notifTitlePreference.setKey(ComposeCallbacks.KEY_PRIVACY_TITLE
						+ "_" + this.suffix);
				notifTitlePreference
						.setTitle(R.string.privacy_notification_title_title);

				notifTitlePreference
						.setSummary(R.string.privacy_notification_title_summary);
				notifTitlePreference
						.setDialogTitle(R.string.privacy_notification_title_title);

				// Unlike most items here, the default comes from getDefaultPrivacyTitle with the
				// application context, not from a null-suffix group getter.
				notifTitlePreference.setDefaultValue(ComposeCallbacks
						.getDefaultPrivacyTitle(getApplicationContext()
						));

				category.addPreference(notifTitlePreference);

				notifMessagePreference = new HcEditTextPreference(this);
				notifMessagePreference.setKey(ComposeCallbacks.KEY_PRIVACY_MESSAGE
						+ "_" + this.suffix);
				notifMessagePreference
						.setTitle(R.string.privacy_notification_message_title);
				notifMessagePreference
						.setSummary(R.string.privacy_notification_message_summary);
				notifMessagePreference
						.setDialogTitle(R.string.privacy_notification_message_title);

				notifMessagePreference.setDefaultValue(ComposeCallbacks.getDefaultPrivacyMessage
						(getApplicationContext()
						));

				category.addPreference(notifMessagePreference);

				// This must run after both edit-text preferences exist, because
				// setPrivacyFieldsEnabled touches them. It starts the title and message fields
				// disabled unless hide-content is checked, and hideContentListener keeps them in
				// step afterwards.
				if (!hideContentPreference.isChecked())
					setPrivacyFieldsEnabled(false);
				//view popup preference
				CheckBoxPreference popupEnabledPref = new CheckBoxPreference(this);
				popupEnabledPref.setKey(ComposeCallbacks.KEY_PRIVACY_POPUP
						+ "_" + this.suffix);
				popupEnabledPref.setTitle(R.string.privacy_popup_enable_title);
				popupEnabledPref
						.setSummary(R.string.privacy_popup_enable_summary);
				popupEnabledPref.setDefaultValue(ComposeCallbacks.isGroupPrivacyPopup(this,
						null));
				category.addPreference(popupEnabledPref);

			} else {
				CheckBoxPreference privacyModePref = new CheckBoxPreference(this);
				privacyModePref.setKey("pref_key_notif_privacy_"
						+ this.suffix);
				privacyModePref.setTitle(R.string.pref_notif_privacy_title);
				privacyModePref.setSummaryOn(R.string.pref_notif_privacy_summary_on);
				privacyModePref.setSummaryOff(R.string.pref_notif_privacy_summary_off);

				// Private mode stores its privacy switch under "pref_key_notif_privacy_", which
				// resetPreferences and the private branch of clearChangedPreferences also remove.
				privacyModePref.setDefaultValue(ComposeCallbacks.isPrivacyMode(this, null));
				category.addPreference(privacyModePref);

			}
		}

		// Vibrate section
		{
			PreferenceCategory category = new PreferenceCategory(this);
			category.setTitle(R.string.pref_vibrate_cat_title);
			preferenceScreen.addPreference(category);

			// Vibrate
			ListPreference vibrateTypePref = new ListPreference(this);
			vibrateTypePref.setEntries(R.array.vibrate_type_entries);
			vibrateTypePref.setEntryValues(R.array.vibrate_type_values);
			vibrateTypePref.setKey("vibrate_type_"
					+ this.suffix);
			vibrateTypePref.setTitle(R.string.pref_title_notification_vibrate);
			vibrateTypePref
					.setSummary(R.string.pref_summary_notification_vibrate);
			if (mode == MODE_Group)
				vibrateTypePref.setDefaultValue(ComposeCallbacks.getGroupVibrateType(this,
						null));
			else
				vibrateTypePref.setDefaultValue(ComposeCallbacks
						.getVibrateType(this, null));
			vibrateTypePref
					.setDialogTitle(R.string.pref_title_notification_vibrate);

			category.addPreference(vibrateTypePref);

			// Vibrate Pattern
			ListPreference vibratePattern = new ListPreference(this);
			vibratePattern.setEntries(R.array.pref_vibrate_pattern_entries);
			vibratePattern.setEntryValues(R.array.pref_vibrate_pattern_values);
			vibratePattern.setKey("pref_key_vibrate_pattern_"
					+ this.suffix);
			vibratePattern.setTitle(R.string.pref_vibrate_pattern_title);
			vibratePattern.setSummary(R.string.pref_vibrate_pattern_summary);
			if (mode == MODE_Group)
				vibratePattern.setDefaultValue(ComposeCallbacks.getGroupVibratePattern(this,
						null));
			else
				vibratePattern.setDefaultValue(ComposeCallbacks.getVibratePattern(this,
						null));

			vibratePattern
					.setDialogTitle(R.string.pref_vibrate_pattern_title);
			// Picking "custom" here opens the pattern entry dialog, and picking anything else
			// deletes the stored custom pattern.
			vibratePattern.setOnPreferenceChangeListener(vibratePatternListener);

			category.addPreference(vibratePattern);

		}

		// Flash/LED section
		{
			PreferenceCategory category = new PreferenceCategory(this);
			category.setTitle(R.string.pref_led_cat_title);
			preferenceScreen.addPreference(category);
			// The whole LED category is greyed out only when the LED is restricted and
			// LedController does not report an LED device. In every other combination it stays
			// enabled.
			boolean lcdDevice = LedController.isLedDevice(this);
			if (ReceivedTimestampColumns.isLedRestricted(this)
					&& !lcdDevice) {
				category.setEnabled(false);
			}
			// LED Enabled
			CheckBoxPreference ledEnabledPref = new CheckBoxPreference(
					this);
			ledEnabledPref.setKey("pkey_blink_led_"
					+ this.suffix);
			ledEnabledPref.setTitle(R.string.pref_led_blink_title);
			ledEnabledPref.setSummary(R.string.pref_led_blink_summary);

			if (mode == MODE_Group)
				ledEnabledPref.setDefaultValue(ComposeCallbacks.isGroupLedBlink(this,
						null));
			else
				ledEnabledPref.setDefaultValue(ComposeCallbacks.isLedBlink(this,
						null));

			category.addPreference(ledEnabledPref);

			// The two branches store the colour under different keys ("pkey_led_color2_" versus
			// "pkey_led_color1_") with different entry arrays. Only the second branch attaches
			// ledColorListener, so only it can open the custom colour picker.
			if (lcdDevice) {

				ledColorPreference = new ListPreference(this);
				ledColorPreference.setKey("pkey_led_color2_"
						+ this.suffix);
				ledColorPreference.setTitle(R.string.pref_led_color_title);
				ledColorPreference.setSummary(R.string.pref_led_color_summary);
				ledColorPreference
						.setEntries(R.array.pref_desire_led_color_entries);
				ledColorPreference
						.setEntryValues(R.array.pref_desire_led_color_values);

				if (mode == MODE_Group)
					ledColorPreference.setDefaultValue(ComposeCallbacks.getGroupDesireLedColor(
							this, null));
				else
					ledColorPreference.setDefaultValue(ComposeCallbacks
							.getDesireLedColor(this, null));
				ledColorPreference
						.setDialogTitle(R.string.pref_led_color_title);
				category.addPreference(ledColorPreference);
			} else {
				ledColorPreference = new ListPreference(this);
				ledColorPreference.setKey("pkey_led_color1_"
						+ this.suffix);
				ledColorPreference.setTitle(R.string.pref_led_color_title);
				ledColorPreference.setSummary(R.string.pref_led_color_summary);
				ledColorPreference
						.setEntries(R.array.pref_led_color_entries);
				ledColorPreference
						.setEntryValues(R.array.pref_led_color_values);

				if (mode == MODE_Group)
					ledColorPreference.setDefaultValue(ComposeCallbacks.getGroupLedColor(
							this, null));
				else
					ledColorPreference.setDefaultValue(ComposeCallbacks
							.getLedColor(this, null));
				ledColorPreference
						.setDialogTitle(R.string.pref_led_color_title);
				ledColorPreference.setOnPreferenceChangeListener(ledColorListener);
				category.addPreference(ledColorPreference);
			}

			// LED Pattern
			ListPreference ledPattern = new ListPreference(this);
			ledPattern.setEntries(R.array.pref_led_pattern_entries);
			ledPattern.setEntryValues(R.array.pref_led_pattern_values);
			ledPattern.setKey("pkey_led_frequency_"
					+ this.suffix);
			ledPattern.setTitle(R.string.pref_led_freq_title);
			ledPattern.setSummary(R.string.pref_led_freq_summary);
			if (mode == MODE_Group)
				ledPattern.setDefaultValue(ComposeCallbacks.getGroupLedFrequency(this, null));
			else
				ledPattern.setDefaultValue(ComposeCallbacks.getLedFrequency(this, null));
			ledPattern.setDialogTitle(R.string.pref_led_freq_title);
			// The "custom" choice opens the on/off pattern dialog, and any other choice deletes
			// the stored custom LED pattern.
			ledPattern.setOnPreferenceChangeListener(ledFrequencyListener);
			category.addPreference(ledPattern);

		}

		// light trackball timeout section
		{
			PreferenceCategory category = new PreferenceCategory(this);
			category.setTitle(R.string.pref_notif_trackball_cat);
			preferenceScreen.addPreference(category);

			ListPreference ltPref = new ListPreference(this);

			ltPref.setEntries(R.array.pref_light_trackball_timeout);
			ltPref.setEntryValues(R.array.pref_light_trackball_timeout_values);

			// The key name, including its spelling, must match the one clearChangedPreferences
			// removes.
			ltPref.setKey("pref_key_trackballl_"
					+ suffix);
			ltPref.setTitle(R.string.pref_notif_trackball_title);
			ltPref.setSummary(R.string.pref_notif_trackball_summary);

			if (mode == MODE_Group)
				ltPref.setDefaultValue(ComposeCallbacks.getGroupTrackballTimeout(this, suffix));
			else
				ltPref.setDefaultValue(ComposeCallbacks.getTrackballTimeout(this, suffix));

			ltPref.setDialogTitle(R.string.pref_notif_trackball_dialog_title);
			category.addPreference(ltPref);
		}

		return preferenceScreen;
	}

	/**
	 * Shows a confirmation dialog and defers the actual reset to its Yes button. The No button has
	 * no listener, so it leaves all settings untouched.
	 */
	private OnPreferenceClickListener resetListener = new OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			AlertDialogBuilder mResetConfirmationDialog = new AlertDialogBuilder(
					HcPersonalNotificationPreference.this);
			mResetConfirmationDialog.setTitle(R.string.confirm);
			mResetConfirmationDialog.setIcon(android.R.drawable.ic_dialog_alert);
			mResetConfirmationDialog.setCancelable(true);
			mResetConfirmationDialog.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							resetPreferences();
						}
					});
			mResetConfirmationDialog.setNegativeButton(R.string.no, null);
			mResetConfirmationDialog.setMessage(R.string.reset_dialog_message);

			mResetConfirmationDialog.show();
			// Returning true reports the click as handled.
			return true;
		}
	};

	private OnPreferenceChangeListener vibratePatternListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// The comparison ignores case, so "Custom" and "CUSTOM" also open the dialog.
			// Returning true lets the list keep the chosen value either way.
			if ("custom".equalsIgnoreCase((String) newValue))
				showVibratePatternDialog();
			else
				removeVibratePatternCustom();
			return true;
		}
	};

	// listener and etc for led pattern
	private OnPreferenceChangeListener ledFrequencyListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if ("custom".equalsIgnoreCase((String) newValue))
				showFlashLedPatternDialog();
			else
				removeFlashLedPatternCustom();
			return true;
		}
	};

	// listenr and etc for led color
	private OnPreferenceChangeListener ledColorListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// For "Custom" the listener returns false, so the list does not adopt the value
			// itself. The picker's OK handler sets "Custom" later, and only after the colour is
			// saved, so cancelling keeps the previous choice.
			if ("Custom".equalsIgnoreCase((String) newValue)) {
				showLedColorPickerDialog();
				return false;
			} else
				removeLedColor();
			return true;
		}
	};

	final void showVibratePatternDialog() {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = View.inflate(this, R.layout.vibrate_pattern_dialog, null);

		// The inflated view is registered with ContentViewHelper under its layout id before its
		// fields are looked up.
		ContentViewHelper.attach(R.layout.vibrate_pattern_dialog, view);
		final EditText editText = (EditText) view
				.findViewById(R.id.CustomVibrateEditText);

		// The edit field is pre-filled with this suffix's current custom pattern, read through the
		// group or private getter according to mode.
		if (mode == MODE_Group)
			editText.setText(ComposeCallbacks.getGroupCustomVibratePattern(this, suffix));
		else
			editText.setText(ComposeCallbacks.getCustomVibratePattern(this, suffix));
		new AlertDialogBuilder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_vibrate_pattern_title)
				.setView(view)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									int which) {
								SharedPreferences.Editor editor = ReceivedTimestampColumns
										.getDefaultPreferences(
												getApplicationContext()).edit();
								String temp = editText.getText().toString();
								// A pattern is accepted only when parseVibratePattern returns
								// non-null. Otherwise DEFAULT_VIBRATE_PATTERN is stored in its
								// place and a failure toast is shown, so the key always ends up
								// holding some pattern.
								if (ConversationIntents.parseVibratePattern(editText
										.getText().toString()) != null) {
									editor.putString("vibrate_pattern_custom_"
											+ suffix, temp);
									ToastHelper.showSuccess(
											HcPersonalNotificationPreference.this,
											getString(R.string.vibrate_pattern_ok));
								} else {
									editor.putString("vibrate_pattern_custom_"
											+ suffix,
											ComposeCallbacks.DEFAULT_VIBRATE_PATTERN);
									ToastHelper.showFail(
											HcPersonalNotificationPreference.this,
											getString(R.string.vibrate_pattern_bad));
								}
								editor.commit();
							}
						}).show();
	}

	// flash led dialog
	final void showFlashLedPatternDialog() {

		// Same flow as the vibrate dialog, but with two fields for the LED on and off durations,
		// which are joined into one string.
		View view = ContentViewHelper.inflate(this, R.layout.led_pattern_dialog);
		final EditText onEditText = (EditText) view
				.findViewById(R.id.LEDOnEditText);
		final EditText offEditText = (EditText) view
				.findViewById(R.id.LEDOffEditText);

		// The stored pattern is split so that index 0 fills the on field and index 1 fills the off
		// field, the same order the OK handler uses when it joins them.
		int[] arrays = ConversationIntents
				.parseLedPattern(ComposeCallbacks.getCustomLedPattern(this, suffix));
		onEditText.setText(String.valueOf(arrays[0]));
		offEditText.setText(String.valueOf(arrays[1]));
		new AlertDialogBuilder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_led_freq_title)
				.setView(view)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									int which) {
								SharedPreferences.Editor editor = ReceivedTimestampColumns
										.getDefaultPreferences(
												getApplicationContext()).edit();
								// The fields are joined as "on,off". For example, 500 and 2000
								// become "500,2000", and that string is what parseLedPattern
								// validates and what is stored.
								String pattern = onEditText.getText()
										.toString()
										+ ","
										+ offEditText.getText().toString();
								// An unparsable entry is replaced by DEFAULT_LED_PATTERN, so the
								// custom key is still written and a failure toast is shown.
								if (ConversationIntents.parseLedPattern(pattern) != null) {
									editor.putString("flashled_pattern_custom_"
											+ suffix, pattern);
									ToastHelper.showSuccess(
											HcPersonalNotificationPreference.this,
											getString(R.string.led_pattern_ok));
								} else {
									editor.putString("flashled_pattern_custom_"
											+ suffix,
											ComposeCallbacks.DEFAULT_LED_PATTERN);
									ToastHelper.showFail(
											HcPersonalNotificationPreference.this,
											getString(R.string.led_pattern_bad));
								}
								editor.commit();
							}
						}).show();
	}

	/**
	 * Clears the custom colour chosen in the picker once a preset colour is selected in its place.
	 */
	final void removeLedColor() {
		SharedPreferences.Editor editor = ReceivedTimestampColumns.getDefaultPreferences(
				this).edit();
		editor.remove(ComposeCallbacks.KEY_LED_CUSTOM_COLOR + "_"
				+ this.suffix);
		editor.commit();
	}

	/**
	 * Builds a fresh picker each time it opens, including after every test. It seeds the picker
	 * with previewColor so that a colour just tested reappears.
	 */
	final void showLedColorPickerDialog() {
		ColorPickerView led_color = new ColorPickerView(this);
		// The picker saves to its own key, separate from the list preference. The list only
		// records "Custom" to indicate that this key is in use.
		led_color.setKey(ComposeCallbacks.KEY_LED_CUSTOM_COLOR + "_" + this.suffix);

		// The picker's default is the global custom colour, read with a null suffix through the
		// getter for the current mode.
		if (mode == MODE_Group)
			led_color.setDefaultValue(ComposeCallbacks.getGroupCustomLedColor(
					getApplicationContext(), null));
		else
			led_color.setDefaultValue(ComposeCallbacks.getCustomLedColor(
					getApplicationContext(), null));
		led_color.setShowColorPreview(true);
		led_color.setColorOrDefault(previewColor);
		led_color.setSeekBarChangeListener(seekBarListener);

		AlertDialogBuilder mLEDColorDialog = new AlertDialogBuilder(this);
		mLEDColorDialog
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_led_color_title)
				.setView(led_color)
				.setFillView(true)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Order matters here: the conversation's colour is set to
								// "Custom", the list shows "Custom", and only then does the picker
								// persist its colour. previewColor is then reset and the test
								// notification is cancelled.
								if (dialogView != null) {
									if (dialogView instanceof ColorPickerView) {
										ComposeCallbacks.setLedColor(
												getApplicationContext(),
												suffix, "Custom");
										ledColorPreference
												.setValue("Custom");
										((ColorPickerView) dialogView)
												.save();
									}

									previewColor = -1;
									// Cancels the test notification using the same notification ID
									// that the Test button posts under.
									ConversationIntents
											.cancelNotification(getApplicationContext(),
													777);
								}
							}
						})
				/**
				 * The OnClickListener for the test button shows a simple
				 * notification with the current LED color setting.
				 */
				.setNeutralButton(R.string.test_button_title,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								if (dialogView != null
										&& dialogView instanceof ColorPickerView) {
									// Takes the colour currently shown in the picker, whether or
									// not it has been saved yet.
									int led_color = ((ColorPickerView) dialogView)
											.getColor();

									NotificationManager nmNotificationManager = (NotificationManager) getApplicationContext()
											.getSystemService(
													NOTIFICATION_SERVICE);
									// Any earlier test notification with the same ID is cancelled
									// first, so the new colour replaces it.
									nmNotificationManager
											.cancel(777);
									Notification notification = new Notification(
											R.drawable.ic_velrodex,
											getApplicationContext()
													.getString(
															R.string.test_ledcolor_notification_title),
											0L);
									notification.ledARGB = led_color;
									// ledOnMS of 1 with ledOffMS left at 0 requests a steadily lit
									// LED instead of a blinking one.
									notification.ledOnMS = 1;
									Intent notificationIntent = new Intent();
									// The empty intent gives the notification a content action
									// that is only needed so the notification can be built.
									// FLAG_IMMUTABLE keeps the PendingIntent from being altered by
									// other apps.
									PendingIntent contentIntent = PendingIntent
											.getActivity(
													getApplicationContext(),
													0, notificationIntent,
													PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
									notification
											.setLatestEventInfo(
													getApplicationContext(),
													getApplicationContext()
															.getString(
																	R.string.test_ledcolor_notification_title),
													getApplicationContext()
															.getString(
																	R.string.test_ledcolor_notification_title),
													contentIntent);
									// Without FLAG_SHOW_LIGHTS, the ledARGB and ledOnMS values
									// above would not be applied.
									notification.flags |= Notification.FLAG_SHOW_LIGHTS;
									nmNotificationManager.notify(777,
											notification);
									// The tested colour is remembered so the reopened picker
									// starts from it. The picker is reopened directly, or via a
									// screen-off notice first when
									// ReceivedTimestampColumns.needsScreenOffForLedTest() says so.
									previewColor = led_color;
									if (ReceivedTimestampColumns.needsScreenOffForLedTest())
										showLedColorTestDialog();
									else
										showLedColorPickerDialog();
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Cancelling drops the remembered test colour and removes the test
								// notification without saving anything.
								previewColor = -1;
								ConversationIntents
										.cancelNotification(getApplicationContext(),
												777);
							}
						});
		// Assigned before show, so every button handler and seekBarListener refer to this picker
		// and not to one from an earlier opening.
		dialogView = led_color;
		mLEDColorDialog.show();
	}

	/**
	 * The colour from the last LED test. It is reset to -1 by the picker's OK and Cancel handlers.
	 */
	int previewColor = -1;

	/**
	 * Shown between a test and the reopened picker, with a message about the screen being off. Its
	 * OK button returns to the picker.
	 */
	final void showLedColorTestDialog() {
		AlertDialogBuilder mLEDColorTestDialog = new AlertDialogBuilder(
				this);
		mLEDColorTestDialog
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_led_color_title)
				.setMessage(
						R.string.test_ledcolor_alert_user_offscreen_summary)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								showLedColorPickerDialog();
							}
						});
		mLEDColorTestDialog.show();
	}

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Redraws the picker's preview on each slider move, including changes made in code,
			// because fromUser is ignored.
			if (dialogView != null && dialogView instanceof ColorPickerView)
				((ColorPickerView) dialogView).setColorPreview();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the ad event type and value read from ComposeCallbacks to the base class each
		// time the screen resumes.
		onAdEvent(ComposeCallbacks.getAdEventType(
				getApplicationContext()), ComposeCallbacks.getAdEventValue(
				getApplicationContext()));
	}

	private OnPreferenceChangeListener hideContentListener = new OnPreferenceChangeListener() {

		public boolean onPreferenceChange(Preference pref, Object newValue) {
			// The new value is converted through its string form, so Boolean.TRUE becomes "true"
			// and enables both fields. Any other string disables them.
			setPrivacyFieldsEnabled(Boolean.valueOf(newValue.toString()));
			// Returning true lets the checkbox keep its new state.
			return true;
		}
	};

	/**
	 * Enables or disables the replacement title and message fields together. Both are only created
	 * in group mode, so calling this in private mode would throw a NullPointerException.
	 */
	private void setPrivacyFieldsEnabled(boolean enabled) {
		notifTitlePreference.setEnabled(enabled);
		notifMessagePreference.setEnabled(enabled);
	}
}
