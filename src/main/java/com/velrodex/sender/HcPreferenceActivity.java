/*
 * Top-level settings hub that lists entries, each opening a settings activity through its intent.
 * A static reference to the live instance is kept from onCreate to onDestroy and handed out by
 * getInstance. The activity also listens to the shared preferences from ReceivedTimestampColumns:
 * a change to a skin key reapplies the skin to the list after a one-second delay. The listener is
 * registered in onCreate and removed in onDestroy, and both calls must pass the same listener
 * object.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.CustomButtonPreference;
import com.velrodex.nextsms.views.HcEditTextPreference;

import java.util.Locale;

public class HcPreferenceActivity extends AdPreferenceActivity implements
		OnSharedPreferenceChangeListener {
	private CheckBoxPreference enableCheckBox = null;

	/**
	 * Set in onCreate and cleared in onDestroy; if a second instance is created, it overwrites the
	 * first, and destroying either one nulls the field.
	 */
	private static HcPreferenceActivity mInstance = null;

	HcEditTextPreference personalSignaturePref = null;

	private CustomButtonPreference customButtonPref = null;
	private String themeType;
	private CheckBoxPreference secondCheckBox = null;

	private OnPreferenceClickListener preferenceClickListener = new OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			ReceivedTimestampColumns.handlePreferenceClick(HcPreferenceActivity.this);
			return true;
		}

	};

	/**
	 * Static helpers so other code can listen to the same preferences store; a listener must be
	 * unregistered with the same object it was registered with.
	 */
	public static void registerPrefListener(Context ctx,
			OnSharedPreferenceChangeListener listener) {
		SharedPreferences pm = ReceivedTimestampColumns.getPreferences(ctx);
		pm.registerOnSharedPreferenceChangeListener(listener);
	}

	public static void unregisterPrefListener(Context ctx,
			OnSharedPreferenceChangeListener listener) {

		SharedPreferences pm = ReceivedTimestampColumns.getPreferences(ctx);
		pm.unregisterOnSharedPreferenceChangeListener(listener);
	}

	private Locale locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setHeaderTitle(R.string.menu_preferences);

		ListView listView = getListView();
		listView.setFadingEdgeLength(0);

		// The screen is built before the theme type and locale are read, so buildScreen cannot
		// depend on those fields.
		setPreferenceScreen(buildScreen());
		SharedPreferences pm = ReceivedTimestampColumns.getPreferences(this);
		themeType = pm.getString("pkey_theme_type", "light");
		locale = ReceivedTimestampColumns.getLocale(this);
		// Paired with the unregister call in onDestroy.
		registerPrefListener(this, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Adds one entry per settings area, each carrying an intent to its activity and an indicator
	 * resource.
	 */
	private PreferenceScreen buildScreen() {

		PreferenceScreen preferenceScreen = getPreferenceManager()
				.createPreferenceScreen(this);

		setHeaderTitle(R.string.menu_preferences);

		IndicatorPreference receiveCat = new IndicatorPreference(this);
		receiveCat.setShowIndicator(false);
		receiveCat.setTitle(R.string.pref_app_cat_title);
		receiveCat.setIndicatorResource(R.string.dr_ic_setting_app);
		receiveCat.setIntent(new Intent(getApplicationContext(),
				HcApplicationSettingPreference.class));

		preferenceScreen.addPreference(receiveCat);

		IndicatorPreference customLookPrefrence = new IndicatorPreference(this);
		customLookPrefrence.setShowIndicator(false);
		customLookPrefrence.setIndicatorResource(R.string.dr_ic_setting_custom);

		customLookPrefrence.setTitle(R.string.pref_custom_look);

		customLookPrefrence.setIntent(new Intent(getApplicationContext(),
				HcCustomLookPrefrence.class));
		preferenceScreen.addPreference(customLookPrefrence);

		IndicatorPreference notificationPreference = new IndicatorPreference(
				this);
		notificationPreference.setShowIndicator(false);
		notificationPreference.setTitle(R.string.pref_notif_cat);
		notificationPreference.setIndicatorResource(R.string.dr_ic_setting_music);
		notificationPreference.setIntent(new Intent(getApplicationContext(),
				NotificationSettingPreference.class));

		preferenceScreen.addPreference(notificationPreference);

		IndicatorPreference sendSmsSettingPreference = new IndicatorPreference(
				this);
		sendSmsSettingPreference.setShowIndicator(false);
		sendSmsSettingPreference
				.setTitle(R.string.pref_send_message_settings_title);
		sendSmsSettingPreference.setIndicatorResource(R.string.dr_ic_setting_send);
		sendSmsSettingPreference.setIntent(new Intent(getApplicationContext(),
				HcSendSmsSettingPreference.class));

		preferenceScreen.addPreference(sendSmsSettingPreference);

		IndicatorPreference receiveSmsPrefrence = new IndicatorPreference(this);
		receiveSmsPrefrence.setShowIndicator(false);
		// Style 20 is applied only when the default locale's language is not zh, ko or fr; a null
		// locale keeps the style.
		boolean status = true;
		Locale sLocale = Locale.getDefault();
		if (sLocale != null) {
			String lan = sLocale.getLanguage();
			if ("zh".equalsIgnoreCase(lan) || "ko".equalsIgnoreCase(lan)
					|| "fr".equalsIgnoreCase(lan))
				status = false;
		}
		if (status)
			receiveSmsPrefrence.setIndicatorStyle(20);
		receiveSmsPrefrence.setTitle(R.string.pref_receive_message_settings_title);
		receiveSmsPrefrence.setIndicatorResource(R.string.dr_ic_setting_receive);
		receiveSmsPrefrence.setIntent(new Intent(this,
				HcMessageAutoRetrievePreference.class));

		preferenceScreen.addPreference(receiveSmsPrefrence);

		IndicatorPreference securityPref = new IndicatorPreference(this);
		securityPref.setShowIndicator(false);
		securityPref.setTitle(R.string.pref_security_title);
		securityPref.setIndicatorResource(R.string.dr_ic_setting_security);
		securityPref.setIntent(new Intent(this, HcSecurityPreference.class));

		preferenceScreen.addPreference(securityPref);

		// The social network entry appears when the feature is enabled or available, and is
		// skipped otherwise.
		if (ReceivedTimestampColumns.isSocialNetworkEnabled(this)
				|| ReceivedTimestampColumns.isSocialNetworkAvailable()) {
			IndicatorPreference socialNetworkPref = new IndicatorPreference(
					this);
			socialNetworkPref.setShowIndicator(false);
			socialNetworkPref.setTitle(R.string.pref_social_network);
			socialNetworkPref.setIndicatorResource(R.string.dr_ic_setting_social);
			socialNetworkPref.setIntent(new Intent(this,
					HcSocialNetworkPerference.class));

			preferenceScreen.addPreference(socialNetworkPref);
		}

		IndicatorPreference speechpreference = new IndicatorPreference(this);
		speechpreference.setShowIndicator(false);
		speechpreference.setIndicatorResource(R.string.dr_ic_setting_speech);
		speechpreference.setTitle(R.string.pref_speech_cat_title);
		speechpreference.setIntent(new Intent(getApplicationContext(),
				HcSpeechPreference.class));
		preferenceScreen.addPreference(speechpreference);

		IndicatorPreference speekPref = new IndicatorPreference(this);
		speekPref.setShowIndicator(false);
		speekPref.setIndicatorResource(R.string.dr_ic_setting_talk);
		speekPref.setTitle(R.string.pref_hc_talk_title);
		speekPref.setIntent(new Intent(getApplicationContext(),
				HcTalkPreference.class));

		preferenceScreen.addPreference(speekPref);

		return preferenceScreen;
	}

	public void onThemeChanged() {
	}

	/**
	 * Returns null when no instance is alive.
	 */
	public static HcPreferenceActivity getInstance() {
		return mInstance;

	}

	@Override
	protected void onDestroy() {
		mInstance = null;
		super.onDestroy();
		// Unregisters after super.onDestroy, using the same object that onCreate registered.
		unregisterPrefListener(this, this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// A null key carries nothing to match against the skin keys, so it is ignored.
		if (key == null)
			return;
		// Either skin key, matched ignoring case, triggers the refresh; other keys are ignored.
		if (key.equalsIgnoreCase("skin_type")
				|| key.equalsIgnoreCase(SenderConfig.PREF_SKIN)) {
			// The Handler uses the looper of the thread delivering the callback, and the refresh
			// runs 1000 ms later.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setViewSkin();
					// Invalidating the list makes existing rows redraw with the new skin, and the
					// divider and selector are reloaded by name.
					getListView().invalidateViews();

					getListView().setDivider(getDrawable("divider"));
					getListView().setSelector(getDrawable("list_selector"));
				}
			}, 1000);
		}

	}
}
