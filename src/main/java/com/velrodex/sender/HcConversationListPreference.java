/*
 * Builds the conversation list settings screen in code, following the same flow as the bubble
 * settings. onCreate installs a screen from buildScreen. The reset item's listener leads to
 * resetPreferences, which clears the conversation color and background keys and rebuilds the
 * screen. onActivityResult turns a picture pick into a crop request and then stores the cropped
 * picture. Most keys and defaults come from BubbleStyles constants.
 */
package com.velrodex.sender;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.ListView;

import com.velrodex.common.Logger;
import com.velrodex.preference.BasePreferenceActivity;
import com.velrodex.preference.HcCheckBoxPreference;
import com.velrodex.sms.ui.ColorPreference;
import com.velrodex.sms.ui.ComposeLauncher;

public class HcConversationListPreference extends BasePreferenceActivity {

	private Preference.OnPreferenceClickListener picClickListener = new ConversationPicClickListener(
			this);
	private Preference.OnPreferenceClickListener resetClickListener = new ConversationResetClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the no-title request precede super.onCreate, since window features can
		// only be requested before content is added.
		BubblePrefUtils.applyTheme(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setPreferenceScreen(buildScreen());
		ListView listView = getListView();
		listView.setFadingEdgeLength(0);

	}

	/**
	 * Builds a fresh hierarchy on each call. It holds a general category with option A, the reset
	 * item and the message counter toggle, then four conversation colors, then the custom
	 * background section. Unlike the bubble screen, nothing here depends on a stored style.
	 */
	private PreferenceScreen buildScreen() {
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(
				this);

		int themeColor = BubblePrefUtils.getThemeColor(this);
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(2131231257);
		ps.addPreference(category);

		HcCheckBoxPreference optionA = new HcCheckBoxPreference(this);
		optionA.setKey(BubbleStyles.KEY_CONV_OPTION_A);
		optionA.setTitle(2131231259);
		optionA.setSummary(2131231260);
		optionA.setDefaultValue(BubbleStyles.DEFAULT_CONV_OPTION_A);
		category.addPreference(optionA);

		Preference item = new Preference(this);
		item.setTitle(2131231207);
		item.setSummary(2131231208);
		// The reset item has no key; clicking it goes to resetClickListener.
		item.setOnPreferenceClickListener(resetClickListener);
		category.addPreference(item);

		HcCheckBoxPreference counter = new HcCheckBoxPreference(this);
		// This key is a literal rather than a BubbleStyles constant, and resetPreferences does not
		// remove it.
		counter.setKey("pref_show_threadmessages_counter");
		counter.setTitle(2131231402);
		counter.setSummaryOff(2131231404);
		counter.setSummaryOn(2131231403);
		counter.setDefaultValue(true);
		category.addPreference(counter);

		PreferenceCategory colorCategory = new PreferenceCategory(this);
		colorCategory.setTitle(2131231261);
		ps.addPreference(colorCategory);

		ColorPreference color1 = new ColorPreference(this);
		color1.setKey(BubbleStyles.KEY_CONV_COLOR_1);
		color1.setTitle(2131231262);
		color1.setSummary(2131231263);
		color1.setDefaultValue(BubbleStyles.DEFAULT_CONV_COLOR_1);
		color1.setThemeColor(themeColor);
		colorCategory.addPreference(color1);

		ColorPreference color2 = new ColorPreference(this);
		color2.setKey(BubbleStyles.KEY_CONV_COLOR_2);
		color2.setTitle(2131231264);
		color2.setSummary(2131231265);
		color2.setDefaultValue(BubbleStyles.DEFAULT_CONV_COLOR_2);
		color2.setThemeColor(themeColor);
		colorCategory.addPreference(color2);

		ColorPreference color3 = new ColorPreference(this);
		color3.setKey(BubbleStyles.KEY_CONV_COLOR_3);
		color3.setTitle(2131231266);
		color3.setSummary(2131231267);
		color3.setDefaultValue(BubbleStyles.DEFAULT_CONV_COLOR_3);
		color3.setThemeColor(themeColor);
		colorCategory.addPreference(color3);

		ColorPreference color4 = new ColorPreference(this);
		color4.setKey(BubbleStyles.KEY_CONV_COLOR_4);
		color4.setTitle(2131231311);
		color4.setSummary(2131231312);
		color4.setDefaultValue(BubbleStyles.DEFAULT_CONV_COLOR_4);
		color4.setThemeColor(themeColor);
		colorCategory.addPreference(color4);

		PreferenceCategory customCategory = new PreferenceCategory(this);
		customCategory.setTitle(2131231103);
		ps.addPreference(customCategory);

		HcCheckBoxPreference userPic = new HcCheckBoxPreference(this);
		userPic.setKey(BubbleStyles.KEY_CONV_PIC_USE);
		userPic.setTitle(2131231104);
		userPic.setSummary(2131231105);
		userPic.setDefaultValue(BubbleStyles.DEFAULT_CONV_PIC_USE);
		customCategory.addPreference(userPic);

		Preference setPic = new Preference(this);
		setPic.setTitle(2131231106);
		setPic.setSummary(2131231107);

		// setPic has no key and persists nothing; picClickListener supplies its only behavior.
		setPic.setOnPreferenceClickListener(picClickListener);
		customCategory.addPreference(setPic);

		ColorPreference bgColor = new ColorPreference(this);
		bgColor.setKey(BubbleStyles.KEY_CONV_BG_COLOR);
		bgColor.setTitle(2131231110);
		bgColor.setSummary(2131231111);
		bgColor.setDefaultValue(BubbleStyles.DEFAULT_CONV_BG_COLOR);
		bgColor.setThemeColor(themeColor);
		customCategory.addPreference(bgColor);

		return ps;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// picture picked: hand it on to cropping
		if (requestCode == 8318) {
			// A result of 0 is RESULT_CANCELED, so a cancelled pick returns before
			// super.onActivityResult is called.
			if (resultCode == 0)
				return;
			Logger.d("result code", Integer.toString(resultCode));
			Logger.d("pref", "select pic return");
			Logger.d("pref uri", intent.getData().toString());
			ComposeLauncher.cropConversationBackground(this, intent.getData(),
					8319, false, true);
			Logger.d("pref end", "");
		}
		// cropped picture returned: store it
		if (requestCode == 8319) {
			// A crop result other than RESULT_OK stores nothing.
			if (resultCode == Activity.RESULT_OK) {
				Logger.d("crop over", "save  small");
				BubblePrefUtils.saveSmallPicFromStore(this);

				Logger.d("crop over", "save  small over");

			}

		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Removes only the four color keys, the picture toggle and the background color. It commits
	 * before rebuilding so the new preferences show their defaults. Option A and the message
	 * counter keep their stored values across a reset.
	 */
	final void resetPreferences() {

		SharedPreferences.Editor prefs = BubblePrefUtils.getPrefs(this).edit();

		prefs.remove(BubbleStyles.KEY_CONV_COLOR_1);
		prefs.remove(BubbleStyles.KEY_CONV_COLOR_2);
		prefs.remove(BubbleStyles.KEY_CONV_COLOR_3);
		prefs.remove(BubbleStyles.KEY_CONV_COLOR_4);
		prefs.remove(BubbleStyles.KEY_CONV_PIC_USE);
		prefs.remove(BubbleStyles.KEY_CONV_BG_COLOR);

		prefs.commit();
		setPreferenceScreen(buildScreen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume so style changes made elsewhere show when the user returns.
		applyStyle(BubbleStyles.getPrimaryStyle(getApplicationContext()), BubbleStyles
				.getSecondaryStyle(getApplicationContext()));
	}

}
