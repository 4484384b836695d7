package com.velrodex.nextsms.preference;

/**
 * The settings screens' base. onAdEvent is where the ad banner would be shown; ad services are
 * not part of this build, so it is a stand-in that shows none.
 */
public class AdPreferenceActivity extends BasePreferenceActivity {

	protected void onAdEvent(Object adSetting, Object adValue) {
	}
}
