/*
 * Builds the notification settings screen in code: a general category with enable switches and
 * links to the popup and notification sub-screens, a sent-message category with sound, vibrate
 * type and vibrate pattern choices, and a failure category with its own ringtone. Three change
 * listeners tie preferences to behavior. Turning notifications off disables the notification
 * sub-screen link. Choosing the custom vibrate pattern opens an edit dialog, while any other
 * choice drops the stored custom pattern. Enabling notify-after-download is refused with a warning
 * unless the MMS settings allow it.
 */
package com.velrodex.sender;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.music.HcRingtonePreference;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.widget.ToastHelper;

public class NotificationSettingPreference extends AdPreferenceActivity {
  private IndicatorPreference notificationPreference;
  /**
   * Mirrors the checkbox into the enabled state of the notification sub-screen link; the new value
   * is read back as a boolean through its string form.
   */
  private OnPreferenceChangeListener notificationEnabledListener = new OnPreferenceChangeListener() {
    public boolean onPreferenceChange(Preference preference,
        Object newValue) {
      setNotificationPreferenceEnabled((Boolean.valueOf(newValue.toString()))
          .booleanValue());
      return true;
    }
  };
  /**
   * Returns true in every case, so the list always stores the chosen value; for "custom" the
   * dialog then stores the pattern itself under a separate key.
   */
  private OnPreferenceChangeListener vibratePatternListener = new OnPreferenceChangeListener() {
    public boolean onPreferenceChange(Preference preference,
        Object newValue) {
      if ("custom".equalsIgnoreCase((String) newValue))
        showCustomVibrateDialog();
      else
        clearCustomVibratePattern();
      return true;
    }
  };
  /**
   * Checking the box is accepted only when both MMS auto-download and MMS download are enabled in
   * SenderConfig; otherwise a warning is shown and returning false leaves the box unchecked.
   * Unchecking is always accepted.
   */
  private OnPreferenceChangeListener mmsDownloadListener = new OnPreferenceChangeListener() {
    public boolean onPreferenceChange(Preference preference,
        Object newValue) {
      boolean x = Boolean.valueOf(newValue.toString());
      if (x) {
        if (SenderConfig.isMmsAutoDownloadEnabled(getApplicationContext())
            && SenderConfig.isMmsDownloadAllowed(getApplicationContext()))
          return x;
        showMmsDownloadWarning();
        return false;
      }

      return true;
    }
  };

  /**
   * The no-title feature is requested ahead of super.onCreate so it is set before any content is
   * added to the window.
   */
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    PreferenceScreen outside = buildPreferenceScreen();
    setPreferenceScreen(outside);

