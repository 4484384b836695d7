/*
 * Settings screen for remote SMS, with an on/off switch, a device name editor, a contact upload
 * button and three entries that open web pages. Each action shows a blocking wait dialog and
 * starts a RemoteSmsTask with a request code. The task reads this activity's fields and dismisses
 * the dialog when it finishes. Only one task is tracked in syncTask, and every action cancels the
 * previous task before starting its own. The name and upload entries are enabled only while the
 * switch is checked.
 */
package com.velrodex.sms.ui.remotesms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.velrodex.common.AppLogger;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.EditTextPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.CustomButtonPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.util.Locale;

public class RemoteSmsActivity extends AdPreferenceActivity {
    /**
     * Set in onCreate before init and buildScreen use it; RemoteSmsTask also uses it for every
     * helper call.
     */
    Context context;
    /**
     * Stored device name, or Build.MODEL when the stored one is empty; RemoteSmsTask saves this
     * value after a successful request 1.
     */
    String deviceName;
    /**
     * Current wait dialog; RemoteSmsTask dismisses it and sets it back to null after handling a
     * result.
     */
    LoadingDialog waitDialog;
    /**
     * The most recently started task, cancelled before any new one is created.
     */
    RemoteSmsTask syncTask;
    CheckBoxPreference openPref;
    EditTextPreference deviceNamePref;
    private CustomButtonPreference uploadPref;

    @Override
    protected void onCreate(Bundle icicle) {
        // Requested before super.onCreate, because window features must be requested before the
        // window content is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        context = this;
        init();
        // The preferences name is set after init and before buildScreen, so the keyed preferences
        // built there use the remote_sms_ name with the SenderConfig suffix.
        getPreferenceManager().setSharedPreferencesName(
                "remote_sms_" + SenderConfig.getPrefsNameSuffix(context));
        PreferenceScreen preferenceScreen = buildScreen();
        setPreferenceScreen(preferenceScreen);
        getListView().setFadingEdgeLength(0);
    }

