/*
 * Settings screen for the message widget. It builds one category holding the maximum message
 * count, show mode and auto-lock entries, and applies the widget theme colours on every resume.
 * Pressing back refreshes all widgets through WidgetService and returns the widget id to the
 * caller as a successful result.
 */
package com.velrodex.sms.ext;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import android.util.Log;
import com.velrodex.util.WidgetSettings;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.BasePrefActivity;
import com.velrodex.nextsms.preference.ListPref;
import com.velrodex.nextsms.preference.PrefCategory;
import com.velrodex.nextsms.preference.PrefScreen;
import com.velrodex.nextsms.preference.SwitchPref;
import com.velrodex.sms.service.WidgetService;

public class HcWidgetPreference extends BasePrefActivity {
    private ListPref maxMessagesPref;
    ListPref showModePref;

    protected void onCreate(Bundle icicle) {
        // requestWindowFeature has to run before any content is added, so it comes ahead of
        // super.onCreate and setPrefScreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setPrefScreen(buildPreferenceScreen());
        getListView().setFadingEdgeLength(0);
    }

    private PrefScreen buildPreferenceScreen() {
        PrefScreen preferenceScreen = getPrefManager().createPrefScreen(this);

        setHeaderTitle(R.string.pref_widget_setting);
        PrefCategory interfaceCat = new PrefCategory(this);
        interfaceCat.setTitle(R.string.pref_widget_setting);
        preferenceScreen.addPref(interfaceCat);

        maxMessagesPref = new ListPref(this);
        maxMessagesPref.setKey("maximum_number_of_messages");
        maxMessagesPref.setDefaultValue("20");
        maxMessagesPref.setTitle(R.string.widget_max_num_of_messages_title);
        maxMessagesPref.setSummary(R.string.widget_max_num_of_messages_summary);
        maxMessagesPref
                .setEntries(R.array.pref_maximum_num_of_messages_entries);

        maxMessagesPref
                .setEntryValues(R.array.pref_maximum_num_of_messages_values);
        maxMessagesPref.setDialogTitle(R.string.widget_max_num_of_messages_title);

        SwitchPref autoLockPref = new SwitchPref(this);
        autoLockPref.setKey("widget_auto_lock");
        autoLockPref.setTitle(R.string.widget_auto_lock_title);
        autoLockPref.setSummaryOn(R.string.widget_auto_lock_summaryon);
        autoLockPref.setSummaryOff(R.string.widget_auto_lock_summaryoff);
        autoLockPref.setDefaultValue(WidgetSettings.DEFAULT_AUTO_LOCK);

        // The provider's queries add an unread-only filter when WidgetSettings.getShowMode returns
        // "2"; the default here is "1".
        showModePref = new ListPref(this);
        showModePref.setKey("widget_show_mode");
        showModePref.setDefaultValue("1");
        showModePref.setTitle(R.string.widget_show_mode_title);
        showModePref.setSummary(WidgetSettings.getShowModeSummary(getApplicationContext(), null));
        showModePref.setEntries(R.array.pref_widget_show_mode_entries);
        showModePref
                .setEntryValues(R.array.pref_widget_show_mode_values);
        showModePref.setDialogTitle(R.string.widget_show_mode_title);
        // The summary is set once here from WidgetSettings, and ModeChangeListener receives later
        // changes.
        showModePref.setOnPrefChangeListener(new ModeChangeListener(this));

        interfaceCat.addPref(maxMessagesPref);
        interfaceCat.addPref(showModePref);
        interfaceCat.addPref(autoLockPref);

        // Auto-lock can only be toggled while the widget is currently locked.
        if (WidgetSettings.isLocked(this)) {
            autoLockPref.setEnabled(true);
        } else {
            autoLockPref.setEnabled(false);
        }


        return preferenceScreen;
    }

    protected void onResume() {
        super.onResume();
        Log.d("", "account: resume");
        // Re-applied on each resume so the screen uses the current widget theme colours.
        applyTheme(WidgetSettings.getThemeBackground(this.getApplicationContext()),
                WidgetSettings.getThemeForeground(this.getApplicationContext()));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key, and -1 is RESULT_OK. appWidgetId falls back to
        // INVALID_APPWIDGET_ID when the extra is missing, but stays 0 when the intent has no
        // extras. super then handles the key as usual.
        if (keyCode == 4) {
            Bundle extras = getIntent().getExtras();
            int mAppWidgetId = 0;
            if (extras != null) {
                mAppWidgetId = extras.getInt("appWidgetId",
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            WidgetService.updateWidgets(this.getApplicationContext());
            Intent resultValue = new Intent();
            resultValue.putExtra("appWidgetId", mAppWidgetId);
            setResult(-1, resultValue);
        }
        return super.onKeyDown(keyCode, event);
    }
}
