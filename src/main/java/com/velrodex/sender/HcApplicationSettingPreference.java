/*
 * Builds the app's whole settings screen in code and wires each entry to the stored setting or
 * system value it controls. onCreate fetches the SMS and MMS auto-delete recyclers and then calls
 * createScreen, which adds categories to the root and attaches listeners. Listeners either return
 * true so the preference framework keeps the new value, or return false after writing the value
 * themselves through SenderConfig, Recycler, the smiley choice dialog or the system settings
 * table. Fields keep preferences that later callbacks update (summaries, enabled state, checked
 * state), so createScreen must finish before any listener, dialog or onResume work touches them.
 */
package com.velrodex.sender;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.HcTimePickerDialog;
import com.velrodex.nextsms.dialog.OnTimeSetListener;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.views.BrightnessPreference;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.EditTextPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.QuickTextPreference;
import com.velrodex.sms.util.NetworkInfoUtil;
import com.velrodex.sms.util.Recycler;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.sms.util.SmsAppData;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Activity whose preference tree is created programmatically rather than inflated; the fields
 * below are the nodes that callbacks after creation need to reach.
 */
public class HcApplicationSettingPreference extends AdPreferenceActivity {

	/**
	 * Checkbox that turns the two limit entries on or off through autoDeleteListener.
	 */
	CheckBoxPreference autoDeleteOldPreference;
	/**
	 * Plain preferences that hold no editor of their own: a click is caught in
	 * onPreferenceTreeClick, which opens a number picker, and the shown number comes from the
	 * recyclers, not from this preference.
	 */
	Preference textLimitPreference;
	Preference multiLimitPreference;
	/**
	 * Declared as Preference but built as a CheckBoxPreference in createScreen;
	 * updateGroupMmsEnabled switches it on only when the default application value is "all".
	 */
	Preference groupMmsPreference;
	/**
	 * Recycler objects that read and write the SMS and MMS auto-delete limits; they must be
	 * assigned before createScreen, whose storage block formats summaries from them.
	 */
	Recycler smsLimitSetting;
	Recycler mmsLimitSetting;
	
	/**
	 * Its change listener returns false, so applyScreenMode is the only place that stores and
	 * shows a new value.
	 */
	ListPreference screenModePreference;
	/**
	 * The night start and end entries show times kept in SenderConfig; the time-set listeners
	 * rewrite their summaries after each pick.
	 */
	IndicatorPreference nightStartPreference;
	IndicatorPreference nightEndPreference;
	
	/**
	 * Enabled only while debug mode is on, through setDebugEnabled; it must exist before that
	 * method first runs at the end of createScreen.
	 */
	IndicatorPreference 	sendReportPreference;
	/**
	 * Shows the system accelerometer-rotation setting; its listener never stores the tapped value
	 * directly and only setSystemAutoRotate changes the checked state.
	 */
	private CheckBoxPreference autoRotatePreference=null;
	/**
	 * Set to the custom smiley type by smileyClickListener once the user picks a plugin, because
	 * the change listener itself refuses "custom".
	 */
	ListPreference smileysPreference=null;
	PreferenceCategory smileysCategory=null;
	@Override
	protected void onCreate(Bundle icicle) {
		// Window features have to be requested before any content view is installed, so this runs
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);

		// Fetched before createScreen because updateSmsLimitSummary and updateMmsLimitSummary,
		// called while the screen is built, dereference these fields.
		smsLimitSetting =  Recycler.getSmsRecycler();
		mmsLimitSetting =  Recycler.getMmsRecycler();
		setPreferenceScreen(createScreen());