    private PreferenceScreen buildScreen() {
        final PreferenceScreen preferenceScreen = getPreferenceManager()
                .createPreferenceScreen(this);
        setTopBarTitleRes(R.string.remote_sms_title);
        {
            // open
            openPref = new CheckBoxPreference(this);
            openPref.setKey("open");
            openPref.setTitle(R.string.remote_sms_open_title);
            // The default comes from SenderConfig, and the checked state is read back at the end
            // of buildScreen to enable or disable the dependent entries.
            openPref.setDefaultValue(SenderConfig.isRemoteSmsOpen(context));
            openPref.setOnPreferenceClickListener(openListener);
            preferenceScreen.addPreference(openPref);
            // name
            deviceNamePref = new EditTextPreference(this);
            deviceNamePref.setKey("device_name");
            deviceNamePref.setTitle(R.string.remote_sms_rename_title);
            deviceNamePref.setSummary(SenderConfig.getRemoteDeviceName(context));
            deviceNamePref.setDialogTitle(R.string.remote_sms_rename_title);
            // Build.MODEL is only the editor's default value; the summary shows the name stored in
            // SenderConfig.
            deviceNamePref.setDefaultValue(Build.MODEL);
            deviceNamePref.setOnPreferenceChangeListener(deviceNameListener);
            preferenceScreen.addPreference(deviceNamePref);

            // upload
            uploadPref = new CustomButtonPreference(this);
            uploadPref.setTitle(R.string.remote_sms_contact_upload_title);
            uploadPref.setSummary(R.string.remote_sms_contact_upload_summary);
            uploadPref.setButtonText(getString(R.string.upload_button_title));
            uploadPref.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request 3 uploads contacts; the dialog shown here stays until the task's
                    // result handling dismisses it.
                    showWaitDialog(getString(R.string.privacy_sync_msg_uploading));
                    if (syncTask != null) {
                        syncTask.cancel(true);
                        syncTask = null;
                    }
                    syncTask = new RemoteSmsTask(RemoteSmsActivity.this);
                    syncTask.execute(3);
                }
            });
            preferenceScreen.addPreference(uploadPref);
            // web
            IndicatorPreference webPref = new IndicatorPreference(context);
            webPref.setTitle(R.string.remote_sms_web_title);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://aw.sms-app.example"));
            webPref.setIntent(webIntent);
            preferenceScreen.addPreference(webPref);
            // use help
            IndicatorPreference usePref = new IndicatorPreference(context);
            usePref.setTitle(R.string.remote_sms_use_title);
            // The help and FAQ addresses carry the default locale, such as en_US, as a query
            // parameter.
            Intent helpIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.sms-app.example/dir/new/help/doHelp?hid=10&request_locale=" + Locale.getDefault()));
            usePref.setIntent(helpIntent);
            preferenceScreen.addPreference(usePref);

            // FAQ
            IndicatorPreference faqPref = new IndicatorPreference(context);
            faqPref.setTitle(R.string.faq);
            Intent faqIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.sms-app.example/dir/new/help/doHelpList?productId=3&request_locale="
                            + Locale.getDefault()));
            faqPref.setIntent(faqIntent);
            preferenceScreen.addPreference(faqPref);
        }

        // Runs after every entry exists, since setPrefsEnabled touches both deviceNamePref and
        // uploadPref.
        setPrefsEnabled(openPref.isChecked());
        return preferenceScreen;
    }

    /**
     * Only the two dependent entries change, so the switch itself stays usable for turning the
     * feature back on.
     */
    final void setPrefsEnabled(boolean enabled) {
        deviceNamePref.setEnabled(enabled);
        uploadPref.setEnabled(enabled);
    }

    private void init() {
        deviceName = SenderConfig.getRemoteDeviceName(context);
        // For example, with no saved name, deviceName becomes the device model.
        if (StringUtils2.isEmpty(deviceName)) {
            deviceName = Build.MODEL;
        }
    }

    final void showWaitDialog(String info) {
        // Six dots are appended to the given message, and the dialog cannot be cancelled by the
        // user, so it stays until RemoteSmsTask dismisses it.
        waitDialog = SenderUtils.createLoadingDialog(context, "", info + "......");
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    private OnPreferenceChangeListener deviceNameListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The typed name is sent as request 2, and returning true accepts the change; the
            // stored name and summary are updated only when the task succeeds.
            String name = newValue.toString();
            showWaitDialog(getString(R.string.music_loading));
            if (syncTask != null) {
                syncTask.cancel(true);
                syncTask = null;
            }
            syncTask = new RemoteSmsTask(RemoteSmsActivity.this);
            syncTask.execute(2, name);

            return true;
        }
    };
    private OnPreferenceClickListener openListener = new OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The switch's checked state at click time decides the branch, and the dependent
            // entries follow it at once.
            boolean open = openPref.isChecked();
            setPrefsEnabled(open);
            if (open) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                dialog.setTitle(getString(R.string.confirm));
                dialog.setIcon(R.drawable.ic_sms_error);
                dialog.setMessage(getString(R.string.remote_sms_open_dialog_message));
                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // OK registers the device with request 1 the first time, or only
                                // sends the open state with request 4 once SenderConfig marks the
                                // device as uploaded.
                                if (!SenderConfig
                                        .isRemoteDeviceUploaded(context)) {
                                    AppLogger.logWarn("",
                                            "device uploading...");
                                    showWaitDialog(getString(R.string.music_loading));

                                    if (syncTask != null) {
                                        syncTask.cancel(true);
                                        syncTask = null;
                                    }
                                    syncTask = new RemoteSmsTask(RemoteSmsActivity.this);
                                    syncTask.execute(1);
                                } else {
                                    AppLogger.logWarn("",
                                            "device had uploaded,not need to upload");

                                    showWaitDialog(getString(R.string.music_loading));
                                    if (syncTask != null) {
                                        syncTask.cancel(true);
                                        syncTask = null;
                                    }
                                    syncTask = new RemoteSmsTask(RemoteSmsActivity.this);
                                    syncTask.execute(4);
                                }

                            }
                        });
                dialog.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel rolls the switch back to unchecked, stores the closed
                                // state and disables the dependent entries again.
                                openPref.setChecked(false);
                                SenderConfig.setRemoteSmsOpen(
                                        context, false);
                                setPrefsEnabled(false);
                            }
                        });
                // Not cancelable, so the user has to answer with OK or Cancel.
                dialog.setCancelable(false);

                dialog.show();

            } else {
                // close it
                AppLogger.logWarn("", "phone request to unlink...");
                // Turning the switch off asks the IM service for a history sync, then request 5
                // sends the closed state.
                ImServiceActions.requestHistorySync(context);

                showWaitDialog(getString(R.string.music_loading));
                if (syncTask != null) {
                    syncTask.cancel(true);
                    syncTask = null;
                }
                syncTask = new RemoteSmsTask(RemoteSmsActivity.this);
                syncTask.execute(5);

            }

            // The listener returns the new checked state.
            return open;
        }
    };
}
