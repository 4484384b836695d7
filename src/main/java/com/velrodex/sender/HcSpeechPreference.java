/*
 * Builds the speech settings screen and keeps the Chinese speech controls in step with their
 * master switch. A general speech category always holds language, rate and a media volume control,
 * plus an Android TTS checkbox when TTS or social support is reported. When Chinese speech is
 * available, a second category is added whose five sub-settings are held in fields, so
 * setChineseSpeechEnabled can enable or disable them together, both when the screen is built and
 * whenever the master checkbox changes. The activity itself is the change listener for the four
 * Chinese list preferences, and it rewrites each one's summary to the chosen entry's label.
 */
package com.velrodex.sender;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;

import com.velrodex.common.SpeechPluginManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.preference.VolumePreference;

/**
 * Acts as its own OnPreferenceChangeListener; only the four Chinese list preferences are
 * registered with it.
 */
public class HcSpeechPreference extends
        AdPreferenceActivity implements OnPreferenceChangeListener {
    /**
     * These five fields stay null unless the Chinese speech category is built, and
     * setChineseSpeechEnabled needs all of them to be set.
     */
    ListPreference asrRatePreference;
    ListPreference ttsRolePreference;
    ListPreference ttsSpeedPreference;
    ListPreference ttsVolumePreference;
    CheckBoxPreference ttsMusicPreference;

    @Override
    protected void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setPreferenceScreen(buildSpeechScreen());
        getListView().setFadingEdgeLength(0);
    }

    private PreferenceScreen buildSpeechScreen() {
        PreferenceScreen prefSet = getPreferenceManager()
                .createPreferenceScreen(this);
        setTopBarTitleRes(R.string.pref_speech_cat_title);
        {
            PreferenceCategory speechCat = new PreferenceCategory(this);
            speechCat.setTitle(R.string.pref_speech_cat_title);
            prefSet.addPreference(speechCat);

            // The Android TTS switch is shown when either capability check passes.
            if (SenderUtils.isTtsCapable() || SenderUtils.isSocialCapable()) {
                CheckBoxPreference useAndroidTTS = new CheckBoxPreference(this);
                useAndroidTTS.setKey(SenderConfig.PREF_KEY_USE_ANDROID_TTS);
                useAndroidTTS.setTitle(R.string.use_android_tts_title);
                useAndroidTTS.setSummaryOn(R.string.use_android_tts_summaryon);
                useAndroidTTS.setSummaryOff(R.string.use_android_tts_summaryoff);
                useAndroidTTS
                        .setDefaultValue(SenderConfig.DEFAULT_USE_ANDROID_TTS);
                speechCat.addPreference(useAndroidTTS);
            }

            ListPreference language = new ListPreference(this);
            language.setEntries(R.array.language_entries);
            language.setEntryValues(R.array.language_values);
            language.setKey("pkey_speech_language");
            language.setTitle(R.string.pref_speech_language_title);
            language.setSummary(R.string.pref_speech_language_summary);
            // The language default "en" and the rate default "140" are stored as strings,
            // matching the list values.
            language.setDefaultValue("en");
            language.setDialogTitle(R.string.pref_speech_language_title);
            speechCat.addPreference(language);

            ListPreference rate = new ListPreference(this);
            rate.setEntries(R.array.rate_entries);
            rate.setEntryValues(R.array.rate_values);
            rate.setKey("pkey_speech_rate");
            rate.setTitle(R.string.pref_speech_rate_title);
            rate.setSummary(R.string.pref_speech_rate_summary);
            rate.setDefaultValue("140");
            rate.setDialogTitle(R.string.pref_speech_rate_title);
            speechCat.addPreference(rate);

            // Built with a null attribute set because it is created in code, not inflated from a
            // layout.
            VolumePreference volume = new VolumePreference(this, null);
            volume.setKey("media_volume");
            volume.setTitle(R.string.pref_media_volume_title);
            volume.setSummary(R.string.pref_media_volume_summary);
            volume.setDialogTitle(R.string.pref_media_volume_title);
            // Not persisted: the level belongs to the stream chosen below, so no value is saved
            // under media_volume.
            volume.setPersistent(false);
            // STREAM_MUSIC is the audio stream whose volume this control adjusts.
            volume.setStreamType(AudioManager.STREAM_MUSIC);
            speechCat.addPreference(volume);

        }
        // The whole Chinese category, and with it the five fields, is created only when
        // SenderUtils.isChineseSpeechAvailable returns true for the application context.
        if (SenderUtils.isChineseSpeechAvailable(getApplicationContext())) {
            PreferenceCategory chineseSpeechCat = new PreferenceCategory(this);
            chineseSpeechCat.setTitle(R.string.pref_chinese_speech_cat_title);
            prefSet.addPreference(chineseSpeechCat);

            CheckBoxPreference useChineseSpeech = new CheckBoxPreference(this);
            useChineseSpeech
                    .setKey(SenderConfig.PREF_KEY_USE_CHINESE_SPEECH);
            useChineseSpeech.setTitle(R.string.use_chinese_speech_title);
            useChineseSpeech.setSummary(R.string.use_chinese_speech_summary);
            useChineseSpeech.setDefaultValue(SenderConfig.DEFAULT_USE_CHINESE_SPEECH);
            // This anonymous listener is separate from the activity's own listener because it
            // toggles the sub-settings instead of updating a summary.
            useChineseSpeech.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,
                        Object newValue) {
                    // newValue is the new checked state as a Boolean; unchecking takes the else
                    // branch and disables the sub-settings.
                    if (((Boolean) newValue).booleanValue()) {
                        // Prompt for the speech plugin when it is not installed yet
                        if (!SpeechPluginManager.getInstance(
                                getApplicationContext()).isPluginInstalled()) {
                            SpeechPluginManager
                                    .showDownloadPrompt(HcSpeechPreference.this);

                        }
                        // The sub-settings are enabled even when the plugin is missing and the
                        // download prompt has just been shown.
                        setChineseSpeechEnabled(true);
                    } else {
                        setChineseSpeechEnabled(false);
                    }
                    // Returning true lets the checkbox keep its new state in either branch.
                    return true;
                }
            });

            asrRatePreference = new ListPreference(this);
            asrRatePreference.setEntries(R.array.chinese_asr_rate_entries);
            asrRatePreference.setEntryValues(R.array.chinese_asr_rate_values);
            asrRatePreference.setKey(SenderConfig.PREF_KEY_CHINESE_ASR_RATE);
            asrRatePreference
                    .setTitle(R.string.chinese_recogize_sampling_rate_title);
            asrRatePreference.setDefaultValue(SenderConfig.DEFAULT_CHINESE_ASR_RATE);
            asrRatePreference
                    .setDialogTitle(R.string.chinese_recogize_sampling_rate_title);
            // Sends changes to this activity's onPreferenceChange, which refreshes the summary;
            // the role, speed and volume lists are wired the same way.
            asrRatePreference.setOnPreferenceChangeListener(this);

            ttsRolePreference = new ListPreference(this);
            ttsRolePreference.setEntries(R.array.chinese_tts_role_entries);
            ttsRolePreference.setEntryValues(R.array.chinese_tts_role_values);
            ttsRolePreference.setKey(SenderConfig.PREF_KEY_CHINESE_TTS_ROLE);
            ttsRolePreference.setTitle(R.string.chinese_tts_role_title);
            ttsRolePreference.setDefaultValue(SenderConfig.DEFAULT_CHINESE_TTS_ROLE);
            ttsRolePreference.setDialogTitle(R.string.chinese_tts_role_title);
            ttsRolePreference.setOnPreferenceChangeListener(this);

            ttsSpeedPreference = new ListPreference(this);
            ttsSpeedPreference.setEntries(R.array.chinese_tts_speed_entries);
            ttsSpeedPreference.setEntryValues(R.array.chinese_tts_speed_values);
            ttsSpeedPreference.setKey(SenderConfig.PREF_KEY_CHINESE_TTS_SPEED);
            ttsSpeedPreference.setTitle(R.string.chinese_tts_speed_title);
            ttsSpeedPreference.setDefaultValue(SenderConfig.DEFAULT_CHINESE_TTS_SPEED);
            ttsSpeedPreference.setDialogTitle(R.string.chinese_tts_speed_title);
            ttsSpeedPreference.setOnPreferenceChangeListener(this);

            ttsVolumePreference = new ListPreference(this);
            ttsVolumePreference.setEntries(R.array.chinese_tts_volume_entries);
            ttsVolumePreference
                    .setEntryValues(R.array.chinese_tts_volume_values);
            ttsVolumePreference.setKey(SenderConfig.PREF_KEY_CHINESE_TTS_VOLUME);
            ttsVolumePreference.setTitle(R.string.chinese_tts_volume_title);
            ttsVolumePreference.setDefaultValue(SenderConfig.DEFAULT_CHINESE_TTS_VOLUME);
            ttsVolumePreference.setDialogTitle(R.string.chinese_tts_volume_title);
            ttsVolumePreference.setOnPreferenceChangeListener(this);

            ttsMusicPreference = new CheckBoxPreference(this);
            ttsMusicPreference.setKey(SenderConfig.PREF_KEY_CHINESE_TTS_MUSIC);
            ttsMusicPreference.setTitle(R.string.chinese_tts_music_title);
            ttsMusicPreference.setSummaryOn(R.string.chinese_tts_music_summaryon);
            ttsMusicPreference
                    .setSummaryOff(R.string.chinese_tts_music_summaryoff);
            // The music checkbox gets no change listener, because its on and off summaries already
            // follow its state.
            ttsMusicPreference.setDefaultValue(SenderConfig.DEFAULT_CHINESE_TTS_MUSIC);

            // All six preferences are added only after they are configured, and the summaries
            // below are set only after they are added.
            chineseSpeechCat.addPreference(useChineseSpeech);
            chineseSpeechCat.addPreference(asrRatePreference);
            chineseSpeechCat.addPreference(ttsRolePreference);
            chineseSpeechCat.addPreference(ttsSpeedPreference);
            chineseSpeechCat.addPreference(ttsVolumePreference);
            chineseSpeechCat.addPreference(ttsMusicPreference);

            // Initial summaries show the labels of the currently selected entries; setting them
            // after addPreference lets each list have its stored or default value applied first.
            asrRatePreference.setSummary(asrRatePreference.getEntry());
            ttsRolePreference.setSummary(ttsRolePreference.getEntry());
            ttsSpeedPreference.setSummary(ttsSpeedPreference.getEntry());
            ttsVolumePreference.setSummary(ttsVolumePreference.getEntry());

            // The sub-settings start enabled or disabled according to the stored master setting
            // read through SenderConfig, which matches what the checkbox listener does on later
            // changes.
            boolean enable = SenderConfig.isChineseSpeechEnabled(getApplicationContext());
            setChineseSpeechEnabled(enable);

        }
        return prefSet;
    }

    /**
     * Applies one enabled state to all five Chinese sub-settings; it is called only inside the
     * Chinese branch of buildSpeechScreen and from the master checkbox listener, both after the
     * fields are assigned.
     */
    final void setChineseSpeechEnabled(boolean enable) {
        asrRatePreference.setEnabled(enable);
        ttsRolePreference.setEnabled(enable);
        ttsSpeedPreference.setEnabled(enable);
        ttsVolumePreference.setEnabled(enable);
        ttsMusicPreference.setEnabled(enable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        onAdEvent(
                SenderConfig.getAdEventType(getApplicationContext()),
                SenderConfig.getAdEventValue(getApplicationContext()));
    }

    /**
     * Finds the position of newValue among the list's entry values and shows the label at the same
     * position in entries. For example, if the values were {"a","b"} and newValue were "b", index
     * would be 1 and the summary would become entries[1]. The listener runs before the new value
     * is stored, so getEntry() would still return the old label here. Non-list preferences pass
     * straight through.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Show the chosen entry as the list's summary
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            CharSequence[] entries = list.getEntries();
            int index = list.findIndexOfValue((String) newValue);
            list.setSummary(entries[index]);
        }
        // Returning true accepts every change, so the value is stored after the summary has been
        // updated.
        return true;
    }
}