		// A fading edge length of zero turns off the fade at the top and bottom of the settings
		// list.
		getListView().setFadingEdgeLength(0);
	}

	/**
	 * Each block below builds one category: the category is added to root first, then its
	 * children, and some blocks store preferences in fields for later callbacks. The storage block
	 * depends on the recycler fields from onCreate, and the debug block must create
	 * sendReportPreference before calling setDebugEnabled.
	 */
	private PreferenceScreen createScreen() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		{// Application
			PreferenceCategory cat = new PreferenceCategory(this);
			// The same string titles both the screen header and the first category.
			setHeaderTitle(R.string.pref_app_cat_title);
			cat.setTitle(R.string.pref_app_cat_title);
			root.addPreference(cat);

			// The language picker is left out entirely when SenderUtils.isSpecialBrandA() returns
			// true.
			if (!SenderUtils.isSpecialBrandA()) {
				ListPreference languagePreference = new ListPreference(this);
				languagePreference.setEntries(R.array.pref_app_language_entries2);
				languagePreference.setEntryValues(R.array.pref_app_language_value);
				languagePreference.setDisplayEntries(R.array.pref_app_language_entries);
				languagePreference.setKey("pref_app_language");
				languagePreference.setTitle(R.string.pref_app_language_title);
				languagePreference.setSummary(R.string.pref_app_language_summary);
				// "noLang" is the value kept when the user has never chosen a language.
				languagePreference.setDefaultValue("noLang");
				languagePreference.setOnPreferenceChangeListener(languageListener);
				languagePreference.setDialogTitle(R.string.pref_app_language_dialog);
				cat.addPreference(languagePreference);
			}
			
			// The default-application picker is left out when SenderUtils.isCupcake() returns
			// true.
			if (!SenderUtils.isCupcake()) {
				ListPreference defaultApplication = new ListPreference(this);
				defaultApplication.setKey("pkey_default_application");
				defaultApplication.setEntries(R.array.pref_default_app_entries);
				defaultApplication.setEntryValues(R.array.pref_default_app_values);
				defaultApplication.setTitle(R.string.pref_default_message);
				defaultApplication.setDefaultValue(SenderConfig.getDefaultApplication());
				defaultApplication.setSummary(R.string.pref_default_message_summary);
				cat.addPreference(defaultApplication);
				defaultApplication.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// The new value is parsed with Boolean.valueOf, so only the string "true"
						// in any letter case shows the warning dialog; a value such as "all"
						// parses as false and is stored without a warning.
						if(Boolean.valueOf(newValue.toString()))
						{
							SenderUtils.showInfoDialog(getString(R.string.pref_default_message_warnning), HcApplicationSettingPreference.this);
						}
						return true;
					}
				});
			}

			IndicatorPreference mmsSettingsPreference = new IndicatorPreference(
					this);
			mmsSettingsPreference.setTitle(R.string.pref_mms_settings_title);
			mmsSettingsPreference
					.setSummary(R.string.pref_mms_settings_summary);

			// The attached intent names HcMmsSettingPreference, so tapping this entry leads to the
			// MMS settings screen.
			mmsSettingsPreference
					.setIntent(new Intent().setClass(this, HcMmsSettingPreference.class));
			cat.addPreference(mmsSettingsPreference);
			
			autoRotatePreference = new CheckBoxPreference(this);
			autoRotatePreference.setKey("pkey_screen_autorotate");
			autoRotatePreference.setTitle(R.string.pref_app_autorotate_title);
			autoRotatePreference.setSummary(R.string.pref_app_autorotate_summary);
			autoRotatePreference.setOnPreferenceChangeListener(autoRotateListener);
			cat.addPreference(autoRotatePreference);
			// Copies the current system rotation state into the same key the checkbox uses, so the
			// checkbox shows the system value instead of an old stored one.
			saveAutoRotate();
			ListPreference dateFormatPre = new ListPreference(this);
			dateFormatPre.setEntries(R.array.pref_date_format_entries);
			// These three inline values must stay in the same order as pref_date_format_entries,
			// because entries and values are matched by position.
			dateFormatPre.setEntryValues(new String[] { "default", "full24",
					"full12" });
			dateFormatPre.setKey("pkey_date_format");
			dateFormatPre.setTitle(R.string.pref_app_datetimeformat_title);
			dateFormatPre.setSummary(R.string.pref_app_datetimeformat_summary);
			dateFormatPre.setDefaultValue("default");
			dateFormatPre.setDialogTitle(R.string.pref_app_datetimeformat_title);

			cat.addPreference(dateFormatPre);

			QuickTextPreference quickTextPre = new QuickTextPreference(this);
			quickTextPre.setKey("pref_key_quicktext_list");
			quickTextPre.setTitle(R.string.pref_app_quicktext_title);
			quickTextPre.setSummary(R.string.pref_app_quicktext_summary);
			// The default quick texts come from SenderConfig for this application context rather
			// than from a fixed constant.
			quickTextPre.setDefaultValue(SenderConfig.getDefaultQuickTexts(getApplicationContext()));
			cat.addPreference(quickTextPre);

			ListPreference orderTypeSetting = new ListPreference(this);
			orderTypeSetting.setEntries(R.array.pref_message_sort_type_entries);
			orderTypeSetting
					.setEntryValues(R.array.pref_message_sort_type_values);

			orderTypeSetting.setKey("pref_order_type");
			orderTypeSetting.setTitle(R.string.pref_message_order_type_title);
			orderTypeSetting.setSummary(R.string.pref_message_order_type_desc);

			orderTypeSetting
					.setDialogTitle(R.string.pref_message_order_type_title);
			orderTypeSetting
					.setDefaultValue(SenderConfig.getDefaultOrderType(getApplicationContext()));

			cat.addPreference(orderTypeSetting);

			EditTextPreference downloadDir = new EditTextPreference(this);
			downloadDir.setKey("pref_save_directory");
			downloadDir.setTitle(R.string.pref_save_directory);
			downloadDir.setSummary(R.string.pref_save_directory_summary);
			downloadDir.setDialogTitle(R.string.pref_save_directory_title);
			downloadDir.setDefaultValue("download");
			// saveDirListener rejects null, empty and non-word names before they are stored;
			// "download" is the value used when none was set.
			downloadDir.setOnPreferenceChangeListener(saveDirListener);

			cat.addPreference(downloadDir);

			CheckBoxPreference twickBackPre = new CheckBoxPreference(this);
			twickBackPre.setKey("pref_always_backto_main");
			twickBackPre.setTitle(R.string.pref_always_backto_mainscreen);
			twickBackPre
					.setSummary(R.string.pref_always_backto_mainscreen_summary);
			twickBackPre.setDefaultValue(SenderConfig.DEFAULT_ALWAYS_BACK_TO_MAIN);

			cat.addPreference(twickBackPre);

			CheckBoxPreference userHcRingPre = new CheckBoxPreference(this);
			userHcRingPre.setKey("pref_use_velrodex_ringtone");
			userHcRingPre.setTitle(R.string.pref_use_velrodex_ringtone);
			userHcRingPre
					.setSummary(R.string.pref_user_velrodex_ringtone_summary);
			userHcRingPre.setDefaultValue(true);
			cat.addPreference(userHcRingPre);

			// Entry values are set from one array and labels from another; both arrays must have
			// the same length and order.
			ListPreference closeDialogPre = new ListPreference(this);
			closeDialogPre.setKey("pref_key_show_close_dialog");
			closeDialogPre.setTitle(R.string.pref_close_dialog_title);
			closeDialogPre.setSummary(R.string.pref_close_dialog_summary);
			closeDialogPre
					.setEntryValues(R.array.pref_close_dialog_entries_values);
			closeDialogPre.setEntries(R.array.pref_close_dialog_entries);
			closeDialogPre.setDefaultValue(SenderConfig.DEFAULT_SHOW_CLOSE_DIALOG);

			cat.addPreference(closeDialogPre);

			CheckBoxPreference usePictureEditorPre = new CheckBoxPreference(
					this);
			usePictureEditorPre.setKey("pref_use_picture_editor");
			usePictureEditorPre.setTitle(R.string.pref_use_picture_editor_title);
			usePictureEditorPre
					.setSummary(R.string.pref_use_picture_editor_summary);
			usePictureEditorPre.setDefaultValue(SenderConfig.DEFAULT_USE_PICTURE_EDITOR);

			cat.addPreference(usePictureEditorPre);
		}

		// Display

		{
			PreferenceCategory displayScreenLightCategory;
			displayScreenLightCategory = new PreferenceCategory(this);
			displayScreenLightCategory
					.setTitle(R.string.pref_screen_brightness_cat);
			root.addPreference(displayScreenLightCategory);
			
			screenModePreference = new ListPreference(this);
			screenModePreference.setEntries(R.array.screen_display_mode_entries);
			screenModePreference.setEntryValues(R.array.screen_display_mode_values);
			screenModePreference.setKey(SenderConfig.PREF_SCREEN_DISPLAY_MODE);
			screenModePreference.setTitle(R.string.pref_screen_display_mode_title);
			screenModePreference.setSummary(R.string.pref_screen_display_mode_summary);
			screenModePreference.setDefaultValue(SenderConfig.DEFAULT_SCREEN_DISPLAY_MODE);
			screenModePreference.setDialogTitle(R.string.pref_screen_display_mode_title);
			// Returns false so the framework does not store the value; applyScreenMode stores it
			// in SenderConfig and sets the list value itself.
			screenModePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					applyScreenMode((String) newValue);
					return false;
				}
			});
			displayScreenLightCategory.addPreference(screenModePreference);
			
			// The second constructor argument is the attribute set, passed as null because the
			// preference is created in code.
			BrightnessPreference brightnessPrefernece = new BrightnessPreference(this, null);
			brightnessPrefernece.setTitle(R.string.pref_screen_brightness_title);
			brightnessPrefernece.setKey("pref_screen_night_brightness");
			brightnessPrefernece.setDefaultValue(SenderConfig.DEFAULT_NIGHT_BRIGHTNESS);
			brightnessPrefernece.setDialogLayoutResource(R.layout.seekbar);
			brightnessPrefernece.setDialogTitle(R.string.pref_screen_brightness_title);

			displayScreenLightCategory.addPreference(brightnessPrefernece);

			// The summary shows the stored night start time; a click opens a time picker seeded
			// with the stored hour and minute, and the picked time flows to startTimeListener.
			nightStartPreference = new IndicatorPreference(this);
			nightStartPreference
					.setTitle(R.string.pref_screen_brightness_night_starttime_title);
			nightStartPreference
					.setSummary(SenderConfig.getNightStartTimeSummary(getApplicationContext()));
			nightStartPreference
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							HcTimePickerDialog	mTimePickerDialog = new HcTimePickerDialog(
									HcApplicationSettingPreference.this,
									startTimeListener,
									SenderConfig.getNightStartHour(getApplicationContext()),
									SenderConfig.getNightStartMinute(getApplicationContext()),
									DateFormat
											.is24HourFormat(HcApplicationSettingPreference.this));
							   mTimePickerDialog.setTitle(R.string.pref_screen_brightness_night_starttime_title);
							mTimePickerDialog.show();
							// Returning false leaves the click to any further default handling;
							// the dialog already carries the work.
							return false;
						}
					});

			displayScreenLightCategory.addPreference(nightStartPreference);
			// Same pattern as the start time, but reading and writing the night end hour and
			// minute through endTimeListener.
			nightEndPreference = new IndicatorPreference(this);
			nightEndPreference
					.setTitle(R.string.pref_screen_brightness_night_endtime_title);
			nightEndPreference.setSummary(SenderConfig.getNightEndTimeSummary(getApplicationContext()));

			nightEndPreference
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(
								Preference NightEndPreference) {
							HcTimePickerDialog		mTimePickerDialog = new HcTimePickerDialog(
									HcApplicationSettingPreference.this,
									endTimeListener,
									SenderConfig.getNightEndHour(getApplicationContext()),
									SenderConfig.getNightEndMinute(getApplicationContext()),
									DateFormat
											.is24HourFormat(HcApplicationSettingPreference.this));
							mTimePickerDialog.setTitle(R.string.pref_screen_brightness_night_endtime_title);
							mTimePickerDialog.show();
							return false;
						}
					});

			displayScreenLightCategory.addPreference(nightEndPreference);

		}

		// Keyboard

		{
			PreferenceCategory keyboardCategory;
			keyboardCategory = new PreferenceCategory(this);
			keyboardCategory.setTitle(R.string.pref_keyboard_cat);
			root.addPreference(keyboardCategory);

			ListPreference actionKeyTypePre = new ListPreference(this);
			actionKeyTypePre.setEntries(R.array.actionkey_entries);
			actionKeyTypePre.setEntryValues(R.array.actionkey_values);
			actionKeyTypePre.setKey("pkey_actionkey_type");
			actionKeyTypePre.setTitle(R.string.pref_keyboard_action_title);
			actionKeyTypePre.setSummary(R.string.pref_keyboard_action_summary);
			// "enter" is the action key type used when none has been chosen.
			actionKeyTypePre.setDefaultValue("enter");
			actionKeyTypePre
					.setDialogTitle(R.string.pref_keyboard_action_title);

			keyboardCategory.addPreference(actionKeyTypePre);

			IndicatorPreference autoCorrectPre = new IndicatorPreference(this);
			autoCorrectPre.setTitle(R.string.autotext_setting_title);
			autoCorrectPre.setSummary(R.string.autotext_setting_summary);

			// The attached intent names HcAutoCorrectPreference as the screen behind this entry.
			autoCorrectPre
					.setIntent(new Intent().setClass(this, HcAutoCorrectPreference.class));
			keyboardCategory.addPreference(autoCorrectPre);

			CheckBoxPreference oepnKeyboard = new CheckBoxPreference(this);
			oepnKeyboard.setKey("pkey_composemessage_keyboardon");
			oepnKeyboard.setTitle(R.string.pref_compose_openkeyboard_title);
			oepnKeyboard
					.setSummaryOn(R.string.pref_compose_openkeyboard_summaryon);
			oepnKeyboard
					.setSummaryOff(R.string.pref_compose_opnekeyboard_summaryoff);

			// The keyboard stays closed on compose by default; the on and off summaries change
			// with the checked state.
			oepnKeyboard.setDefaultValue(false);

			keyboardCategory.addPreference(oepnKeyboard);
		}

		{
			// Kept in a field so the category can be reached after the screen is built.
			smileysCategory = new PreferenceCategory(
					this);
			smileysCategory.setTitle(R.string.string_smileys_settings);
			root.addPreference(smileysCategory);
			
			smileysPreference = new ListPreference(this);
			smileysPreference.setEntries(R.array.smileys_type_entries);
			smileysPreference.setEntryValues(R.array.smileys_type_values);
			smileysPreference.setKey("pref_smileyes");
			smileysPreference.setTitle(R.string.pref_smileys);

			smileysPreference.setDefaultValue("system");
			smileysPreference.setDialogTitle(R.string.pref_smileys);
			smileysPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Choosing "custom" does not store that value: buildSmileyChoices lists
					// installed smiley plugins, and if none are found the market search opens
					// instead of a dialog. Only smileyClickListener later sets the value to custom
					// after a plugin is picked. Any other value marks the smiley manager dirty so
					// its cache is rebuilt, and returning true stores it.
					String skinKeyString = (String) newValue;
					if ("custom".equalsIgnoreCase(skinKeyString)) {
						CharSequence[] items = buildSmileyChoices();
						if (items == null) {
							openSmileyMarket();
						} else {
							createChoiceDialog(items, smileyClickListener).show();
						}
						return false;
					} else {
						SmileyManager.getInstanceForTheme(getApplicationContext(), null).markDirty();
						return true;
					}
				}
			});
			smileysCategory.addPreference(smileysPreference);

			// emoji send encoding select
			ListPreference emojiEncodingSetting = new ListPreference(this);
			emojiEncodingSetting.setEntries(R.array.emoji_encoding_entries2);
			emojiEncodingSetting.setEntryValues(R.array.emoji_encoding_values);
			emojiEncodingSetting
					.setDisplayEntries(R.array.emoji_encoding_entries);
			emojiEncodingSetting.setKey("pref_emoji_encoding");
			emojiEncodingSetting.setTitle(R.string.pref_emoji_encoding);
			emojiEncodingSetting.setSummary(R.string.pref_emoji_encoding_summary);
			emojiEncodingSetting.setDefaultValue("iphone");
			smileysCategory.addPreference(emojiEncodingSetting);
			
			// The emoji send type entry exists only when SenderUtils.isTypeOneDevice returns true,
			// with "ask" as its default.
			if (SenderUtils.isTypeOneDevice(this)) {
				ListPreference emojiSendTy = new ListPreference(this);
				emojiSendTy.setEntries(R.array.emoji_send_type_entries);
				emojiSendTy.setEntryValues(R.array.emoji_send_type_value);

				emojiSendTy.setKey("pref_emoji_send_type");
				emojiSendTy.setTitle(R.string.pref_send_emoji_message_type);
				emojiSendTy
						.setSummary(R.string.pref_send_emoji_message_type_summary);

				emojiSendTy.setDefaultValue("ask");

				smileysCategory.addPreference(emojiSendTy);
			}
			CheckBoxPreference usingSmartSmileysPre = new CheckBoxPreference(
					this);
			
			// The key reads "recent smile" while the title says smart smileys; both refer to this
			// single boolean.
			usingSmartSmileysPre.setKey("pref_using_recent_smile");
			usingSmartSmileysPre
					.setTitle(R.string.pref_using_smart_smileys_title);
			usingSmartSmileysPre
					.setSummary(R.string.pref_using_smart_smileys_summary);
			usingSmartSmileysPre.setDefaultValue(true);
			smileysCategory.addPreference(usingSmartSmileysPre);

		}

		// Schedule Task
		{
			PreferenceCategory taskCat = new PreferenceCategory(this);
			taskCat.setTitle(R.string.schedule_task_title);
			root.addPreference(taskCat);

			CheckBoxPreference autoDeletePre = new CheckBoxPreference(this);
			autoDeletePre.setKey("pkey_schedule_auto_delete");
			autoDeletePre
					.setTitle(R.string.schedule_auto_delete_invalid_task_title);
			autoDeletePre
					.setSummary(R.string.schedule_auto_delete_invalid_task_summary);
			// Defaults for the scheduled-task checkboxes come from SenderConfig constants.
			autoDeletePre.setDefaultValue(SenderConfig.DEFAULT_SCHEDULE_AUTO_DELETE);

			taskCat.addPreference(autoDeletePre);

			CheckBoxPreference runNotification = new CheckBoxPreference(this);
			runNotification.setKey("pkey_schedule_run_notification");
			runNotification
					.setTitle(R.string.schedule_enable_run_notification_title);
			runNotification
					.setSummary(R.string.schedule_enable_run_notification_summary);
			runNotification.setDefaultValue(SenderConfig.DEFAULT_SCHEDULE_RUN_NOTIFICATION);

			taskCat.addPreference(runNotification);

			// Reuses the local name from the application block, but lives in its own scope and
			// writes a different key, "task_order_type", defaulting to "rtime".
			ListPreference orderTypeSetting = new ListPreference(this);
			orderTypeSetting
					.setEntries(R.array.pref_schedule_task_sort_type_entries);
			orderTypeSetting
					.setEntryValues(R.array.pref_schedule_task_sort_type_values);

			orderTypeSetting.setKey("task_order_type");
			orderTypeSetting
					.setTitle(R.string.pref_task_order_type_title);
			orderTypeSetting
					.setSummary(R.string.pref_task_order_type_desc);

			orderTypeSetting.setDefaultValue("rtime");
			taskCat.addPreference(orderTypeSetting);
		}

		// Contact
		{
			PreferenceCategory picCat = new PreferenceCategory(this);
			picCat.setTitle(R.string.pref_contact_select_cate);
			root.addPreference(picCat);

			CheckBoxPreference picPre = new CheckBoxPreference(this);
			picPre.setKey("pref_contact_show_image");
			picPre.setTitle(R.string.pref_show_contact_image);

			picPre.setDefaultValue(true);
			picCat.addPreference(picPre);

			ListPreference scrollerStyle = new ListPreference(this);
			scrollerStyle.setEntries(R.array.pref_contact_select_scroller_entries);
			scrollerStyle.setEntryValues(R.array.pref_contact_select_scroller_values);
			scrollerStyle.setKey("pref_contact_scroller_style");
			scrollerStyle
					.setTitle(R.string.pref_fast_scroller_style_title);
			scrollerStyle
					.setSummary(R.string.pref_fast_scroller_style_summary);
			// The fast scroller style defaults to "iphone".
			scrollerStyle.setDefaultValue("iphone");
			picCat.addPreference(scrollerStyle);
			
		}

		{// Storage

			PreferenceCategory cat = new PreferenceCategory(this);
			cat.setTitle(R.string.pref_storage_settings);
			root.addPreference(cat);

			autoDeleteOldPreference = new CheckBoxPreference(this);
			autoDeleteOldPreference.setKey("pref_autodelete_old_message");
			autoDeleteOldPreference
					.setTitle(R.string.pref_autodelete_older_message_title);
			autoDeleteOldPreference
					.setSummary(R.string.pref_autodelete_older_message_summary);
			autoDeleteOldPreference.setDefaultValue(false);
			// Toggling this checkbox enables or disables both limit entries through
			// autoDeleteListener.
			autoDeleteOldPreference.setOnPreferenceChangeListener(autoDeleteListener);
			cat.addPreference(autoDeleteOldPreference);

			textLimitPreference = new Preference(this);
			textLimitPreference.setKey("pref_autodelete_text");
			textLimitPreference
					.setTitle(R.string.pref_autodelete_text_message_limit_title);

			textLimitPreference
					.setSummary(R.string.pref_autodelete_text_message_limit_summary);
			// The number in the summary comes from smsLimitSetting, filled in by
			// updateSmsLimitSummary below.
			textLimitPreference.setDefaultValue(200);
			cat.addPreference(textLimitPreference);

			multiLimitPreference = new Preference(this);
			multiLimitPreference.setKey("pref_autodelete_multi");
			multiLimitPreference.setTitle(R.string.pref_autodelete_multi_message_limit_title);

			multiLimitPreference
					.setSummary(R.string.pref_autodelete_multi_message_limit_summary);
			multiLimitPreference.setDefaultValue(30);
			cat.addPreference(multiLimitPreference);

			// The initial enabled state is read from Recycler.isAutoDeleteEnabled rather than from
			// the checkbox; this call must come after both limit preferences exist because it
			// dereferences them.
			setAutoDeleteEnabled(Recycler.isAutoDeleteEnabled(getApplicationContext(),null));
			// Fills each summary with the current limit, for example a stored SMS limit of 200
			// formatted into the text-limit summary string.
			updateSmsLimitSummary();
			updateMmsLimitSummary();
		}

		{ // Group Messaging

			PreferenceCategory cat = new PreferenceCategory(this);
			cat.setTitle(R.string.pkey_group_messaging_title);
			root.addPreference(cat);

			groupMmsPreference = new CheckBoxPreference(this);
			groupMmsPreference.setKey("pref_group_mms");
			groupMmsPreference
					.setTitle(R.string.pref_thread_group_conversations);
			groupMmsPreference
					.setSummary(R.string.pref_thread_group_conversations_summary);
			groupMmsPreference.setDefaultValue(false);
			cat.addPreference(groupMmsPreference);
			// The enabled state is taken from the stored default application, falling back to
			// SenderConfig's default; only "all" enables group MMS.
			updateGroupMmsEnabled(SenderUtils.getDefaultPrefs(getApplicationContext()).
					getString("pkey_default_application", SenderConfig.getDefaultApplication()));
		}

		// Debug Mode
		{
			PreferenceCategory debugCategory;
			debugCategory = new PreferenceCategory(this);
			debugCategory.setTitle(R.string.pref_debug_mode_title);
			root.addPreference(debugCategory);

			CheckBoxPreference debugMode = new CheckBoxPreference(this);
			debugMode.setKey("pref_debug_mode");
			debugMode.setTitle(R.string.pref_debug_mode_title);
			debugMode.setSummary(R.string.pref_debug_mode_summary);
			// The checkbox default mirrors the current SenderConfig debug flag.
			debugMode.setDefaultValue(SenderConfig
					.isDebugMode(getApplicationContext()));
			debugMode.setOnPreferenceChangeListener(debugListener);
			debugCategory.addPreference(debugMode);
			
			sendReportPreference=new IndicatorPreference(this);
			sendReportPreference.setTitle(R.string.pref_send_issue_report);
			// Builds a plain-text report of carrier, SIM country, device model, language, operator
			// code and network type. It then appends every broadcast receiver registered for four
			// telephony actions, each with its priority, and sends everything by email with log
			// files attached.
			sendReportPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					String simCountryName=SenderUtils.getSimCountryCode(getApplicationContext());
					String companyName=SenderUtils.getNetworkOperatorName2(getApplicationContext());
					String operator=SenderUtils.getNetworkOperatorCode(getApplicationContext());
					String lang=Locale.getDefault().getLanguage();
					String appsInfo="Debug 6 CarrierName="+companyName+","+"Country Name="+simCountryName+","+"Device="+SenderUtils.getDeviceModel()+
						",Lang="+lang+"net oper="+operator+",network type="+NetworkInfoUtil.getNetworkType2(getApplicationContext());  
					
					// queryBroadcastReceivers lists the receivers the package manager resolves for
					// this action; each adds one line such as "Receiver name:<class>;
					// priority=<n>".
					Intent intent= new Intent("android.provider.Telephony.SMS_RECEIVED");
					PackageManager pm = getPackageManager();
					List<ResolveInfo> list=pm.queryBroadcastReceivers(intent, 0);
					appsInfo+="\n";
					for (ResolveInfo resolveInfo : list) {
						appsInfo+="Receiver name:"+resolveInfo.activityInfo.name+"; priority="+resolveInfo.priority+"\n";
					}
					
					// The same listing is repeated for the MMS push action and then for the two
					// DELIVER actions, each under its own heading.
					Intent mmsIntent= new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
					pm = getPackageManager();
					 list=pm.queryBroadcastReceivers(mmsIntent, 0);
					appsInfo+="\nMMS\n\n";
					for (ResolveInfo resolveInfo : list) {
						appsInfo+="Receiver name:"+resolveInfo.activityInfo.name+"; priority="+resolveInfo.priority+"\n";
					}
					
					Intent smsIntent= new Intent("android.provider.Telephony.SMS_DELIVER");
					pm = getPackageManager();
					 list=pm.queryBroadcastReceivers(smsIntent, 0);
					appsInfo+="\nnew SMS\n\n";
					for (ResolveInfo resolveInfo : list) {
						appsInfo+="Receiver name:"+resolveInfo.activityInfo.name+"; priority="+resolveInfo.priority+"\n";
					}
					
					Intent mmsIntent2= new Intent("android.provider.Telephony.WAP_PUSH_DELIVER");
					pm = getPackageManager();
					 list=pm.queryBroadcastReceivers(mmsIntent2, 0);
					appsInfo+="\nnew MMS\n\n";
					for (ResolveInfo resolveInfo : list) {
						appsInfo+="Receiver name:"+resolveInfo.activityInfo.name+"; priority="+resolveInfo.priority+"\n";
					}
					// the SMS app list is collected but not added to the report
					String smsApps="\n";
					// Reflection on an internal platform class; any failure, including a missing
					// class or method, is caught and ignored so the report is still sent.
					try {

						 Class<?> smsApp =Class.forName("com.android.internal.telephony.SmsApplication");
						 java.lang.reflect.Method  method=smsApp.getDeclaredMethod("getApplicationCollection", android.content.Context.class);
						 java.lang.reflect.Method  method2=smsApp.getDeclaredMethod("getDefaultSmsApplication", android.content.Context.class,boolean.class);
						 Object obj=method.invoke(null, HcApplicationSettingPreference.this);
						 Collection<Object> data=(Collection<Object>) obj;
						 
						 Iterator<Object> it=data.iterator();
						 while(it.hasNext()){
							 SmsAppData app=new SmsAppData(it.next());
							 smsApps+=app.toString()+"\n";
						 }
						
						ComponentName cn=(ComponentName ) method2.invoke(null, getApplicationContext(),false);
						smsApps += cn.toString();
					} catch (Exception e2) {
                	}
					
					// Path of the force-dump file, sent as the first of the three attachments.
					String forceDumpFilePath=SenderUtils.getForceDumpPath();
                	
                	// The report attaches the force-dump file plus the two log files under
                	// /sdcard/velrodex.
                	SenderUtils.sendEmail(HcApplicationSettingPreference.this,
							"Messenger Log report", appsInfo,
							new String[] {forceDumpFilePath,"/sdcard/velrodex/hclog.txt","/sdcard/velrodex/dlog.txt"},
							"support@messenger.example");
					return true;
				}
			});
			
			debugCategory.addPreference(sendReportPreference);
			// Starts the report entry enabled or disabled to match the current debug flag; because
			// the argument equals SenderConfig.isDebugMode here, the logger is not reconfigured at
			// this point.
			setDebugEnabled(SenderConfig
					.isDebugMode(getApplicationContext()));
		}

		return root;
	}

	/**
	 * Both limit entries always share one enabled state.
	 */
	final void setAutoDeleteEnabled(boolean enabled) {
		if (enabled) {
			textLimitPreference.setEnabled(true);
			multiLimitPreference.setEnabled(true);
		} else {
			textLimitPreference.setEnabled(false);
			multiLimitPreference.setEnabled(false);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Both branches open a number picker seeded with the current limit and bounded to 10
		// through 5000; the chosen number goes to the matching limit listener. super is still
		// called afterwards for every preference, these two included.
		if (preference == textLimitPreference) {
			new NumberPickerDialog(HcApplicationSettingPreference.this,
					smsLimitListener, smsLimitSetting.getAutoDeleteLimit(this, null), 10, 5000,
					R.string.pref_title_sms_delete).show();
		} else if (preference == multiLimitPreference) {
			new NumberPickerDialog(HcApplicationSettingPreference.this,
					mmsLimitListener, mmsLimitSetting.getAutoDeleteLimit(this, null), 10, 5000,
					R.string.pref_title_mms_delete).show();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Parses the new value with Boolean.valueOf, so only "true" in any case enables the limits,
	 * and returns true so the checkbox keeps its new state.
	 */
	private OnPreferenceChangeListener autoDeleteListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			setAutoDeleteEnabled(Boolean.valueOf(newValue.toString()));

			return true;
		}
	};

	/**
	 * When the chosen language's pack is missing, opens a market intent for that pack, shows its
	 * optional "exec_toast" text and returns false so the language is not stored. Otherwise it
	 * calls restartApp, sets SenderUtils.localeDirty and returns true, which keeps the new
	 * language.
	 */
	private OnPreferenceChangeListener languageListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			// The value is lower-cased before both the missing-pack check and the package lookup,
			// so "DE" and "de" resolve the same way.
			if (SenderUtils.isLanguagePackMissing(newValue.toString()
					.toLowerCase())) {
				Intent intent = SenderUtils
						.createMarketIntent(SenderUtils
								.getLangPackPackage(newValue.toString()
										.toLowerCase()),HcApplicationSettingPreference.this);;
										// The market intent may carry a message in the
										// "exec_toast" extra; a toast is shown only when that
										// extra is present.
										String toast=intent.getStringExtra("exec_toast");
										if(toast!=null){
										 Toast.makeText(
												 HcApplicationSettingPreference.this,
										 toast,
										 Toast.LENGTH_LONG).show();
										}					 
										startActivity(intent);
										return false;
			}
			restartApp();
			SenderUtils.localeDirty=true;
			return true;
		}
	};

	/**
	 * Parses the value as a boolean and passes it to setDebugEnabled before returning true to
	 * store it.
	 */
	private OnPreferenceChangeListener debugListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			Boolean debug = Boolean.valueOf(newValue.toString());
			setDebugEnabled(debug);
			return true;
		}
	};

	private OnPreferenceChangeListener saveDirListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			// Rejects null, empty, or any value SenderUtils.isWordOnly refuses, showing a toast
			// and returning false so the old directory stays stored.
			if (newValue == null
					|| StringUtils2.isEmpty(newValue.toString())
					|| !SenderUtils
							.isWordOnly(newValue.toString())) {
				Toast
						.makeText(HcApplicationSettingPreference.this,
								R.string.pref_save_directory_invlidate,
								Toast.LENGTH_LONG).show();

				return false;
			}

			return true;
		}
	};
	/**
	 * Always returns false, so tapping the checkbox only opens a confirmation dialog. OK writes
	 * the tapped value to the system through setSystemAutoRotate, which then re-reads the system
	 * and sets the checkbox; Cancel or dismissal changes nothing.
	 */
	private OnPreferenceChangeListener autoRotateListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference,
				final Object newValue) {
			AlertDialogBuilder builder = new AlertDialogBuilder(HcApplicationSettingPreference.this);
			builder.setMessage(getString(R.string.notice_autorotate_content));
			builder.setPositiveButton("OK",new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setSystemAutoRotate(newValue);
				
				}
			});
			builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
			builder.setTitle(R.string.pref_app_autoratate_alert);
			builder.setCancelable(true);
			builder.show();
			return false;
		}
	};
    /**
     * Reads the system rotation flag and writes it to "pkey_screen_autorotate"; commit writes
     * synchronously, so the value is in place before the checkbox or any other code reads it.
     */
    public void saveAutoRotate() {
            boolean autorotate = isAutoRotateOn();
            SharedPreferences.Editor prefsEditor = SenderUtils.getDefaultPrefs(this).edit();
            prefsEditor.putBoolean("pkey_screen_autorotate", autorotate);
            prefsEditor.commit();
    }

	/**
	 * This returns display names of installed packages whose name starts with
	 * "com.velrodex.smileys." and which define a non-empty smileys_display_name string. "More" is
	 * appended last.
	 */
	final CharSequence[] buildSmileyChoices() {
		// Returns null when the package list is null or empty, or when no plugin offers a display
		// name. smileyPackages is rebuilt on each call in step with items, so choice i maps to
		// smileyPackages.get(i) and "More" sits at index smileyPackages.size(); with two plugins
		// the choices are A, B, More, and index 2 means More.
		PackageManager pm = this.getApplicationContext()
				.getPackageManager();
		List list = pm.getInstalledPackages(0);
		if ((list != null) && (list.size() > 0)) {
			ArrayList items = new ArrayList();
			items.clear();
			smileyPackages=new ArrayList<String>();
			smileyPackages.clear();
			for (int i = 0; i < list.size(); ++i) {
				PackageInfo item = (PackageInfo) list.get(i);
				if (item.packageName.startsWith("com.velrodex.smileys.")) {
					try {
						Resources res = pm.getResourcesForApplication(
								item.packageName);
						// getIdentifier returns 0 when the plugin defines no such string, and that
						// package is skipped.
						int id = res.getIdentifier("string/smileys_display_name", "string", item.packageName);
						if(id>0){
							String display=res.getString(id);
							if(display!=null&&display.length()>0){
								items.add(display);
								smileyPackages.add(item.packageName);
								
							}
							
						}

					} catch (PackageManager.NameNotFoundException e) {
                        // A package that disappears between listing and lookup is only logged and
                        // skipped.
                        e.printStackTrace();
                    }
				}
			}
			if(items.size()>0){
				items.add("More");
				return ((CharSequence[]) items
						.toArray(new CharSequence[items.size()]));
			}
			
	
		}
		return null;
	}

	/**
	 * Shows a hint toast, then starts a view intent; the market search URI is set only when
	 * SenderUtils.canOpenMarket agrees. Any exception from starting the activity, such as no
	 * matching handler, is caught and ignored.
	 */
	final void openSmileyMarket() {
		try {
			Toast.makeText(HcApplicationSettingPreference.this,
					R.string.search_smileys_install_market, Toast.LENGTH_LONG)
					.show();
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			if (SenderUtils.canOpenMarket(mIntent, "Smileys", "velrodex_market"))
				mIntent.setData(Uri
						.parse("market://search?q=Velrodex%20Smileys%20Plugin"));
			startActivity(mIntent);
		} catch (Exception e) {
		}
	}
	/**
	 * Plugin package names, in the same order as the choices built by buildSmileyChoices; null
	 * until that method first runs.
	 */
	ArrayList<String> smileyPackages=null;
	
	DialogInterface.OnClickListener smileyClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog is dismissed on every tap, before any checks.
			dialog.dismiss();
				int size=0;
				// Without a package list or with an empty one there is nothing to map the index
				// to, so the tap is ignored.
				if(smileyPackages!=null)
				{
					size=smileyPackages.size();
				}else{
					return;
				}
				if(size==0)
				{
					return;
				}
				// The index equal to the list size is the trailing "More" entry, which opens the
				// market search.
				if(which==size)
				{
					openSmileyMarket();
				}else{
					
					String packageName=smileyPackages.get(which);
					// Stores the custom type and the chosen package, then sets the list value
					// directly, since the change listener refused "custom" when it was first
					// selected.
					SenderConfig.setSmileyType(getApplicationContext(), SenderConfig.SMILEY_TYPE_CUSTOM);
					SenderConfig.setSmileyPackage(getApplicationContext(),packageName);
					if (smileysPreference != null) {
						smileysPreference.setValue(SenderConfig.SMILEY_TYPE_CUSTOM);
					}
				}
			
			
	
		}
	};

	/**
	 * Wraps the context in the light platform theme for both the list adapter and the dialog, and
	 * passes -1 so no item starts selected.
	 */
	private HcDialog createChoiceDialog(CharSequence[] items,
			DialogInterface.OnClickListener onclick) {
		ContextThemeWrapper context = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		ArrayAdapter adapter = new ArrayAdapter(context,
				android.R.layout.simple_list_item_1, items);
		AlertDialogBuilder dialog = new AlertDialogBuilder(
				context);

		dialog.setTitle(R.string.custom_skin_title);

		dialog.setSingleChoiceItems(adapter, -1, onclick);
		return dialog.create();
	}

	/**
	 * The report entry's enabled state always follows the argument. The logger is reconfigured
	 * only when the argument differs from SenderConfig's stored flag: turning debug on opens the
	 * log file and sets debug level, turning it off sets fatal level.
	 */
	final void setDebugEnabled(boolean enabled) {
		Boolean debug = enabled;
		sendReportPreference.setEnabled(debug);
		if (SenderConfig.isDebugMode(getApplicationContext()) != enabled) {// should change
			// status
			if (debug) { // initialize logger mode
				AppLogger.openLogFile("/velrodex/hclog.txt");
				AppLogger.setDebugLevel();

			} else {
				AppLogger.setFatalLevel();
			}
		}
	}

	/**
	 * Stores the picked night start hour and minute, refreshes the summary from the stored values
	 * and reapplies brightness at once, so a night window that now covers the current time takes
	 * effect immediately.
	 */
	OnTimeSetListener startTimeListener = new OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			SenderConfig.setNightStartHour(getApplicationContext(), hourOfDay);
			SenderConfig.setNightStartMinute(getApplicationContext(), minute);
			nightStartPreference.setSummary(SenderConfig.getNightStartTimeSummary(getApplicationContext()));
			refreshBrightness();
		}

	};

	/**
	 * Mirrors startTimeListener for the night end time.
	 */
	OnTimeSetListener endTimeListener = new OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			SenderConfig.setNightEndHour(getApplicationContext(), hourOfDay);
			SenderConfig.setNightEndMinute(getApplicationContext(), minute);
			nightEndPreference.setSummary(SenderConfig.getNightEndTimeSummary(getApplicationContext()));
			refreshBrightness();
		}

	};

	/**
	 * Writes the picked SMS limit through the recycler and then redraws the summary from the
	 * stored value, not from the picked number.
	 */
	NumberSelectedListener smsLimitListener = new NumberSelectedListener() {

		@Override
		public void onNumberSelected(int number) {
			smsLimitSetting.setAutoDeleteLimit(HcApplicationSettingPreference.this, number, null);
			updateSmsLimitSummary();
		}
	};

	NumberSelectedListener mmsLimitListener = new NumberSelectedListener() {

		@Override
		public void onNumberSelected(int number) {
			mmsLimitSetting.setAutoDeleteLimit(HcApplicationSettingPreference.this, number, null);
			updateMmsLimitSummary();
		}
	};

	/**
	 * Formats the summary string with the limit read back from the recycler, so the text always
	 * shows what is stored.
	 */
	final void updateSmsLimitSummary() {
		String summary = getString(R.string.pref_autodelete_text_message_limit_summary,
				smsLimitSetting.getAutoDeleteLimit(this, null));
		textLimitPreference.setSummary(summary);
	}

	final void updateMmsLimitSummary() {
		String summary = getString(R.string.pref_autodelete_multi_message_limit_summary,
				mmsLimitSetting.getAutoDeleteLimit(this, null));
		multiLimitPreference.setSummary(summary);
	}

	/**
	 * Despite its name, this only calls SenderUtils.reapplyOrientation on this activity.
	 */
	final void restartApp() {
		SenderUtils.reapplyOrientation(this);
	}

	/**
	 * Stores the mode and shows it in the list. If system automatic brightness is on, only a toast
	 * explains that the mode cannot apply. Otherwise brightness is applied to this activity and,
	 * when one exists, to the HcPreferenceActivity instance as well.
	 */
	final void applyScreenMode(String newValue) {
		SenderConfig.setScreenDisplayMode(getApplicationContext(), newValue);
		screenModePreference.setValue(newValue);
		if (SenderUtils.isAutoBrightnessEnabled(getApplicationContext())) {
			Toast.makeText(HcApplicationSettingPreference.this, getApplicationContext().getString(R.string.automatic_brightness_alert), Toast.LENGTH_LONG).show();
			} else {
				SenderUtils.applyBrightnessSetting(HcApplicationSettingPreference.this,true);
				HcPreferenceActivity listActivity=HcPreferenceActivity.getInstance();
				if(listActivity!=null)
				{
					SenderUtils.applyBrightnessSetting(listActivity,true);	
				}
			}
	}

	/**
	 * Asks SenderUtils to recompute and apply screen brightness for this activity after a night
	 * time changes.
	 */
	final void refreshBrightness() {
		SenderUtils.applyScreenBrightness(HcApplicationSettingPreference.this);

		
	}
	/**
	 * Case-insensitive match: "ALL" and "all" both enable the group MMS entry; null or any other
	 * value disables it.
	 */
	public void updateGroupMmsEnabled(String defMessageValue){
		if("all".equalsIgnoreCase(defMessageValue)){
			groupMmsPreference.setEnabled(true);
		}else{
			groupMmsPreference.setEnabled(false);
		}
	}
	
	@Override
	protected void onResume() {
		// Copies the system rotation state again, since it may have changed while this screen was
		// paused; this happens before super.onResume and the ad event.
		saveAutoRotate();
		super.onResume();	
		this.onAdEvent(SenderConfig.getAdEventType(getApplicationContext()),
				SenderConfig.getAdEventValue(getApplicationContext()));
	}

	   /**
	    * Writes 1 or 0 to the accelerometer-rotation row of the system settings table, then reads
	    * the system value back to update the stored key and the checkbox. Re-reading rather than
	    * trusting newValue keeps the checkbox equal to what the system now reports, even if the
	    * update had no effect.
	    */
	   final void setSystemAutoRotate(Object newValue) {
           ContentValues values = new ContentValues();
           if (Boolean.valueOf(newValue.toString())) {
			   values.put(Settings.System.VALUE, 1);
	       } else {
			   values.put(Settings.System.VALUE, 0);
			}

	     SqliteWrapper.update(this, getContentResolver(), Settings.System.CONTENT_URI, 
			  values, "(" + Settings.System.NAME + "=?)",
			    new String[] { Settings.System.ACCELEROMETER_ROTATION});
	      saveAutoRotate();
	      autoRotatePreference.setChecked(isAutoRotateOn());
		}

	/*
	*  Checks the current system auto rotate status.
	*/
	private boolean isAutoRotateOn() {
		// Selects only the accelerometer-rotation row from the system settings table.
		Cursor cursor = this.getContentResolver().query(Settings.System.CONTENT_URI, null, "(" + Settings.System.NAME + "=?)",
				new String[] { Settings.System.ACCELEROMETER_ROTATION }, null);
		try {
			// A null cursor, no matching row or a value of 0 all give false; any positive value
			// gives true, and the finally block closes the cursor on every path.
			if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(Settings.System.VALUE)) > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
    }
}
