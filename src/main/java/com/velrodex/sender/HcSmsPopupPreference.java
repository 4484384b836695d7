/*
 * Builds and shows a settings screen for the message popup, with every setting under a single
 * category. onCreate hides the window title, lets the base activity initialise, installs the
 * screen returned by buildPopupScreen and removes the list's fading edge. buildPopupScreen creates
 * each checkbox or list preference, gives it a key, texts and a default taken from SenderConfig,
 * SenderUtils or a literal, and appends it to the category, so the on-screen order is the order of
 * the blocks. One entry is created only when SenderUtils reports support for it. onResume reports
 * an ad event using values that SenderConfig derives from the application context.
 */
package com.velrodex.sender;

import android.os.Bundle;
import android.view.Window;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;

/**
 * Settings activity for popup behaviour; it inherits list and ad handling from
 * AdPreferenceActivity and declares no fields, so all of its state lives in the preferences it
 * builds.
 */
public class HcSmsPopupPreference extends
        AdPreferenceActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The icicle bundle is handed straight to the base class; this activity saves no state of
        // its own.
        super.onCreate(icicle);
        // A new screen is built on every onCreate, including after recreation, so preference
        // objects are never shared between activity instances.
        setPreferenceScreen(buildPopupScreen());
        // A fading edge length of 0 stops the list from drawing the shaded fade at its top and
        // bottom while scrolling.
        getListView().setFadingEdgeLength(0);
    }

    /**
     * Returns a screen holding one category; each preference below is added to that category
     * rather than to the screen, so all of them appear under its heading.
     */
    private PreferenceScreen buildPopupScreen() {
        PreferenceScreen prefSet = getPreferenceManager()
                .createPreferenceScreen(this);
        PreferenceCategory popupCat = new PreferenceCategory(this);
        popupCat.setTitle(R.string.pref_popup_cat);
        // The same string serves as the category heading and as the activity's top bar title.
        setTopBarTitleRes(R.string.pref_popup_cat);
        prefSet.addPreference(popupCat);

        {
            // Each setting sits in its own brace block so the local names enable and presetenable
            // can be reused without clashing.
            CheckBoxPreference enable = new CheckBoxPreference(this);
            enable.setKey("pkey_fast_popup");
            enable.setTitle(R.string.pref_fast_popup_title);
            enable.setSummaryOn(R.string.pref_fast_popup_summaryon);
            enable.setSummaryOff(R.string.pref_fast_popup_summaryoff);
            // The default only takes effect while nothing is stored under the key yet; once the
            // user toggles the box, the stored value is used instead.
            enable.setDefaultValue(SenderConfig.DEFAULT_FAST_POPUP);
            popupCat.addPreference(enable);
        }
        {
            CheckBoxPreference enable = new CheckBoxPreference(this);
            enable.setKey("pkey_popup_screen_on");
            enable.setTitle(R.string.pref_popup_screen_on_title);
            enable.setSummaryOn(R.string.pref_popup_screen_on_summaryon);
            enable.setSummaryOff(R.string.pref_popup_screen_on_summaryoff);
            enable.setDefaultValue(SenderConfig.DEFAULT_POPUP_SCREEN_ON);
            popupCat.addPreference(enable);
        }
        {
            ListPreference timeout = new ListPreference(this);
            timeout.setKey("timeout");
            timeout.setTitle(R.string.pref_timeout_title);
            // The summary is a fixed string; unlike the Chinese speech lists in
            // HcSpeechPreference, nothing here rewrites it to show the chosen entry.
            timeout.setSummary(R.string.pref_timeout_summary);
            timeout.setEntries(R.array.pref_timeout_entries);
            timeout.setEntryValues(R.array.pref_timeout_values);
            // The default is the string "30", not an integer, because a list preference's value is
            // one of the strings in pref_timeout_values; a default that matches none of them would
            // leave no entry selected.
            timeout.setDefaultValue("30");
            timeout.setDialogTitle(R.string.pref_timeout_title);
            popupCat.addPreference(timeout);
        }
        {

            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("dimscreen");
            presetenable.setTitle(R.string.pref_dimscreen_title);
            presetenable.setSummaryOn(R.string.pref_dimscreen_summaryon);
            presetenable.setSummaryOff(R.string.pref_dimscreen_summaryoff);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_DIM_SCREEN);
            popupCat.addPreference(presetenable);
        }

        {

            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("privacy");
            presetenable.setTitle(R.string.pref_privacy_title);
            presetenable.setSummaryOn(R.string.pref_privacy_summaryon);
            presetenable.setSummaryOff(R.string.pref_privacy_summaryoff);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_PRIVACY);
            popupCat.addPreference(presetenable);
        }

        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("markread");
            presetenable.setTitle(R.string.pref_markread_title);
            presetenable.setSummaryOn(R.string.pref_markread_summaryon);
            presetenable.setSummaryOff(R.string.pref_markread_summaryoff);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_MARK_READ);
            popupCat.addPreference(presetenable);
        }
        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable
                    .setKey("showonkeyguard");
            presetenable.setTitle(R.string.pref_onlyShowOnKeyguard_title);
            presetenable.setSummaryOn(R.string.pref_onlyShowOnKeyguard_summaryon);
            presetenable
                    .setSummaryOff(R.string.pref_onlyShowOnKeyguard_summaryoff);
            presetenable
                    .setDefaultValue(SenderConfig.DEFAULT_SHOW_ON_KEYGUARD);
            popupCat.addPreference(presetenable);

        }

        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("pref_blur_plus");
            presetenable.setTitle(R.string.pref_blur_ex_title);
            // This box uses one fixed summary instead of on and off variants, so its text does not
            // change with the checked state.
            presetenable.setSummary(R.string.pref_blur_ex_summary);
            // Unlike the constant defaults around it, this default is computed from the activity
            // context each time the screen is built.
            presetenable.setDefaultValue(SenderConfig.getDefaultBlurPlus(this));
            popupCat.addPreference(presetenable);

        }


        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("pkey_quick_reply_kb");
            presetenable.setTitle(R.string.pref_popup_openkeyboard_title);
            presetenable.setSummaryOn(R.string.pref_popup_openkeyboard_summaryon);
            presetenable
                    .setSummaryOff(R.string.pref_popup_openkeyboard_summaryoff);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_QUICK_REPLY_KB);
            popupCat.addPreference(presetenable);

        }

        {
            final CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable
                    .setKey("pkey_popup_keyboard_style");
            presetenable.setTitle(R.string.pref_onscreen_keyboard_style);
            presetenable.setSummaryOn(R.string.pref_onscreen_keyboard_summaryon);
            presetenable
                    .setSummaryOff(R.string.pref_onscreen_keyboard_summaryoff);
            // The default comes from SenderUtils.getDefaultKeyboardStyle() and is evaluated when
            // the screen is built, not read from a SenderConfig constant.
            presetenable.setDefaultValue(SenderUtils.getDefaultKeyboardStyle());
            popupCat.addPreference(presetenable);
        }

        {
            ListPreference popupmode = new ListPreference(this);
            popupmode.setEntries(R.array.popup_window_mode_entries);
            popupmode.setEntryValues(R.array.popup_window_mode_values);
            popupmode.setKey("pkey_popup_window_mode");
            popupmode.setTitle(R.string.popup_window_mode_title);
            popupmode.setSummary(R.string.popup_window_mode_summary);
            // As with the timeout list, "0" is stored as a string and must match one of the
            // popup_window_mode_values strings to preselect an entry.
            popupmode.setDefaultValue("0");
            popupmode.setDialogTitle(R.string.popup_window_mode_title);
            popupCat.addPreference(popupmode);
        }
        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("pkey_popup_autolink");
            presetenable.setTitle(R.string.pref_bubblecontent_hyperlink_title);
            presetenable.setSummary(R.string.pref_bubblecontent_hyperlink_summary);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_POPUP_AUTOLINK);
            popupCat.addPreference(presetenable);
        }

        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("popup_backkey");
            presetenable.setTitle(R.string.popup_backkey_title);
            presetenable.setSummary(R.string.popup_backkey_summary);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_POPUP_BACKKEY);
            popupCat.addPreference(presetenable);

        }

        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("popup_confirm_deletion");
            presetenable.setTitle(R.string.popup_confirm_deletion_title);
            presetenable.setSummary(R.string.popup_confirm_deletion_summary);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_CONFIRM_DELETION);
            popupCat.addPreference(presetenable);

        }

        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable
                    .setKey("popup_deletion_detail");
            presetenable.setTitle(R.string.popup_deletion_detail_title);
            presetenable.setSummary(R.string.popup_deletion_detail_summary);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_DELETION_DETAIL);
            popupCat.addPreference(presetenable);

        }

        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("pref_popup_autorotate");
            presetenable.setTitle(R.string.pref_app_autorotate_title);
            presetenable.setSummary(R.string.pref_popup_autorotate_summary);
            // The default here is the literal false rather than a SenderConfig constant, as with
            // the text counter and smiley boxes further down, which use the literal true.
            presetenable.setDefaultValue(false);
            popupCat.addPreference(presetenable);

        }
        {
        	CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("popup_disable_keyguard");
            presetenable.setTitle(R.string.disable_keyguard_title);
            presetenable.setSummaryOn(R.string.disable_keyguard_summaryon);
            presetenable.setSummaryOff(R.string.disable_keyguard_summaryoff);
            presetenable.setDefaultValue(SenderConfig.DEFAULT_DISABLE_KEYGUARD);
            popupCat.addPreference(presetenable);        

        }
        // Only offered where the show-over-lock fix applies
        if (SenderUtils.supportsShowOverLockFix()) {
            {
                // When SenderUtils.supportsShowOverLockFix() returns false this preference is
                // never created, so nothing on this screen shows it or sets its default.
                CheckBoxPreference presetenable = new CheckBoxPreference(this);
                presetenable.setKey("popup_over_lock_fix");
                presetenable.setTitle(R.string.pref_show_over_lock_fix_title);
                presetenable.setSummary(R.string.pref_show_over_lock_fix_summary);
                presetenable.setDefaultValue(SenderConfig.DEFAULT_OVER_LOCK_FIX);
                popupCat.addPreference(presetenable);
            }
        }

        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("pref_popup_text_counter");
            presetenable.setTitle(R.string.pref_popup_text_counter);
            presetenable.setSummaryOn(R.string.pref_popup_text_counter_summary_on);
            presetenable.setSummaryOff(R.string.pref_popup_text_counter_summary_off);
            // Both the text counter and the smiley boxes default to true, so they are on until the
            // user clears them.
            presetenable.setDefaultValue(true);
            popupCat.addPreference(presetenable);
        }

        {
            CheckBoxPreference presetenable = new CheckBoxPreference(this);
            presetenable.setKey("pref_popup_smileys");
            presetenable.setTitle(R.string.pref_key_enable_smiley_title);
            presetenable.setSummary(R.string.pref_key_enable_smiley_summary);
            presetenable.setDefaultValue(true);
            popupCat.addPreference(presetenable);
        }

        // The screen is returned without being attached; onCreate passes it to
        // setPreferenceScreen.
        return prefSet;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the activity returns to the foreground, after the base onResume, onAdEvent
        // receives a type and a value that SenderConfig reads through the application context.
        onAdEvent(
                SenderConfig.getAdEventType(getApplicationContext()),
                SenderConfig.getAdEventValue(getApplicationContext()));
    }
}
