/*
 * Builds the notification settings screen in code as one preference tree, with categories for
 * notification, vibration, LED, reminder, trackball and in-call options. Change listeners open
 * dialogs for a custom vibrate pattern, a custom LED on/off pattern and a custom LED color, and
 * clear stored custom values when another choice is picked. Other listeners cancel the repeat
 * alarm and enable or disable dependent preferences. The fields ledColorPreference,
 * ledFrequencyPreference and reminderSoundPreference are set while the tree is built and must
 * exist before any enable method runs. The fields testColor and dialogView carry state between the
 * color picker dialog, its test notification and its reopening.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.ColorPickerView;
import com.velrodex.nextsms.views.HcTestNotificationDialogPreference;
import com.velrodex.nextsms.views.IconListPreference;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.transaction.ReminderReceiver;
import com.velrodex.widget.ToastHelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

/**
 * Preference activity whose ad area is refreshed on every resume through the inherited onAdEvent.
 */
public class HcNotificationPreference extends AdPreferenceActivity {
	/**
	 * Window features can only be requested before content is added to the window, so the title
	 * bar is removed before super.onCreate. The whole tree is then built in one call, and a fading
	 * edge length of zero turns off the list's edge shading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setPreferenceScreen(createPreferenceScreen());
		getListView().setFadingEdgeLength(0);
	}

    /**
     * Attached to the vibrate pattern list, not to the vibrate type list. The list value is always
     * saved. Choosing "custom" opens the pattern dialog, and any other choice drops the stored
     * custom pattern.
     */
    private OnPreferenceChangeListener vibrateTypeListener = new OnPreferenceChangeListener(){

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean result = true;

            // List preference values arrive as strings, so the cast holds. The comparison ignores
            // case.
            if ("custom".equalsIgnoreCase((String) newValue)){
            	showVibratePatternDialog();
            } else {
            	clearVibratePatternCustom();
            }

            return result;
        }
    };
 
	/**
	 * Removes vibrate_pattern_custom so that a non-custom choice leaves no old custom string
	 * behind. commit writes synchronously before returning.
	 */
	final void clearVibratePatternCustom() {
		SharedPreferences editor = SenderUtils.getDefaultSharedPreferences(HcNotificationPreference.this);
		SharedPreferences.Editor editorEdit = editor.edit();		
		editorEdit.remove("vibrate_pattern_custom");
		editorEdit.commit();
	}
     
    /**
     * Attached to the LED frequency list. It works like the vibrate listener: "custom" opens the
     * on/off dialog, and any other value removes flashled_pattern_custom.
     */
    private OnPreferenceChangeListener ledPatternListener = new OnPreferenceChangeListener(){

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean result = true;

			if ("custom".equalsIgnoreCase((String) newValue)){
				showLedPatternDialog();
			} else {
				clearFlashLedPatternCustom();
			}

			return result;
		}            
     };
     
    final void clearFlashLedPatternCustom() {
    	SharedPreferences editor = SenderUtils.getDefaultSharedPreferences(HcNotificationPreference.this);
    	SharedPreferences.Editor editorEdit = editor.edit();		
    	editorEdit.remove("flashled_pattern_custom");
    	editorEdit.commit();
    	
    }
    
    /**
     * Attached to the repeat checkbox. It always accepts the change.
     */
    private OnPreferenceChangeListener repeatListener = new OnPreferenceChangeListener(){
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Boolean.valueOf on the string form yields true only for "true" in any case, so every
			// other value counts as off.
			boolean repeat_mode = Boolean.valueOf(newValue.toString());
			if (!repeat_mode) {
				// Only switching repeats off has an effect here: the pending repeat alarm is
				// cancelled. Switching on schedules nothing from this screen.
				ReminderReceiver.cancelRepeatAlarm(getApplicationContext());
			}
			return true;
		}    	
    };
    
    /**
     * Holds whichever color list createPreferenceScreen built. It is read by both enable methods
     * and by the color picker's OK button, so it must be assigned before any of them runs.
     */
    ListPreference ledColorPreference;
    private ListPreference ledFrequencyPreference;

	/**
	 * Builds the full tree in display order and returns it unattached. It also assigns the three
	 * preference fields and, at the end, sets the enabled state of the dependent lists from stored
	 * values.
	 */
	private PreferenceScreen createPreferenceScreen() {

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
		PreferenceCategory notfiicationCat = new PreferenceCategory(this);
		notfiicationCat.setTitle(R.string.pref_notif_cat);
		// Gives the activity the same title as the first category.
		setTitle(R.string.pref_notif_cat);
		root.addPreference(notfiicationCat);

		HcTestNotificationDialogPreference testPref = new HcTestNotificationDialogPreference(this, null);
		testPref.setKey("pref_key_testnotif");
		testPref.setTitle(R.string.pref_notif_test_title);
		testPref.setDialogTitle(R.string.pref_notif_test_title);
		testPref.setNegativeButtonText(null);
		testPref.setSummary(R.string.pref_notif_test_summary);
		testPref.setDialogMessage(R.string.pref_notif_test_message);

		notfiicationCat.addPreference(testPref);

		HcRingtonePreference ringPref = new HcRingtonePreference(this);

		ringPref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		ringPref.setKey("pref_key_ringtone");

		ringPref.setTitle(R.string.pref_title_notification_ringtone);
		// This is the system's default notification sound setting, so an untouched picker follows
		// the device default.
		ringPref.setDefaultValue("content://settings/system/notification_sound");
		ringPref.setSummary(R.string.pref_smsrec_ringtone_summary);

		// Whether the ringtone pickers use Velrodex's own ringtones
		SharedPreferences sp = SenderUtils.getDefaultSharedPreferences(HcNotificationPreference.this);
		// Read once and applied to this picker and to the reminder sound picker below. A change to
		// the setting shows only when the screen is built again.
		boolean useHC = sp.getBoolean("pref_use_velrodex_ringtone", true);
		ringPref.setUseVelrodexRingtone(useHC);
		notfiicationCat.addPreference(ringPref);

		IconListPreference notifIconPref = new IconListPreference(this);
		notifIconPref.setEntries(R.array.notif_icon_desc2_entries);
		notifIconPref.setEntryValues(R.array.notif_icon_desc_values);
		notifIconPref.setIconEntries(R.array.notif_icon_desc_entries);
		notifIconPref.setKey(SenderConfig.PREF_NOTIF_ICON_KEY);
		notifIconPref.setTitle(R.string.notif_icon_title);
		notifIconPref.setSummary(R.string.notif_icon_summary);
		notifIconPref.setDefaultValue(SenderConfig.DEFAULT_NOTIF_ICON);
		notifIconPref.setDialogTitle(R.string.notif_icon_title);
		notifIconPref.setWidgetLayoutResource(R.layout.hc_icon_list_preview);
		notfiicationCat.addPreference(notifIconPref);

		 CheckBoxPreference showNumPref=new CheckBoxPreference(this);
			showNumPref.setKey("pre_noti_shownum");
			showNumPref.setTitle(R.string.pref_noti_shownum_title);
			showNumPref.setSummaryOn(R.string.pref_noti_shownum_summaryon);
			showNumPref.setSummaryOff(R.string.pref_noti_shownum_summaryoff);
			
			 // Showing the number is on by default.
			 showNumPref.setDefaultValue(true);
			 notfiicationCat.addPreference(showNumPref);
			 

		CheckBoxPreference privacyPref = new CheckBoxPreference(this);
		privacyPref.setKey("pref_key_notif_privacy");
		privacyPref.setTitle(R.string.pref_notif_privacy_title);
		privacyPref.setSummaryOn(R.string.pref_notif_privacy_summary_on);
		privacyPref.setSummaryOff(R.string.pref_notif_privacy_summary_off);
		privacyPref.setDefaultValue(SenderConfig.DEFAULT_NOTIF_PRIVACY);
		notfiicationCat.addPreference(privacyPref);

		CheckBoxPreference lockSreenPref = new CheckBoxPreference(this);
		lockSreenPref.setKey("pref_notif_lock_screen");
		lockSreenPref.setTitle(R.string.pref_lockscreen_notification_title);
		lockSreenPref.setSummary(R.string.pref_lockscreen_notification_summary);
		lockSreenPref.setDefaultValue(SenderConfig.DEFAULT_NOTIF_LOCK_SCREEN);
		notfiicationCat.addPreference(lockSreenPref);

		CheckBoxPreference screenOn = new CheckBoxPreference(this);
		screenOn.setKey("notification_screenon");
		screenOn.setTitle(R.string.notif_screenon_title);
		screenOn.setSummary(R.string.notif_screenon_summary);
		screenOn.setDefaultValue(SenderConfig.DEFAULT_NOTIF_SCREEN_ON);
		notfiicationCat.addPreference(screenOn);

		PreferenceCategory vibrateCat = new PreferenceCategory(this);
		vibrateCat.setTitle(R.string.pref_vibrate_cat_title);
		root.addPreference(vibrateCat);

		ListPreference vibrateType = new ListPreference(this);
		vibrateType.setEntries(R.array.vibrate_type_entries);
		vibrateType.setEntryValues(R.array.vibrate_type_values);
		vibrateType.setKey("vibrate_type");
		vibrateType.setTitle(R.string.pref_title_notification_vibrate);
		vibrateType.setSummary(R.string.pref_summary_notification_vibrate);
		// This list has no change listener; its value is only stored.
		vibrateType.setDefaultValue("1");
		vibrateType.setDialogTitle(R.string.pref_title_notification_vibrate);
		vibrateCat.addPreference(vibrateType);

		ListPreference vibratePattern = new ListPreference(this);
		vibratePattern.setEntries(R.array.pref_vibrate_pattern_entries);
		vibratePattern.setEntryValues(R.array.pref_vibrate_pattern_values);
		vibratePattern.setKey("pref_key_vibrate_pattern");
		vibratePattern.setTitle(R.string.pref_vibrate_pattern_title);
		vibratePattern.setSummary(R.string.pref_vibrate_pattern_summary);
		vibratePattern.setDefaultValue("default");
		vibratePattern.setDialogTitle(R.string.pref_vibrate_pattern_title);
		// The listener that drives the custom vibrate dialog is attached here, to the pattern
		// list, not to the type list above.
		vibratePattern.setOnPreferenceChangeListener(vibrateTypeListener);
		vibrateCat.addPreference(vibratePattern);
		
		PreferenceCategory flashLedCat = new PreferenceCategory(this);
		flashLedCat.setTitle(R.string.pref_led_cat_title);
		root.addPreference(flashLedCat);

		// Decides which color list is built: model-specific colors under pkey_led_color2 on LED
		// devices, otherwise a generic list under pkey_led_color1.
		boolean hcSupportAuoLED = LedController.isLedDevice(this);
		// LED color and frequency are removed when LED control is restricted and the device has no LED support of its own
		final boolean disableLedAndBlink = (SenderUtils.isLedControlRestricted(HcNotificationPreference.this)) && !hcSupportAuoLED;		

		// The LED Plus checkbox exists only when isLedPlusAvailable is true.
		if (SenderUtils.isLedPlusAvailable()) {

			CheckBoxPreference ledPlusPref = new CheckBoxPreference(this);
			ledPlusPref.setKey("pkey_led_plus");
			ledPlusPref.setTitle(R.string.pref_led_plus_title);
			ledPlusPref.setSummary(R.string.pref_led_plus_summary);
			ledPlusPref.setDefaultValue(false);

			ledPlusPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference p, Object newValue) {
					boolean result=true;
					// The tip toast is shown before the capability check, so it also appears when
					// the change is then refused.
					if (Boolean.valueOf(newValue.toString())) {
						ToastHelper.showSuccess(HcNotificationPreference.this,getString(R.string.pref_led_plus_tip));
						if(SenderUtils.canEnableLedPlus()){
							setLedControlsEnabled(Boolean.valueOf(newValue.toString()));
						}else{
							// Returning false rejects the change, so the checkbox stays unchecked
							// and nothing is saved.
							result=false;
						}
					} else {
						// Switching LED Plus off is always accepted and disables the color and
						// frequency lists.
						setLedControlsEnabled(Boolean.valueOf(newValue.toString()));
					}
					return result;
				}
			});
			
			flashLedCat.addPreference(ledPlusPref);
			
		}

		CheckBoxPreference blinkLedPref = new CheckBoxPreference(this);
		blinkLedPref.setKey("pkey_blink_led");
		blinkLedPref.setTitle(R.string.pref_led_blink_title);
		blinkLedPref.setSummary(R.string.pref_led_blink_summary);
		blinkLedPref.setDefaultValue(SenderConfig.DEFAULT_BLINK_LED);

		flashLedCat.addPreference(blinkLedPref);

		CheckBoxPreference customLedPref = new CheckBoxPreference(this);
		customLedPref.setKey("pref_key_custom_led");
		customLedPref.setTitle(R.string.pref_system_default_notification_title);
		customLedPref.setSummaryOn(R.string.pref_system_default_notification_summaryon);
		customLedPref.setSummaryOff(R.string.pref_system_default_notification_summaryoff);
		customLedPref.setDefaultValue(SenderConfig.DEFAULT_CUSTOM_LED);
		// Unchecking this box disables the color and frequency lists, and checking it enables
		// them.
		customLedPref.setOnPreferenceChangeListener(customLedListener);

		flashLedCat.addPreference(customLedPref);

		// The two branches use different keys, so each kind of device keeps its own stored color.
		// Only the else branch attaches ledColorListener, so the Custom color picker can be opened
		// only from the generic list.
		if (hcSupportAuoLED) {
			/*
			 * device type
			 */
			ledColorPreference = new ListPreference(this);
			ledColorPreference.setKey("pkey_led_color2");
			ledColorPreference.setTitle(R.string.pref_led_color_title);

			// Each model check is a separate case-insensitive comparison with the device model.
			// For example, a Desire model gets the Desire arrays with default "Blue", the three
			// EVO-related checks share the EVO arrays with "Green", and the Sidekick check gets
			// its own arrays with "Blue".
			if (SenderConfig.MODEL_DESIRE.equalsIgnoreCase(SenderUtils.getDeviceModel())) {

				ledColorPreference.setSummary(R.string.pref_led_color_summary);
				ledColorPreference.setEntries(R.array.pref_desire_led_color_entries);
				ledColorPreference.setEntryValues(R.array.pref_desire_led_color_values);
				ledColorPreference.setDefaultValue("Blue");

			}
			
			if (SenderConfig.MODEL_EVO.equalsIgnoreCase(SenderUtils.getDeviceModel())) {

				ledColorPreference.setSummary(R.string.pref_led_color_summary);
				ledColorPreference.setEntries(R.array.pref_evo_led_color_entries);
				ledColorPreference.setEntryValues(R.array.pref_evo_led_color_values);
				ledColorPreference.setDefaultValue("Green");

			}
			
			/*
			 * 
			 * device type
			 */
			if (SenderConfig.MODEL_EVO_VARIANT.equalsIgnoreCase(SenderUtils.getDeviceModel())) {

				ledColorPreference.setSummary(R.string.pref_led_color_summary);
				ledColorPreference.setEntries(R.array.pref_evo_led_color_entries);
				ledColorPreference.setEntryValues(R.array.pref_evo_led_color_values);
				ledColorPreference.setDefaultValue("Green");

			}
			/*
			 * 
			 * device type
			 */
			if (SenderConfig.MODEL_EVO_LIKE.equalsIgnoreCase(SenderUtils.getDeviceModel())
					|| SenderConfig.MODEL_EVO_LIKE_ALT.equalsIgnoreCase(SenderUtils.getDeviceModel())) {

				ledColorPreference.setSummary(R.string.pref_led_color_summary);
				ledColorPreference.setEntries(R.array.pref_evo_led_color_entries);
				ledColorPreference.setEntryValues(R.array.pref_evo_led_color_values);
				ledColorPreference.setDefaultValue("Green");

			}
			/*
			 * 
			 * device type
			 */
			if (SenderConfig.MODEL_SIDEKICK_4G.equalsIgnoreCase(SenderUtils.getDeviceModel())) {

				ledColorPreference.setSummary(R.string.pref_led_color_summary);
				ledColorPreference.setEntries(R.array.pref_sidekick4g_led_color_entries);
				ledColorPreference.setEntryValues(R.array.pref_sidekick4g_led_color_values);
				ledColorPreference.setDefaultValue("Blue");

			}

			// The dialog title is set after the model checks, whichever of them matched.
			ledColorPreference.setDialogTitle(R.string.pref_led_color_title);

		} else {

			ledColorPreference = new ListPreference(this);
			ledColorPreference.setKey("pkey_led_color1");
			ledColorPreference.setTitle(R.string.pref_led_color_title);
			ledColorPreference.setSummary(R.string.pref_led_color_summary);
			ledColorPreference.setEntries(R.array.pref_led_color_entries);
			ledColorPreference.setEntryValues(R.array.pref_led_color_values);
			ledColorPreference.setDefaultValue("Blue");
			ledColorPreference.setDialogTitle(R.string.pref_led_color_title);
			ledColorPreference.setOnPreferenceChangeListener(ledColorListener);

		}

		// The list is added first and may be removed below. Removal only detaches it from the
		// category, so the field stays set and later setEnabled calls still work on it.
		flashLedCat.addPreference(ledColorPreference);
		
		// On these two models the color list is hidden, but the frequency list stays.
		if(SenderConfig.MODEL_NO_LED_COLOR.equalsIgnoreCase(SenderUtils.getDeviceModel())||SenderConfig.MODEL_NO_LED_COLOR_ALT.equalsIgnoreCase(SenderUtils.getDeviceModel())){
			flashLedCat.removePreference(ledColorPreference);
		}
		
		ledFrequencyPreference = new ListPreference(this);
		ledFrequencyPreference.setEntries(R.array.pref_led_pattern_entries);
		ledFrequencyPreference.setEntryValues(R.array.pref_led_pattern_values);
		ledFrequencyPreference.setKey("pkey_led_frequency");
		ledFrequencyPreference.setTitle(R.string.pref_led_freq_title);
		ledFrequencyPreference.setSummary(R.string.pref_led_freq_summary);
		ledFrequencyPreference.setDefaultValue("0");
		ledFrequencyPreference.setDialogTitle(R.string.pref_led_freq_title);
		ledFrequencyPreference.setOnPreferenceChangeListener(ledPatternListener);

		flashLedCat.addPreference(ledFrequencyPreference);
		
		// When LED control is disabled, both lists leave the screen while the blink and custom-LED
		// checkboxes stay.
		if (disableLedAndBlink){
			flashLedCat.removePreference(ledColorPreference);
			flashLedCat.removePreference(ledFrequencyPreference);
		}
		
			// With LED Plus available, the two lists start enabled only if LED Plus is on. This
			// runs after both lists exist, since setLedControlsEnabled dereferences them.
			if(SenderUtils.isLedPlusAvailable()){		
				setLedControlsEnabled(SenderUtils.isLedPlusOn());
			}

		PreferenceCategory reminderCat = new PreferenceCategory(this);
		reminderCat.setTitle(R.string.pref_reminder_setting_title);
		root.addPreference(reminderCat);


		CheckBoxPreference notifRepeat = new CheckBoxPreference(this);
		notifRepeat.setKey("notif_repeat");
		notifRepeat.setTitle(R.string.pref_notif_repeat_title);
		notifRepeat.setSummaryOn(R.string.pref_notif_repeat_summaryon);
		notifRepeat.setSummaryOff(R.string.pref_notif_repeat_summaryoff);
		notifRepeat.setDefaultValue(SenderConfig.DEFAULT_NOTIF_REPEAT);
		notifRepeat.setOnPreferenceChangeListener(repeatListener);
		reminderCat.addPreference(notifRepeat);

		ListPreference repeatNum = new ListPreference(this);
		repeatNum.setEntries(R.array.pref_notif_repeat_times_entries);
		repeatNum.setEntryValues(R.array.pref_notif_repeat_times_values);
		repeatNum.setKey("notif_repeat_num");
		repeatNum.setTitle(R.string.pref_notif_repeat_times_title);
		repeatNum.setSummary(R.string.pref_notif_repeat_times_summary);
		// Default repeat count is "2".
		repeatNum.setDefaultValue("2");
		repeatNum.setDialogTitle(R.string.pref_notif_repeat_times_title);

		reminderCat.addPreference(repeatNum);

		ListPreference repeatTime = new ListPreference(this);
		repeatTime.setEntries(R.array.pref_notif_repeat_interval_entries);
		// The entries array also serves as the values, so the stored interval is the same text the
		// user sees. The default is "5".
		repeatTime.setEntryValues(R.array.pref_notif_repeat_interval_entries);
		repeatTime.setKey("notif_repeat_interval");
		repeatTime.setTitle(R.string.pref_notif_repeat_interval_title);
		repeatTime.setSummary(R.string.pref_notif_repeat_interval_summary);
		repeatTime.setDefaultValue("5");
		repeatTime.setDialogTitle(R.string.pref_notif_repeat_interval_title);

		reminderCat.addPreference(repeatTime);

		CheckBoxPreference notifRepeatScreenOn = new CheckBoxPreference(this);
		notifRepeatScreenOn.setKey("notif_repeat_screen_on");
		notifRepeatScreenOn.setTitle(R.string.pref_notif_repeat_screen_on_title);
		notifRepeatScreenOn.setSummaryOn(R.string.pref_notif_repeat_screen_on_summaryon);
		notifRepeatScreenOn.setSummaryOff(R.string.pref_notif_repeat_screen_on_summaryoff);
		notifRepeatScreenOn.setDefaultValue(SenderConfig.DEFAULT_NOTIF_REPEAT_SCREEN_ON);
		reminderCat.addPreference(notifRepeatScreenOn);

		
		CheckBoxPreference rd = new CheckBoxPreference(this);
		rd.setKey("pref_remind_different_sound");
		rd.setTitle(R.string.pref_special_reminder_sound);
		rd.setSummary(R.string.pref_special_reminder_sound_summary);
		rd.setDefaultValue(false);
		rd.setOnPreferenceChangeListener(differentSoundListener);
		reminderCat.addPreference(rd);

		// Assigned here because setReminderSoundEnabled at the end of this method dereferences it.
		reminderSoundPreference = new HcRingtonePreference(this);

		reminderSoundPreference.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		reminderSoundPreference.setKey("pref_remind_sound");

		reminderSoundPreference.setTitle(R.string.pref_reminder_sound);
		reminderSoundPreference.setDefaultValue("content://settings/system/notification_sound");
		reminderSoundPreference.setSummary(R.string.pref_reminder_sound_summary);
		reminderSoundPreference.setUseVelrodexRingtone(useHC);
		reminderCat.addPreference(reminderSoundPreference);
		
		PreferenceCategory trackballCat = new PreferenceCategory(this);
		trackballCat.setTitle(R.string.pref_notif_trackball_cat);
		root.addPreference(trackballCat);

		ListPreference trackballTimeout = new ListPreference(this);
		trackballTimeout.setEntries(R.array.pref_light_trackball_timeout);
		trackballTimeout.setEntryValues(R.array.pref_light_trackball_timeout_values);
		trackballTimeout.setKey("pref_key_trackballl");
		trackballTimeout.setTitle(R.string.pref_notif_trackball_title);
		trackballTimeout.setSummary(R.string.pref_notif_trackball_summary);
		trackballTimeout.setDefaultValue("5000");
		trackballTimeout.setDialogTitle(R.string.pref_notif_trackball_dialog_title);
		trackballCat.addPreference(trackballTimeout);
		// On this model the timeout list is disabled rather than removed, so it stays visible.
		if(SenderConfig.MODEL_NO_TRACKBALL.equalsIgnoreCase(SenderUtils.getDeviceModel())){
			trackballTimeout.setEnabled(false);
		}

		PreferenceCategory incallCat = new PreferenceCategory(this);
		incallCat.setTitle(R.string.pref_notif_incall_cat);
		root.addPreference(incallCat);
		
		CheckBoxPreference incallSound = new CheckBoxPreference(this);
		incallSound.setKey("pref_notif_sound_incall");
		incallSound.setTitle(R.string.pref_notif_sound_incall_title);
		incallSound.setSummary(R.string.pref_notif_sound_incall_summary);
		// Both in-call options default to off.
		incallSound.setDefaultValue(false);
		incallCat.addPreference(incallSound);
		
		CheckBoxPreference incallVibrate = new CheckBoxPreference(this);
		incallVibrate.setKey("pref_notif_vibrate_incall");
		incallVibrate.setTitle(R.string.pref_notif_vibrate_incall_titile);
		incallVibrate.setSummary(R.string.pref_notif_vibrate_incall_summary);
		incallVibrate.setDefaultValue(false);
		incallCat.addPreference(incallVibrate);
		
		// Change listeners fire only on user edits, so the starting enabled states are read from
		// storage with the checkboxes' own defaults. For example, on first launch
		// pref_remind_different_sound is unset, so false is read and the reminder sound picker
		// starts disabled.
		setReminderSoundEnabled(sp.getBoolean("pref_remind_different_sound", false));
		
		// This runs after the LED Plus block, so the custom-LED value decides the enabled state of
		// the two LED lists that the screen starts with.
		setLedPreferencesEnabled(sp.getBoolean("pref_key_custom_led", SenderConfig.DEFAULT_CUSTOM_LED));
		
		return root;
	}

	/**
	 * Shows two edit fields holding the LED on and off values and stores them as one comma-joined
	 * custom pattern on OK.
	 */
	final void showLedPatternDialog() {
		
    	final View faderView = ContentViewHelper
				.inflateView(this, R.layout.led_pattern_dialog);

		final EditText ledOnText = (EditText)faderView.findViewById(R.id.LEDOnEditText); 
		final EditText ledOffText = (EditText)faderView.findViewById(R.id.LEDOffEditText);
        String pattern =SenderConfig.getFlashLedPattern(this, null);
        // The current pattern, or the one parseLedPattern yields, is split with the on value at
        // index 0 and the off value at index 1.
        int[] resultPattern = ConversationIntents.parseLedPattern(pattern);

        ledOnText.setText(String.valueOf(resultPattern[0]));
        ledOffText.setText(String.valueOf(resultPattern[1]));
        
        AlertDialogBuilder b = new AlertDialogBuilder(this);
		b.setIcon(android.R.drawable.ic_dialog_info).setTitle(
				R.string.pref_led_freq_title).setView(faderView)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}

		}).setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
                        SharedPreferences editor = SenderUtils.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editorEdit = editor.edit();                      
                        // The fields are joined as they stand. For example, "500" and "2000"
                        // become "500,2000", and two empty fields become ",".
                        String item = ledOnText.getText() + "," + ledOffText.getText();
                      
                        int[] patternResult = ConversationIntents.parseLedPattern(item);
                        // If parseLedPattern accepts the text (non-null), the raw text is stored.
                        // Otherwise DEFAULT_FLASHLED_PATTERN is stored and a failure toast is
                        // shown, so the key always ends up holding something.
                        if (patternResult  != null ){
                            editorEdit.putString("flashled_pattern_custom", item);
                            ToastHelper.showSuccess(HcNotificationPreference.this,getApplicationContext().getString(R.string.led_pattern_ok));
                        }else{
                            editorEdit.putString("flashled_pattern_custom", SenderConfig.DEFAULT_FLASHLED_PATTERN);
                            ToastHelper.showFail(HcNotificationPreference.this,getString(R.string.led_pattern_bad));
                        }
                        editorEdit.commit();
					}
				});
		b.show();
		
	}
	
	/**
	 * Edits the custom vibrate pattern as one free-text field. It follows the same
	 * store-or-fall-back flow as the LED pattern dialog.
	 */
	final void showVibratePatternDialog() {
		
    	final View faderView = View.inflate(HcNotificationPreference.this, R.layout.vibrate_pattern_dialog, null);
		// The view is inflated without a parent, then handed to ContentViewHelper.prepareView with
		// the same layout id.
		ContentViewHelper.prepareView(R.layout.vibrate_pattern_dialog,faderView);

		final EditText text = (EditText)faderView.findViewById(R.id.CustomVibrateEditText); 
        String pattern =SenderConfig.getVibratePattern(this, null);
        // The field is pre-filled with the current pattern text so the user edits from it.
        text.setText(pattern);
        
        AlertDialogBuilder b = new AlertDialogBuilder(HcNotificationPreference.this);
		b.setIcon(android.R.drawable.ic_dialog_info).setTitle(
				R.string.pref_vibrate_pattern_title).setView(faderView)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}

		}).setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
                        SharedPreferences editor = SenderUtils.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editorEdit = editor.edit();                    
                        String item = text.getText().toString();
                      
                        long[] patternResult = ConversationIntents.parseVibratePattern(text.getText().toString());
                        // A pattern that parseVibratePattern accepts is stored as typed. A
                        // rejected one stores DEFAULT_VIBRATE_PATTERN instead and shows a failure
                        // toast.
                        if (patternResult  != null ){
                            editorEdit.putString("vibrate_pattern_custom", item);
                            ToastHelper.showSuccess(HcNotificationPreference.this, getString(R.string.vibrate_pattern_ok));
                        }else{
                            editorEdit.putString("vibrate_pattern_custom", SenderConfig.DEFAULT_VIBRATE_PATTERN);
                            ToastHelper.showFail(HcNotificationPreference.this, getString(R.string.vibrate_pattern_bad));
                        }
                        editorEdit.commit();
					}
				});
		b.show();
		
	}
	
    /**
     * Keeps the color and frequency lists in step with the custom-LED checkbox. It always accepts
     * the change.
     */
    private OnPreferenceChangeListener customLedListener = new OnPreferenceChangeListener(){

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean enabled = Boolean.valueOf(newValue.toString());
			setLedPreferencesEnabled(enabled);												
			return true;											
		}

    };

	/**
	 * Does the same as setLedControlsEnabled. Both fields must already be assigned.
	 */
	final void setLedPreferencesEnabled(boolean enabled) {
		ledColorPreference.setEnabled(enabled);
		ledFrequencyPreference.setEnabled(enabled);
	}
	

	
	/**
	 * Called when a non-custom color is chosen, so a saved custom color does not linger.
	 */
	final void clearCustomLedColor() {
		SharedPreferences editor = SenderUtils.getDefaultSharedPreferences(HcNotificationPreference.this);
		SharedPreferences.Editor editorEdit = editor.edit();		
		editorEdit.remove(SenderConfig.PREF_CUSTOM_LED_COLOR_KEY);
		editorEdit.commit();
	}

	/**
	 * Opens the color picker dialog. OK saves the color, Test posts a test notification and
	 * reopens the picker, and Cancel discards the test.
	 */
	final void showColorPickerDialog() {
		ColorPickerView colorPicker = new ColorPickerView(this);
		colorPicker.setKey(SenderConfig.PREF_CUSTOM_LED_COLOR_KEY);
		colorPicker.setDefaultValue(SenderConfig.DEFAULT_CUSTOM_LED_COLOR);
		colorPicker.setShowColorPreview(true);
		// testColor is -1 when no test is pending. Otherwise it is the last color tested, so a
		// reopened picker starts from that color.
		colorPicker.setColorOrDefault(testColor);
		colorPicker.setSeekBarChangeListener(seekBarListener);

		AlertDialogBuilder b = new AlertDialogBuilder(this);
		b.setIcon(android.R.drawable.ic_dialog_info).setTitle(
				R.string.pref_led_color_title).setView(colorPicker).setCancelable(true).setPositiveButton(
				android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener reads the dialogView field rather than the local picker, so
						// it acts on whichever picker was shown last.
						if (dialogView != null) {
							if (dialogView instanceof ColorPickerView) {
								SenderConfig.setLedColor(getApplicationContext(), null, "Custom");
								// ledColorListener returned false for "Custom", so the list only
								// shows Custom once OK is pressed and the value is set here.
								ledColorPreference.setValue("Custom");
								((ColorPickerView) dialogView).save();
							}
							// Ends any test: the pending color is forgotten and the test
							// notification with id 777 is removed.
							testColor = -1;
							ConversationIntents.cancelNotification(getApplicationContext(), 777);
						}
					}

				}).setNeutralButton(R.string.test_button_title,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (dialogView == null
								|| !(dialogView instanceof ColorPickerView)) {
							return;
						}
						int tempColor = ((ColorPickerView) dialogView).getColor();
						
						NotificationManager mng = (NotificationManager) getApplicationContext()
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// Any earlier test notification with the same id is cancelled first, so
						// the new color replaces it.
						mng.cancel(777);

						Notification n = new Notification(
								R.drawable.ic_velrodex,
								getApplicationContext()
										.getString(
												R.string.test_ledcolor_notification_title),
								0);
						// The LED uses the picked ARGB color, and FLAG_SHOW_LIGHTS below asks the
						// notification to use it.
						n.ledARGB = tempColor;
						n.ledOnMS = 1;

						Intent intent = new Intent();
						PendingIntent contentIntent = PendingIntent.getActivity(
								getApplicationContext(), 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);						
						n.setLatestEventInfo(
								getApplicationContext(),
								getApplicationContext()
										.getString(
												R.string.test_ledcolor_notification_title),
								getApplicationContext()
										.getString(
												R.string.test_ledcolor_notification_title),
								contentIntent);
						n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
						mng.notify(777, n);
						// Remembered so the reopened picker shows the color being tested.
						testColor = tempColor;
						// Pressing this button closes the dialog, so the picker is shown again. On
						// some devices the off-screen notice comes first, and its OK reopens the
						// picker.
						if (SenderUtils.isScreenOffRequiredForLedTest()) {
							showLedTestOffscreenDialog();
						} else {
							showColorPickerDialog();

						}
					}

				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel removes the test notification and forgets the tested color,
						// leaving the stored color unchanged.
						ConversationIntents.cancelNotification(getApplicationContext(), 777);
						testColor = -1;
					}

				});
		// Set before show so that every button and seek bar callback sees this picker.
		dialogView = colorPicker;
		b.show();
	}

	/**
	 * Tells the user to look at the LED with the screen off. Its OK button reopens the picker,
	 * which starts from testColor.
	 */
	final void showLedTestOffscreenDialog() {
		AlertDialogBuilder b = new AlertDialogBuilder(this);
		b.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.pref_led_color_title)
				.setMessage(R.string.test_ledcolor_alert_user_offscreen_summary).setPositiveButton(
						android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showColorPickerDialog();
							}

						});
		b.show();
	}
	
    /**
     * Attached only to the generic color list. Choosing Custom opens the picker instead of saving
     * right away, and any other color clears the stored custom color.
     */
    private OnPreferenceChangeListener ledColorListener = new OnPreferenceChangeListener(){

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean result = true;
				if ("Custom".equalsIgnoreCase((String) newValue)) {
					showColorPickerDialog();
					// Returning false keeps "Custom" from being saved until the picker's OK button
					// sets it.
					result = false;
				} else {
					clearCustomLedColor();
				}
				return result; 
			}

    };
     
    
	/**
	 * Holds -1 when no test color is pending. The Test button sets it, and OK or Cancel resets it.
	 */
	int testColor = -1;
	/**
	 * The picker currently or last shown, read by the dialog buttons and by the seek bar listener.
	 * It is null until the first picker opens.
	 */
	View dialogView;
	/**
	 * Every seek bar move in the picker refreshes its preview. The null check covers callbacks
	 * before any picker was opened.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromTouch) {
			if (dialogView == null) {
				return;
			}
			if (dialogView instanceof ColorPickerView) {
				((ColorPickerView) dialogView).setColorPreview();
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

	/**
	 * Ad visibility and size are read again on each resume, so changed ad settings take effect
	 * when the user returns to the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		boolean showAds = SenderConfig.isShowAds(getApplicationContext());
		int sizeAds = SenderConfig.getAdSize(getApplicationContext());
		onAdEvent(showAds, sizeAds);

	}
	
    /**
     * Checking the box enables the separate reminder sound picker and unchecking disables it. It
     * always accepts the change.
     */
    private OnPreferenceChangeListener differentSoundListener = new OnPreferenceChangeListener(){

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setReminderSoundEnabled(Boolean.valueOf(newValue.toString()));

            return true;
        }
    };
    
    /**
     * Assigned in createPreferenceScreen and used by setReminderSoundEnabled.
     */
    HcRingtonePreference reminderSoundPreference;
    
	final void setReminderSoundEnabled(boolean enabled) {
		reminderSoundPreference.setEnabled(enabled);
	}
	
	/**
	 * Applies the LED Plus state to the color and frequency lists, with the same effect as
	 * setLedPreferencesEnabled.
	 */
	private void setLedControlsEnabled(boolean enable) {
		if (enable) {
			ledColorPreference.setEnabled(true);
			ledFrequencyPreference.setEnabled(true);
		} else {
			ledColorPreference.setEnabled(false);
			ledFrequencyPreference.setEnabled(false);
		}

	}
	
}