    ListView lv = getListView();
    // A zero length removes the list's fading edge.
    lv.setFadingEdgeLength(0);

  }

  /**
   * Each category is added to the screen before its children are added to it. Keys name entries in
   * the default shared preferences, and setDefaultValue supplies the value used when a key is
   * absent.
   */
  private PreferenceScreen buildPreferenceScreen() {
    PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
    setHeaderTitle(R.string.notification_setting_title);

    PreferenceCategory first = new PreferenceCategory(this);
    first.setTitle(R.string.notification_setting_title);
    screen.addPreference(first);
    CheckBoxPreference enablePref = new CheckBoxPreference(this);

    enablePref.setKey("enabled");
    enablePref.setTitle(R.string.pref_enabled_title);
    enablePref.setSummaryOn(R.string.pref_enabled_summaryon);
    enablePref.setSummaryOff(R.string.pref_enabled_summaryoff);
    enablePref.setDefaultValue(SenderConfig.defaultEnabled);
    first.addPreference(enablePref);
    IndicatorPreference popPref = new IndicatorPreference(this);
    popPref.setTitle(R.string.pref_popup_setting_title);
    popPref.setSummary(R.string.pref_popup_setting__summary);

    // Has no key; this entry only opens the popup settings screen through its intent.
    popPref.setIntent(new Intent(this, HcSmsPopupPreference.class));
    first.addPreference(popPref);
    CheckBoxPreference enableNotiPref = new CheckBoxPreference(this);
    enableNotiPref.setKey("pref_key_enable_notifications");
    enableNotiPref
        .setTitle(R.string.pref_title_notification_enabled);
    enableNotiPref
        .setSummary(R.string.pref_summary_notification_enabled);
    enableNotiPref.setDefaultValue(Boolean.valueOf(true));
    enableNotiPref.setOnPreferenceChangeListener(this.notificationEnabledListener);
    first.addPreference(enableNotiPref);
    // Kept in a field so the notification switch listener can enable or disable it later.
    this.notificationPreference = new IndicatorPreference(this);
    this.notificationPreference
        .setTitle(R.string.notification_setting_title);
    this.notificationPreference
        .setSummary(R.string.notification_setting_summary);
    this.notificationPreference.setIntent(new Intent(this,
        HcNotificationPreference.class));
    first.addPreference(this.notificationPreference);

    CheckBoxPreference act_notiPref = new CheckBoxPreference(this);
    act_notiPref
        .setKey("pref_notify_after_downloaded");
    act_notiPref
        .setTitle(R.string.pref_notify_mms_after_download_title);
    act_notiPref
        .setSummary(R.string.pref_notify_mms_after_download_summary);
    // The default comes from SenderConfig rather than a literal.
    act_notiPref.setDefaultValue(Boolean
        .valueOf(SenderConfig.getDefaultNotifyAfterDownload()));
    act_notiPref.setOnPreferenceChangeListener(this.mmsDownloadListener);
    first.addPreference(act_notiPref);

    PreferenceCategory sendcate = new PreferenceCategory(this);
    sendcate.setTitle(R.string.pref_sent_messages_cate);
    screen.addPreference(sendcate);

    ListPreference snotifyPref = new ListPreference(this);
    snotifyPref
        .setEntries(R.array.pref_sent_notification_entries);
    snotifyPref
        .setEntryValues(R.array.pref_sent_notification_values);

    // The stored value is one of pref_sent_notification_values, so the default "disable" has to be
    // one of those values to select an entry.
    snotifyPref.setKey("pref_sent_notification");
    snotifyPref.setTitle(R.string.pref_sent_notification_title);
    snotifyPref.setSummary(R.string.pref_sent_notification_summary);
    snotifyPref
        .setDefaultValue("disable");
    sendcate.addPreference(snotifyPref);
    HcRingtonePreference snotifySPref = new HcRingtonePreference(this);
    snotifySPref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
    snotifySPref.setKey("pref_sent_notif_ringtone");
    snotifySPref.setTitle(R.string.pref_title_notification_ringtone);
    // Defaults to the system notification sound URI.
    snotifySPref
        .setDefaultValue("content://settings/system/notification_sound");
    snotifySPref.setSummary(R.string.pref_sent_noti_sound_summary);
    // Read once and applied to both ringtone pickers, so the sent and failure pickers follow the
    // same setting.
    boolean useVelrodexRingtone = SenderUtils.getDefaultPrefs(this)
        .getBoolean("pref_use_velrodex_ringtone", true);
    snotifySPref.setUseVelrodexRingtone(useVelrodexRingtone);
    sendcate.addPreference(snotifySPref);

    ListPreference vibPref = new ListPreference(this);
    vibPref.setEntries(R.array.vibrate_type_entries);
    vibPref.setEntryValues(R.array.vibrate_type_values);

    vibPref.setKey("pref_sent_noti_vibrate_type");
    vibPref.setTitle(R.string.pref_title_notification_vibrate);
    vibPref.setSummary(R.string.pref_sent_noti_vibrate_summary);
    vibPref.setDefaultValue("1");
    vibPref.setDialogTitle(R.string.pref_title_notification_vibrate);

    sendcate.addPreference(vibPref);

    ListPreference vibePref = new ListPreference(this);
    vibePref
        .setEntries(R.array.pref_vibrate_pattern_entries);

    vibePref
        .setEntryValues(R.array.pref_vibrate_pattern_values);
    // This key holds the list choice; the custom pattern text lives under
    // pref_sent_vibrate_pattern_custom, written by the dialog.
    vibePref.setKey("pref_sent_notif_vibrate_pattern");
    vibePref.setTitle(R.string.pref_vibrate_pattern_title);
    vibePref.setSummary(R.string.pref_vibrate_pattern_summary);
    vibePref.setDefaultValue("default");
    vibePref.setDialogTitle(R.string.pref_vibrate_pattern_title);
    vibePref.setOnPreferenceChangeListener(this.vibratePatternListener);
    sendcate.addPreference(vibePref);

    CheckBoxPreference sshowPref = new CheckBoxPreference(this);
    sshowPref.setKey("pref_sent_show_notif");
    sshowPref.setTitle(R.string.pref_sent_show_notif_text);
    sshowPref
        .setSummary(R.string.pref_sent_show_notif_text_summary);
    sshowPref.setDefaultValue(Boolean.valueOf(false));
    sendcate.addPreference(sshowPref);

    PreferenceCategory failcate = new PreferenceCategory(this);
    failcate.setTitle(R.string.pref_fail_notificaton_cate);
    screen.addPreference(failcate);

    HcRingtonePreference failnotiPref = new HcRingtonePreference(this);
    failnotiPref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
    failnotiPref
        .setKey("pref_fail_notif_ringtone");
    failnotiPref.setTitle(R.string.pref_title_notification_ringtone);
    failnotiPref
        .setDefaultValue("content://settings/system/notification_sound");
    failnotiPref.setSummary(R.string.pref_fail_notification_sound_summary);

    failnotiPref.setUseVelrodexRingtone(useVelrodexRingtone);
    failcate.addPreference(failnotiPref);

    return screen;
  }

  /**
   * Only toggles the sub-screen link; both branches amount to setEnabled(enabled).
   */
  public void setNotificationPreferenceEnabled(boolean enabled) {
    if (enabled) {
      this.notificationPreference.setEnabled(true);
      return;
    }
    this.notificationPreference.setEnabled(false);
  }

  /**
   * Opens a dialog prefilled with the current custom pattern. On OK the text is checked with
   * ConversationIntents.parseVibratePattern: a non-null result stores the text, otherwise
   * SenderConfig.defaultVibratePattern is stored and a failure toast is shown. Cancel and back
   * store nothing, so the list stays on custom with whatever pattern was saved before.
   */
  final void showCustomVibrateDialog() {
    View view = View.inflate(this, R.layout.vibrate_pattern_dialog,
        null);

    ContentViewHelper.prepareView(R.layout.vibrate_pattern_dialog, view);
    final EditText editText = (EditText) view.findViewById(R.id.CustomVibrateEditText);
    editText.setText(SenderConfig.getCustomVibratePattern(this));
    AlertDialogBuilder builder = new AlertDialogBuilder(this);
    builder
        .setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.pref_vibrate_pattern_title)
        .setView(view).setOnCancelListener(new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface dialog) {
          }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog,
              int which) {
          }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog,
              int which) {
            SharedPreferences prefs = SenderUtils
                .getDefaultPrefs(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            String pattern = editText.getText().toString();
            if (ConversationIntents.parseVibratePattern(editText.getText().toString()) != null) {
              editor.putString("pref_sent_vibrate_pattern_custom",
                  pattern);
              ToastHelper.showSuccess(
                  NotificationSettingPreference.this,
                  getString(R.string.vibrate_pattern_ok));
            } else {

              editor
                  .putString("pref_sent_vibrate_pattern_custom",
                      SenderConfig.defaultVibratePattern);
              ToastHelper.showFail(
                  NotificationSettingPreference.this,
                  getString(R.string.vibrate_pattern_bad));
            }
            // commit writes synchronously, so the pattern is saved before the dialog closes.
            editor.commit();
          }
        });
    builder.show();
  }

  /**
   * Removes any stored custom pattern once a non-custom choice is made.
   */
  final void clearCustomVibratePattern() {
    SharedPreferences.Editor editor = SenderUtils.getDefaultPrefs(this).edit();
    editor.remove("pref_sent_vibrate_pattern_custom");
    editor.commit();
  }

  /**
   * Ad display is re-read on every resume, so ad setting changes made elsewhere take effect on
   * return.
   */
  protected void onResume() {
    super.onResume();
    onAdEvent(SenderConfig.getAdSetting(getApplicationContext()),
        SenderConfig.getAdOption(getApplicationContext()));
  }

  public void showMmsDownloadWarning() {
    String message = getString(R.string.warnning_mms_after_download);
    SenderUtils.showInfoDialog(message, this);
  }
}
