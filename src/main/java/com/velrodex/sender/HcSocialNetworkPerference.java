/*
 * Builds the social network settings screen. Up to three categories are added, in this order: a
 * picture source list, only when SenderUtils.isBlurSocialSupported(this) is true; a show-contact
 * checkbox, only when SenderUtils.isSocialCapable() is true; and a Facebook sync category that is
 * always present. A change to the picture source is pushed at once into the ContactCache singleton
 * through the pictureSourceListener field, while the other settings have no listener on this
 * screen. onCreate and onResume follow the same pattern as the other preference screens,
 * installing the screen and reporting an ad event.
 */
package com.velrodex.sender;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.velrodex.contacts.social.sync.FBMain;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.sms.util.ContactCache;

public class HcSocialNetworkPerference extends
        AdPreferenceActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setPreferenceScreen(buildSocialNetworkScreen());
        getListView().setFadingEdgeLength(0);
    }

    private PreferenceScreen buildSocialNetworkScreen() {
        PreferenceScreen prefSet = getPreferenceManager()
                .createPreferenceScreen(this);
        // The top bar title is set even when the first category is skipped, so the screen can show
        // this title above only the contact or Facebook categories.
        setTopBarTitleRes(R.string.pref_social_network_source);
        if (SenderUtils.isBlurSocialSupported(this)) {
            PreferenceCategory blurCat = new PreferenceCategory(this);
            blurCat.setTitle(R.string.pref_social_network_source);
            prefSet.addPreference(blurCat);
            ListPreference list = new ListPreference(this);
            list.setEntries(R.array.pref_blur_social_picture_source_entries);
            list.setEntryValues(R.array.pref_blur_social_picture_source_values);
            list.setKey("pref_blur_social_network_picture_source");
            list.setTitle(R.string.pref_social_network_picture_source);
            list.setSummary(R.string.pref_social_network_picture_source_summary);
            // The default "default" is a string and must be one of the
            // pref_blur_social_picture_source_values to preselect an entry.
            list.setDefaultValue("default");
            // pictureSourceListener is an instance field initialised when the activity object is
            // constructed, so it is already non-null when onCreate reaches this line.
            list.setOnPreferenceChangeListener(pictureSourceListener);
            blurCat.addPreference(list);
        }

        if (SenderUtils.isSocialCapable()) {
            PreferenceCategory category = new PreferenceCategory(this);
            category.setTitle(R.string.pref_socialnetwork_contact_cat);
            prefSet.addPreference(category);
            CheckBoxPreference preference = new CheckBoxPreference(this);
            preference.setKey("pref_social_network_show_contact");
            preference.setTitle(R.string.pref_socialnetwork_show_contact);
            preference.setSummary(R.string.pref_socialnetwork_show_contact_summary);
            preference.setDefaultValue(SenderConfig.DEFAULT_SOCIAL_SHOW_CONTACT);
            category.addPreference(preference);
        }

        PreferenceCategory socialCat = new PreferenceCategory(this);
        socialCat.setTitle(R.string.pref_facebook_sync_title);
        prefSet.addPreference(socialCat);

        {
            CheckBoxPreference preference = new CheckBoxPreference(this);
            preference.setKey("pref_fb_use_profile_pic");
            preference.setTitle(R.string.fb_use_profile_piucture_title);
            preference.setSummaryOn(R.string.fb_use_profile_piucture_summary_on);
            preference
                    .setSummaryOff(R.string.fb_use_profile_piucture_summary_off);
            preference.setDefaultValue(false);
            socialCat.addPreference(preference);
        }

        {
            CheckBoxPreference preference = new CheckBoxPreference(this);
            preference.setKey("pref_fb_crop_pic");
            preference.setTitle(R.string.fb_crop_piuctures_title);
            preference.setSummaryOn(R.string.fb_crop_piuctures_summary_on);
            preference.setSummaryOff(R.string.fb_crop_piuctures_summary_off);
            preference.setDefaultValue(true);
            socialCat.addPreference(preference);
        }

        {
            // This entry has no key and only carries an Intent for FBMain, so it stores no value;
            // its single action comes from that Intent.
            IndicatorPreference fbPreference = new IndicatorPreference(this);
            fbPreference.setTitle(R.string.fb_title_description);
            fbPreference.setIntent(new Intent(getApplicationContext(),
                    FBMain.class));
            socialCat.addPreference(fbPreference);
        }

        return prefSet;
    }

    /**
     * Keeps ContactCache in step with the setting: newValue is the chosen entry value, converted
     * with toString() and handed to the shared instance as soon as the user picks it.
     */
    OnPreferenceChangeListener pictureSourceListener = new OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ContactCache.getInstance().setPictureSource(newValue.toString());
            // Returning true accepts the change, so the list keeps the new value.
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        onAdEvent(
                SenderConfig.getAdEventType(getApplicationContext()),
                SenderConfig.getAdEventValue(getApplicationContext()));
    }
}
