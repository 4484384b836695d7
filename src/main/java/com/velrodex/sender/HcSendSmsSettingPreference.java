/*
 * Builds a send-message settings screen in code and reacts to changes on it. onCreate calls
 * createScreen, which fills four categories: basic sending options, quick compose, per-locale SMS
 * modes, and a last category holding one checkbox. Listener fields react to toggles in two ways.
 * They enable or disable dependent preferences, and they call SenderUtils and SenderConfig to show
 * or cancel the quick compose notification, reset the message counter or record auto-reset data.
 * The listeners and the enable helpers read preference fields that createScreen assigns, so they
 * are only usable after it has run. Some entries appear only for certain locales or device
 * capabilities.
 */
package com.velrodex.sender;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.CustomButtonPreference;
import com.velrodex.nextsms.views.HcEditTextPreference;
import com.velrodex.nextsms.views.IconListPreference;
import com.velrodex.sms.ui.DevileryReportActivity;

import java.util.Locale;

public class HcSendSmsSettingPreference extends AdPreferenceActivity {

	/**
	 * Assigned in createScreen. setSignatureFieldsEnabled toggles it together with
	 * mmsSignaturePreference, driven by the "pkey_sig_enable" checkbox.
	 */
	private HcEditTextPreference signatureText = null;

	/**
	 * Kept as a field so counterResetListener can rewrite its summary after a reset without
	 * rebuilding the screen.
	 */
	CustomButtonPreference messageCounterPreference = null;

	CheckBoxPreference mmsSignaturePreference = null;

	CheckBoxPreference cameraPreference = null;

	/**
	 * Read by setQuickComposeEnabled: the icon picker is enabled only while this box is checked
	 * and quick compose is on.
	 */
	CheckBoxPreference quickComposeNotifPreference = null;

	/**
	 * Enabled or disabled from two places, quickComposeNotifListener and setQuickComposeEnabled,
	 * which must agree on the rule for when it is usable.
	 */
	IconListPreference notifIconPreference = null;

