/*
 * Builds the bubble display settings screen. It covers all conversations, or a single contact or
 * number when the launching intent carries a "suffix" extra. onCreate resolves a display name for
 * the suffix and puts it in the title. createPreferenceScreen then appends "_" and the suffix to
 * the keys of the date and slideshow options, so each suffix stores its own values. The options
 * with fixed keys, including the editor category, are added only when there is no suffix. onResume
 * forwards the configured ad event each time the screen returns to the foreground.
 */
package com.velrodex.sender;

import android.os.Bundle;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.sms.SmsMmsHelper;

public class HcOtherBubblePreference extends AdPreferenceActivity {
    PreferenceCategory contentCategory = null;
    PreferenceCategory hyperlinkCategory = null;
    PreferenceCategory showNameCategory = null;
    PreferenceCategory transpositionCategory = null;

    /**
     * Null or empty means the global screen; any other value scopes the per-bubble keys to it.
     */
    private String suffix = null;

    private String bubbleName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        suffix = getIntent().getStringExtra("suffix");

        if (suffix != null) {
            // The name is looked up through the contact badge for the suffix. For an empty suffix
            // it is still looked up but never shown.
            bubbleName =SmsMmsHelper.getContactName(this,SmsMmsHelper.getContactBadge(this, suffix), suffix) ;
        }
        StringBuffer sfbuff = new StringBuffer();
        sfbuff.append("Other Bubble Setting");
        if (suffix != null && !"".equals(suffix)) {
            sfbuff.append("-");

            // With suffix "5551234", the title is "Other Bubble Setting-5551234" when the name
            // equals the suffix, and "Other Bubble Setting-Home(5551234)" when the name is "Home".
            if (suffix.equalsIgnoreCase(bubbleName))// no name number =
            // suffix
            {
                sfbuff.append(bubbleName);
            } else {
                sfbuff.append(bubbleName + "(" + suffix + ")");
            }
        }

        setTitle(sfbuff.toString());
        super.onCreate(savedInstanceState);

        setPreferenceScreen(createPreferenceScreen());
        getListView().setFadingEdgeLength(0);
    }

    private PreferenceScreen createPreferenceScreen() {
        // For suffix "5551234", tempSuffix is "_5551234", so the date key becomes
        // "pkey_bubble_showdate_5551234". Without a suffix the plain keys are used.
        String tempSuffix = "";
        if (suffix != null && !"".equals(suffix))
            tempSuffix = "_" + suffix;
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory contentCategory = new PreferenceCategory(this);
        contentCategory.setTitle(R.string.pref_bubblecontent_cat_title);
        setHeaderTitle(R.string.pref_bubblecontent_cat_title);
        preferenceScreen.addPreference(contentCategory);

        CheckBoxPreference bubbleshowdate = new CheckBoxPreference(this);
        bubbleshowdate.setKey("pkey_bubble_showdate" + tempSuffix);
        bubbleshowdate.setTitle(R.string.pref_bubble_showdate_title);
        bubbleshowdate
                .setSummaryOn(R.string.pref_bubble_showdate_summaryon);
        bubbleshowdate
                .setSummaryOff(R.string.pref_bubble_showdate_summaryoff);
        // The same default is passed whether or not a suffix is set, because SenderConfig is
        // called here with a null second argument.
        bubbleshowdate
                .setDefaultValue(SenderConfig.getBubbleShowDateDefault(
                        getApplicationContext(), null));
        contentCategory.addPreference(bubbleshowdate);

        ListPreference flatslideshow = new ListPreference(this);
        flatslideshow
                .setKey("show_as_flatslideshow1" + tempSuffix);
        flatslideshow.setTitle(R.string.show_as_flatslideshow_title);
        flatslideshow.setSummary(R.string.show_as_flatslideshow_summaryon);
        flatslideshow.setEntries(R.array.pref_greek_mode_entries);
        flatslideshow.setEntryValues(R.array.pref_greek_mode_values);
        // The flat slideshow default is likewise fetched with a null second argument, so it does
        // not depend on the suffix.
        flatslideshow.setDefaultValue(SenderConfig.getFlatSlideshowDefault(this, null));
        contentCategory.addPreference(flatslideshow);

        // settings shown only without a suffix
        if (suffix == null || "".equals(suffix)) {
            CheckBoxPreference hyperLink = new CheckBoxPreference(this);
            hyperLink.setKey("pkey_bubble_hyperlink");
            hyperLink.setTitle(R.string.pref_bubblecontent_hyperlink_title);
            hyperLink.setSummary(R.string.pref_bubblecontent_hyperlink_summary);
            hyperLink.setDefaultValue(true);
            contentCategory.addPreference(hyperLink);

            CheckBoxPreference showname = new CheckBoxPreference(this);
            showname.setKey("pkey_bubble_showname");
            showname.setTitle(R.string.pref_bubble_showname_title);
            showname.setSummaryOn(R.string.pref_bubble_showname_summaryon);
            showname.setSummaryOff(R.string.pref_bubble_showname_summaryoff);
            showname.setDefaultValue(SenderConfig.BUBBLE_SHOW_NAME_DEFAULT);

            contentCategory.addPreference(showname);

            CheckBoxPreference showearier = new CheckBoxPreference(this);
            showearier.setKey("enable_show_earier");
            showearier.setTitle(R.string.show_earier_title);
            showearier.setSummaryOn(R.string.show_earier_summaryon);
            showearier.setSummaryOff(R.string.show_earier_summaryoff);
            showearier.setDefaultValue(true);

            contentCategory.addPreference(showearier);

            CheckBoxPreference transposition = new CheckBoxPreference(this);
            transposition.setKey("bubble_transposition");
            transposition.setTitle(R.string.bubble_transposition_title);
            transposition.setSummaryOn(R.string.bubble_transposition_summaryon);
            transposition
                    .setSummaryOff(R.string.bubble_transposition_summaryoff);
            transposition.setDefaultValue(false);

            contentCategory.addPreference(transposition);

            //edit content section
            PreferenceCategory editorCategory = new PreferenceCategory(this);
            editorCategory.setTitle(R.string.pref_send_editor_category_title);
            preferenceScreen.addPreference(editorCategory);

            CheckBoxPreference startInitialLines = new CheckBoxPreference(this);
            startInitialLines.setKey(SenderConfig.EDITOR_INITIAL_LINES_KEY);
            startInitialLines.setTitle(R.string.pref_send_editor_initial_lines_title);
            startInitialLines.setSummaryOn(R.string.pref_send_editor_initial_lines_summary_on);
            startInitialLines.setSummaryOff(R.string.pref_send_editor_initial_lines_summary_off);
            startInitialLines.setDefaultValue(SenderConfig.EDITOR_INITIAL_LINES_DEFAULT);

            editorCategory.addPreference(startInitialLines);

        }
        return preferenceScreen;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and passes the ad event type and value from SenderConfig to the
        // base activity's onAdEvent.
        onAdEvent(SenderConfig.getAdEventType(getApplicationContext()),
                SenderConfig.getAdEventValue(getApplicationContext()));
    }

}