	private OnPreferenceChangeListener cameraListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			// A null value skips the camera toggle but still returns true, so the change is
			// accepted anyway.
			if (newValue != null) {
				// Boolean.valueOf(String) is true only for "true" in any case, so any other text
				// counts as disabling.
				boolean b = Boolean.valueOf(newValue.toString());
				if (b) {
					SenderUtils.enableQuickComposeCamera(HcSendSmsSettingPreference.this);
				} else {
					SenderUtils.disableQuickComposeCamera(HcSendSmsSettingPreference.this);
				}
			}
			return true;
		}
	};

	private OnPreferenceChangeListener quickComposeNotifListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			// A null value leaves both the icon picker and the notification as they were.
			if (newValue != null) {
				boolean showQCnotification = Boolean.valueOf(newValue
						.toString());
				if (showQCnotification) {
					notifIconPreference.setEnabled(true);
					// The icon comes from SenderConfig here, because this change is about
					// visibility, not about the icon choice.
					SenderUtils.showQuickComposeNotification(HcSendSmsSettingPreference.this, false, false,
							SenderConfig.getQuickComposeNotifIcon(getApplicationContext()));
				} else {
					notifIconPreference.setEnabled(false);
					SenderUtils.cancelQuickComposeNotification(HcSendSmsSettingPreference.this);
				}
			}
			return true;
		}

	};

	private OnPreferenceChangeListener signatureListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			// Enables or disables the signature text and the MMS signature option together with
			// the master checkbox.
			setSignatureFieldsEnabled(Boolean.valueOf(newValue.toString()));

			return true;
		}

	};

	private View.OnClickListener counterResetListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resets first, then rereads the counter so the summary shows the stored value, using
			// the same text format that createScreen uses.
			SenderUtils.resetMessageCounter(getApplicationContext());
			messageCounterPreference.setSummary(getString(R.string.pref_message_counter_summary)
					+ " " + SenderUtils.getMessageCounter(getApplicationContext()));
		}
	};

	private OnPreferenceChangeListener autoResetListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			SharedPreferences sp = SenderUtils
					.getDefaultPreferences(getApplicationContext());
			// The current time is written under "pref_auto_reset_counter_history" on every change,
			// whatever value was picked, using a synchronous commit.
			long n = System.currentTimeMillis();
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("pref_auto_reset_counter_history", n);
			editor.commit();

			String sValue = (String) newValue;
			// Only the "custom" entry opens the day picker. Any other choice removes the
			// "pref_auto_reset_counter" entry from the default preferences.
			if ("custom".equalsIgnoreCase(sValue)) {
				showAutoResetDayDialog();
			} else {
				clearAutoResetCounter();
			}
			return true;
		}

	};

	private OnPreferenceChangeListener quickComposeListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			// Turning this off also disables the camera, notification and icon options and cancels
			// the notification; see setQuickComposeEnabled.
			setQuickComposeEnabled(Boolean.valueOf(newValue.toString()));

			return true;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Android requires requestWindowFeature before content is attached, so this call comes
		// ahead of super.onCreate and setPreferenceScreen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setPreferenceScreen(createScreen());

		// A fading edge length of 0 removes the fade at the list's scroll edges.
		getListView().setFadingEdgeLength(0);
	}

	private OnPreferenceChangeListener notifIconListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			String iconType = (String) newValue;
			// Passes newValue directly rather than reading SenderConfig, so the notification is
			// redrawn with the icon just chosen.
			SenderUtils.showQuickComposeNotification(getApplicationContext(), true, true,
					iconType);
			return true;
		}

	};

	/**
	 * Creates every preference in code, in display order, and wires the listener fields. It also
	 * assigns the fields that the listeners and helpers later dereference. The local checkPref and
	 * listPref are reused for many entries, so the object they hold depends on how far
	 * construction has got.
	 */
	private PreferenceScreen createScreen() {

		PreferenceScreen preferenceScreen = getPreferenceManager()
				.createPreferenceScreen(this);

		ListPreference listPref;

		PreferenceCategory basicCat = new PreferenceCategory(this);
		basicCat.setTitle(R.string.pref_send_message_settings_title);
		// The activity title uses the same string as the first category.
		setTitleRes(R.string.pref_send_message_settings_title);

		preferenceScreen.addPreference(basicCat);

		// True when the default locale's language is "ko". In that case the MMS auto-convert
		// checkbox and the "pref_split160_ex" list are left out.
		boolean ko = "ko".equalsIgnoreCase(Locale.getDefault().getLanguage());

		CheckBoxPreference checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pkey_sig_enable");
		checkPref.setTitle(R.string.pref_smssend_enablesig_title);
		checkPref.setSummary(R.string.pref_smssend_enablesig_summary);
		checkPref.setDefaultValue(false);
		checkPref.setOnPreferenceChangeListener(signatureListener);
		basicCat.addPreference(checkPref);

		signatureText = new HcEditTextPreference(this);
		signatureText.setKey("pkey_sig_text");
		signatureText.setTitle(R.string.pref_smssend_personsig_title);
		signatureText.setSummary(R.string.pref_smssend_personsig_summary);
		signatureText.setDialogTitle(R.string.title_input_signatrue);
		basicCat.addPreference(signatureText);

		mmsSignaturePreference = new CheckBoxPreference(this);
		mmsSignaturePreference.setKey("pref_enable_mms_signature");
		mmsSignaturePreference.setTitle(R.string.pref_enable_mms_signature_title);
		mmsSignaturePreference.setSummary(R.string.pref_enable_mms_signature_summary);
		mmsSignaturePreference.setDefaultValue(true);
		basicCat.addPreference(mmsSignaturePreference);

		// Must run after signatureText and mmsSignaturePreference are created, because
		// setSignatureFieldsEnabled dereferences both. It uses whatever checked state checkPref
		// holds at this point.
		setSignatureFieldsEnabled(checkPref.isChecked());

		checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pref_only_show_mobile");
		checkPref.setTitle(R.string.pref_show_mobilenumber_only_title);
		checkPref.setSummaryOn(R.string.pref_show_mobilenumber_summaryon);
		checkPref.setSummaryOff(R.string.pref_show_mobilenumber_summaryoff);
		checkPref.setDefaultValue(false);
		basicCat.addPreference(checkPref);

		listPref = new ListPreference(this);
		listPref.setEntries(R.array.sendkey_shortcut_entries);
		listPref.setEntryValues(R.array.sendkey_shortcut_values);
		listPref.setKey("pkey_sendkey_shortcut");
		listPref.setTitle(R.string.pref_smssend_shortkey_title);
		listPref.setSummary(R.string.pref_smssend_shortkey_summary);
		listPref.setDefaultValue("altenter");
		listPref.setDialogTitle(R.string.pref_smssend_shortkey_title);
		basicCat.addPreference(listPref);

		checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pkey_split_thread");
		checkPref.setTitle(R.string.pref_smssend_splitthread_title);
		checkPref.setSummaryOn(R.string.pref_smssend_splitthread_summary_on);
		checkPref.setSummaryOff(R.string.pref_smssend_splitthread_summary_off);
		checkPref.setDefaultValue(false);
		basicCat.addPreference(checkPref);

		checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pkey_compat_check");
		checkPref.setTitle(R.string.pref_compat_check_title);
		checkPref.setSummary(R.string.pref_compat_check_summary);
		// When compat check is unavailable, the checkbox is configured as disabled and defaulting
		// to false but is never added, so it does not appear.
		if (SenderConfig.isCompatCheckAvailable(this)) {
			checkPref.setDefaultValue(true);
			checkPref.setEnabled(true);
			basicCat.addPreference(checkPref);
		} else {
			checkPref.setDefaultValue(false);
			checkPref.setEnabled(false);
		}

		messageCounterPreference = new CustomButtonPreference(this);
		messageCounterPreference.setTitle(R.string.pref_message_counter_title);
		// Uses the same "summary + space + count" format as counterResetListener, so both show
		// identical text.
		messageCounterPreference.setSummary(getString(R.string.pref_message_counter_summary)
				+ " " + SenderUtils.getMessageCounter(getApplicationContext()));
		messageCounterPreference.setButtonText(getString(R.string.pref_message_counter_reset));
		messageCounterPreference.setButtonClickListener(counterResetListener);

		basicCat.addPreference(messageCounterPreference);

		listPref = new ListPreference(this);
		listPref.setTitle(R.string.pref_autoreset_send_counter);
		listPref.setKey("pref_auto_reset_counter");
		listPref.setSummary(R.string.pref_autoreset_send_counter_summary);
		listPref.setEntries(R.array.pref_auto_reset_counter_entries);
		listPref.setEntryValues(R.array.pref_auto_reset_counter_values);
		// The default "-1" is not "custom", so the day picker is not involved unless that entry is
		// chosen.
		listPref.setDefaultValue("-1");
		listPref.setOnPreferenceChangeListener(autoResetListener);
		basicCat.addPreference(listPref);

		if (!ko) {
			checkPref = new CheckBoxPreference(this);
			checkPref.setKey("auto_convert_mms");
			checkPref.setTitle(R.string.auto_convert_mms_title);
			checkPref.setSummaryOn(R.string.auto_convert_mms_summary_on);
			checkPref.setSummaryOff(R.string.auto_convert_mms_summary_off);
			checkPref.setDefaultValue(SenderConfig.DEFAULT_AUTO_CONVERT_MMS);
			basicCat.addPreference(checkPref);
		}

		listPref = new ListPreference(this);
		listPref.setTitle(R.string.pref_mms_max_size);
		listPref.setKey("pref_max_mms_size_new");
		listPref.setSummary(R.string.pref_mms_max_size_summary);

		CharSequence[] sizeEntries;
		CharSequence[] sizeValues;
		String mmsSizeStr;
		// The entry and value arrays are parallel: index i of sizeEntries labels index i of
		// sizeValues.
		sizeEntries = getResources().getTextArray(
				R.array.pref_max_mms_size_new_entries);
		sizeValues = getResources().getTextArray(
				R.array.pref_max_mms_size_new_values);

		// The current limit is turned into text so it can be matched exactly against the value
		// strings.
		int size = SenderUtils.getMmsMaxSize(this);
		mmsSizeStr = String.valueOf(size);
		String resetMMSSizeStr = null;
		// find the size of the currently selection MMS carrier size from the
		// Values array
		for (int i = 0; i < sizeValues.length; i++) {
			// Only the first match is used. If no value matches, resetMMSSizeStr stays null and
			// the entries are left as loaded.
			if (mmsSizeStr.equalsIgnoreCase(sizeValues[i].toString())) {
				resetMMSSizeStr = sizeEntries[i].toString();
				break;
			}
		}
		// append carrier size to the "default" entry
		if (null != resetMMSSizeStr
				&& "default".equalsIgnoreCase(sizeValues[0].toString())) {
			// For example, if values are {"default", "300", ...} and the current size is 300, the
			// label at the "300" index is appended, giving "<default label> (<that label>)".
			sizeEntries[0] = sizeEntries[0] + " ("
					+ resetMMSSizeStr + ")";
		}

		listPref.setEntries(sizeEntries);
		listPref.setEntryValues(sizeValues);
		// Defaults to the "default" value, whose label now shows the effective size when a match
		// was found.
		listPref.setDefaultValue("default");
		basicCat.addPreference(listPref);

		checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pref_auto_resize_picture");
		checkPref.setTitle(R.string.pref_auto_resize_picture);
		checkPref.setSummary(R.string.pref_auto_resize_picture_summary);
		checkPref.setDefaultValue(false);
		basicCat.addPreference(checkPref);

		if (!ko) {
			listPref = new ListPreference(this);
			listPref.setKey("pref_split160_ex");
			listPref.setTitle(R.string.pref_split_160_title);
			listPref.setSummary(R.string.pref_split_160_summary);
			listPref.setEntries(R.array.pref_split160_ex_entries);
			listPref.setEntryValues(R.array.pref_split160_ex_values);
			// The default is computed from SenderConfig at build time and stored as a string to
			// match the list's string values.
			listPref.setDefaultValue(String.valueOf(SenderConfig.getDefaultSplit160(getApplicationContext())));
			basicCat.addPreference(listPref);
		}


		checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pkey_hidden_keyboard_after_sending");
		checkPref.setTitle(R.string.pref_hidden_keyboard_after_sending);
		checkPref.setSummary(R.string.pref_hidden_keyboard_after_sending_summary);
		checkPref.setDefaultValue(false);
		basicCat.addPreference(checkPref);

		checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pkey_show_sending_animation");
		checkPref.setTitle(R.string.pref_use_sending_animation);
		checkPref.setSummary(R.string.pref_use_sending_animation_summary);
		checkPref.setDefaultValue(true);
		basicCat.addPreference(checkPref);

		checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pref_prevent_resend");
		checkPref.setTitle(R.string.pref_prevent_resend);
		checkPref.setSummary(R.string.pref_prevent_resend_summary);
		checkPref.setDefaultValue(false);
		basicCat.addPreference(checkPref);

		// send message confirm dialog
		checkPref = new CheckBoxPreference(this);
		checkPref.setKey("pref_send_confirm");
		checkPref.setDefaultValue(false);
		checkPref.setTitle(R.string.pref_send_message_confirm);
		checkPref.setSummary(R.string.pref_send_message_confirm_summary);
		basicCat.addPreference(checkPref);

		listPref = new ListPreference(this);
		listPref.setTitle(R.string.pref_delay_send_title);
		// The key is "pref_dealy_send" as spelled; other code reading this setting must use the
		// same string.
		listPref.setKey("pref_dealy_send");
		listPref.setSummary(R.string.pref_dealy_send_summary);
		listPref.setDefaultValue("disable");
		listPref.setEntries(R.array.pref_dealy_send_entries);
		listPref.setEntryValues(R.array.pref_dealy_send_values);
		listPref.setDialogTitle(R.string.pref_delay_send_title);
		basicCat.addPreference(listPref);

		IndicatorPreference indicPref = new IndicatorPreference(this);
		indicPref.setTitle(R.string.delivery_report);

		// Carries only an intent for DevileryReportActivity. No key is set, so this entry stores
		// no value.
		indicPref.setIntent(new Intent(getApplicationContext(), DevileryReportActivity.class));
		basicCat.addPreference(indicPref);

		// The gateway checkbox exists only when SenderUtils reports a gateway.
		if (SenderUtils.getSmsEmailGateway() != null) {
			checkPref = new CheckBoxPreference(this);
			checkPref.setKey("pref_sms_email_gateway");
			checkPref.setDefaultValue(true);
			checkPref.setTitle(R.string.pref_sms_email_gateway_title);
			checkPref.setSummary(R.string.pref_sms_email_gateway_summary);
			checkPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Any change, whatever newValue is, sets the shared static
					// SenderUtils.smsEmailGatewayState to -1.
					SenderUtils.smsEmailGatewayState = -1;

					return true;
				}
			});
			basicCat.addPreference(checkPref);
		}

		PreferenceCategory extfeatures = new PreferenceCategory(this);
		extfeatures.setTitle(R.string.enabled_quick_compose_title);
		preferenceScreen.addPreference(extfeatures);


		checkPref = new CheckBoxPreference(this);
		// checkPref is not reassigned after this point, because the camera, notification and icon
		// entries use their own fields. This keeps it pointing at the quick compose checkbox until
		// the setQuickComposeEnabled call below.
		checkPref.setKey(SenderConfig.KEY_QUICK_COMPOSE_ENABLED);
		checkPref.setTitle(R.string.enabled_quick_compose_title);
		checkPref.setSummaryOn(R.string.enabled_quick_compose_summaryon);
		checkPref.setSummaryOff(R.string.enabled_quick_compose_summaryoff);
		checkPref.setDefaultValue(SenderConfig.DEFAULT_QUICK_COMPOSE_ENABLED);
		checkPref.setOnPreferenceChangeListener(quickComposeListener);
		extfeatures.addPreference(checkPref);

		cameraPreference = new CheckBoxPreference(this);
		cameraPreference.setKey(SenderConfig.KEY_QUICK_COMPOSE_CAMERA);
		cameraPreference.setTitle(R.string.pref_use_camera_title);
		cameraPreference.setSummaryOn(R.string.pref_use_camera_summary_on);
		cameraPreference.setSummaryOff(R.string.pref_use_camera_summary_off);
		cameraPreference.setDefaultValue(SenderConfig.DEFAULT_QUICK_COMPOSE_CAMERA);
		cameraPreference.setOnPreferenceChangeListener(cameraListener);

		extfeatures.addPreference(cameraPreference);

		quickComposeNotifPreference = new CheckBoxPreference(this);
		quickComposeNotifPreference.setKey(SenderConfig.KEY_QUICK_COMPOSE_NOTIFICATION);
		quickComposeNotifPreference
				.setTitle(R.string.pref_use_qc_in_notification_title);
		quickComposeNotifPreference
				.setSummary(R.string.pref_use_qc_in_notification_summary);
		quickComposeNotifPreference
				.setDefaultValue(SenderConfig.DEFAULT_QUICK_COMPOSE_NOTIFICATION);
		quickComposeNotifPreference.setOnPreferenceChangeListener(quickComposeNotifListener);
		extfeatures.addPreference(quickComposeNotifPreference);

		// Entry labels, values and icons come from three separate arrays and must have the same
		// length and order.
		notifIconPreference = new IconListPreference(this, 1);
		notifIconPreference.setEntries(R.array.quick_compose_notif_icon_desc2_entries);
		notifIconPreference.setEntryValues(R.array.quick_compose_notif_icon_desc_values);
		notifIconPreference.setEntryIcons(R.array.quick_compose_notif_icon_desc_entries);
		notifIconPreference.setKey(SenderConfig.KEY_QUICK_COMPOSE_NOTIF_ICON);
		notifIconPreference.setTitle(R.string.notif_icon_title);
		notifIconPreference.setSummary(R.string.notif_icon_summary);
		notifIconPreference
				.setDefaultValue(SenderConfig.DEFAULT_QUICK_COMPOSE_NOTIF_ICON);
		notifIconPreference.setDialogTitle(R.string.notif_icon_title);
		notifIconPreference.setWidgetLayoutResource(R.layout.hc_icon_list_preview);
		notifIconPreference.setOnPreferenceChangeListener(notifIconListener);
		extfeatures.addPreference(notifIconPreference);

		// Runs only after cameraPreference, quickComposeNotifPreference and notifIconPreference
		// are assigned, since the helper dereferences all three. It also shows or cancels the
		// notification each time the screen is built.
		setQuickComposeEnabled(checkPref.isChecked());

		PreferenceCategory localeCat = new PreferenceCategory(this);
		localeCat.setTitle(R.string.pref_locale_support);
		preferenceScreen.addPreference(localeCat);
		listPref = new ListPreference(this);
		listPref.setKey("pref_greek_sms_mode");
		// Each locale mode list gets its value through setValue, right after its key, rather than
		// through setDefaultValue.
		listPref.setValue("default");
		listPref.setTitle(R.string.pref_greek_sms_mode);
		listPref.setSummary(R.string.pref_greek_sms_mode_summary);
		listPref.setEntries(R.array.pref_greek_mode_entries);
		listPref.setEntryValues(R.array.pref_greek_mode_values);
		localeCat.addPreference(listPref);

		listPref = new ListPreference(this);
		listPref.setKey("pref_slovak_sms_mode");
		listPref.setValue("default");
		listPref.setTitle(R.string.pref_slovak_sms_mode);
		listPref.setSummary(R.string.pref_slovak_sms_mode_summary);
		// From here on, every locale list uses the pref_czech_mode arrays, so they offer identical
		// choices; only the Greek list has its own arrays.
		listPref.setEntries(R.array.pref_czech_mode_entries);
		listPref.setEntryValues(R.array.pref_czech_mode_values);
		localeCat.addPreference(listPref);

		listPref = new ListPreference(this);
		listPref.setKey("pref_czech_sms_mode");
		listPref.setValue("default");
		listPref.setTitle(R.string.pref_czech_sms_mode);
		listPref.setSummary(R.string.pref_czech_sms_mode_summary);
		listPref.setEntries(R.array.pref_czech_mode_entries);
		listPref.setEntryValues(R.array.pref_czech_mode_values);
		localeCat.addPreference(listPref);

		listPref = new ListPreference(this);
		listPref.setKey("pref_spanish_sms_mode");
		listPref.setValue("disable");
		listPref.setTitle(R.string.pref_spanish_sms_mode);
		listPref.setSummary(R.string.pref_spanish_sms_mode_summary);
		listPref.setEntries(R.array.pref_czech_mode_entries);
		listPref.setEntryValues(R.array.pref_czech_mode_values);
		localeCat.addPreference(listPref);

		listPref = new ListPreference(this);
		// The keys "pref_frech_sms_mode_new" and "pref_progtuguese_sms_mode" are spelled as they
		// stand; readers of these settings must use the same strings.
		listPref.setKey("pref_frech_sms_mode_new");
		listPref.setValue("disable");
		listPref.setTitle(R.string.pref_french_sms_mode);
		listPref.setSummary(R.string.pref_french_sms_mode_summary);
		listPref.setEntries(R.array.pref_czech_mode_entries);
		listPref.setEntryValues(R.array.pref_czech_mode_values);
		localeCat.addPreference(listPref);

		listPref = new ListPreference(this);
		listPref.setKey("pref_polish_sms_mode");
		listPref.setValue("disable");
		listPref.setTitle(R.string.pref_polish_sms_mode);
		listPref.setSummary(R.string.pref_polish_sms_mode_summary);
		listPref.setEntries(R.array.pref_czech_mode_entries);
		listPref.setEntryValues(R.array.pref_czech_mode_values);
		localeCat.addPreference(listPref);

		listPref = new ListPreference(this);
		listPref.setKey("pref_korean_sms_mode");
		listPref.setValue("default");
		listPref.setTitle(R.string.pref_korean_sms_mode);
		listPref.setSummary(R.string.pref_korean_sms_mode_summary);
		listPref.setEntries(R.array.pref_czech_mode_entries);
		listPref.setEntryValues(R.array.pref_czech_mode_values);
		localeCat.addPreference(listPref);

		listPref = new ListPreference(this);
		listPref.setKey("pref_progtuguese_sms_mode");
		listPref.setValue("disable");
		listPref.setTitle(R.string.pref_portguese_sms_mode);
		listPref.setSummary(R.string.pref_portguese_sms_mode_summary);
		listPref.setEntries(R.array.pref_czech_mode_entries);
		listPref.setEntryValues(R.array.pref_czech_mode_values);
		localeCat.addPreference(listPref);

		PreferenceCategory cloudService = new PreferenceCategory(this);
		cloudService.setTitle(R.string.velrodex_service);
		preferenceScreen.addPreference(cloudService);


		// The only entry in the last category, a checkbox whose default comes from
		// SenderConfig.DEFAULT_HCMMS_AUTO_CONVERT.
		CheckBoxPreference hcmmsPreference = new CheckBoxPreference(this);
		hcmmsPreference.setTitle(R.string.hcmms_auto_convert_title);
		hcmmsPreference.setSummary(R.string.hcmms_auto_convert_summary);
		hcmmsPreference.setKey("pkey_hcmms_auto_convert");
		hcmmsPreference.setDefaultValue(SenderConfig.DEFAULT_HCMMS_AUTO_CONVERT);
		cloudService.addPreference(hcmmsPreference);

		return preferenceScreen;
	}

	/**
	 * Both fields must be non-null, so callers must wait until createScreen has built the
	 * signature entries.
	 */
	private void setSignatureFieldsEnabled(boolean enabled) {
		signatureText.setEnabled(enabled);
		mmsSignaturePreference.setEnabled(enabled);
	}

	/**
	 * Shows one choice per day label "1" to "31", stored by index rather than by label. Picking
	 * "15" gives which 14, and 14 is saved. On reopening, 14 from getAutoResetCounterDay
	 * preselects "15" again.
	 */
	protected void showAutoResetDayDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				this);
		builder.setTitle(R.string.title_custom_autoreset_day);

		int selectIndex = SenderConfig.getAutoResetCounterDay(getApplicationContext());
		builder.setSingleChoiceItems(new CharSequence[] { "1", "2", "3", "4", "5",
						"6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
						"16", "17", "18", "19", "20", "21", "22", "23", "24",
						"25", "26", "27", "28", "29", "30", "31" }, selectIndex,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both callbacks cast to AppDialog, so they rely on AlertDialogBuilder
						// producing that type.
						AppDialog dialog2 = (AppDialog) dialog;
						// The choice is kept as a tag on the dialog's list view because the item
						// callback and the Yes callback are separate. Only the last tap is kept.
						dialog2.getListView().setTag(which);
					}
				});
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppDialog dialog2 = (AppDialog) dialog;
						Object selectIndexObj = dialog2.getListView()
								.getTag();

						// If Yes is pressed without tapping any item, the tag is still null and
						// nothing is saved.
						if (selectIndexObj != null) {
							SenderConfig.setAutoResetCounterDay(getApplicationContext(),
									Integer.valueOf(selectIndexObj.toString()));
						}
					}
				});

		// Cancel has no listener, so any tapped choice is dropped.
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	protected void clearAutoResetCounter() {
		SharedPreferences sp = SenderUtils.getDefaultPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		// Removes the same key that the auto-reset list preference is bound to; the commit is
		// synchronous.
		editor.remove("pref_auto_reset_counter");
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the ad settings from SenderConfig on every resume, so changes made elsewhere
		// take effect on return.
		onAdEvent(SenderConfig.getAdSetting(getApplicationContext()),
				SenderConfig.getAdExtraSetting(getApplicationContext()));
	}

	/**
	 * Called both while building the screen and from quickComposeListener. All three quick compose
	 * fields must already be assigned.
	 */
	final void setQuickComposeEnabled(boolean enabled) {

		cameraPreference.setEnabled(enabled);
		quickComposeNotifPreference.setEnabled(enabled);
		// The icon picker is enabled only when quick compose is on and the notification box is
		// checked. Either one off disables it.
		if (enabled && quickComposeNotifPreference.isChecked()) {
			notifIconPreference.setEnabled(true);
		} else {
			notifIconPreference.setEnabled(false);
		}

		if (enabled) {
			// Passes the icon stored in SenderConfig, since this path does not change the icon
			// choice.
			SenderUtils.showQuickComposeNotification(getApplicationContext(), false, true,
					SenderConfig.getQuickComposeNotifIcon(getApplicationContext()));
		} else {
			// cancel notif
			SenderUtils.cancelQuickComposeNotification(getApplicationContext());
		}
	}
}
