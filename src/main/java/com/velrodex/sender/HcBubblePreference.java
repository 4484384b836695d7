/*
 * Builds the chat-bubble settings screen in code and responds to its actions. onCreate applies a
 * theme, drops the title bar and installs the screen from buildScreen, which reads the stored
 * theme style to decide which color sections appear. The reset item and the picture item hand
 * their clicks to listener objects built with this activity. resetPreferences clears the bubble
 * keys and rebuilds the screen. onActivityResult chains a picture pick into a crop request and
 * then saves the cropped result. onResume reapplies the primary and secondary styles each time the
 * screen comes back.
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

public class HcBubblePreference extends BasePreferenceActivity {

	/**
	 * Holds the two bubble color pickers for the velrodex, iphone or android style. It is assigned
	 * only in the matching branch of buildScreen, so after the first build it stays null when the
	 * stored style is none of these.
	 */
	PreferenceCategory recBubbleCategory = null;
	/**
	 * Assigned by buildScreen for every style except android, which builds its own local font
	 * category instead.
	 */
	PreferenceCategory fontColorCategory = null;
	/**
	 * The received and sent gradient categories are assigned only in the fallback branch of
	 * buildScreen, used when the stored style matches none of the named ones.
	 */
	PreferenceCategory recGradCategory = null;
	PreferenceCategory sendGradCategory = null;

	/**
	 * Each listener is created once per activity instance with this activity passed in.
	 * buildScreen reuses the same objects every time it runs, including the rebuild after a reset.
	 */
	private Preference.OnPreferenceClickListener picClickListener = new BubblePicClickListener(
			this);
	private Preference.OnPreferenceChangeListener gradChangeListener = new BubbleGradChangeListener(
			this);
	private Preference.OnPreferenceClickListener resetClickListener = new BubbleResetClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the no-title request come before super.onCreate because Android accepts
		// window feature requests only before content is added to the window.
		BubblePrefUtils.applyTheme(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// resetPreferences installs a fresh screen the same way, replacing this one.
		setPreferenceScreen(buildScreen());
		ListView listView = getListView();
		// A fading edge length of 0 turns off the fade drawn at the list's top and bottom edges.
		listView.setFadingEdgeLength(0);

	}

	/**
	 * Assembles a new preference hierarchy on each call. The general category is always present.
	 * One color section is then chosen from the stored style, compared without regard to case. A
	 * shared font color category follows for any style but android, and the custom background and
	 * misc categories close the screen. Each preference shows its default value when its key has
	 * no stored value.
	 */
	private PreferenceScreen buildScreen() {
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(
				this);

		// This theme color is handed to each color picker below through setThemeColor.
		int themeColor = BubblePrefUtils.getThemeColor(this);
		PreferenceCategory category = new PreferenceCategory(this);

		category.setTitle(2131230981);
		ps.addPreference(category);

		Preference item = new Preference(this);
		item.setTitle(2131231207);
		item.setSummary(2131231208);
		// The reset item has no key, so it persists nothing; its only behavior is
		// resetClickListener.
		item.setOnPreferenceClickListener(resetClickListener);
		category.addPreference(item);

		HcCheckBoxPreference bHyperLink = new HcCheckBoxPreference(this);
		bHyperLink.setKey("pkey_bubble_hyperlink");
		bHyperLink.setTitle(2131230982);
		bHyperLink.setSummary(2131230983);
		bHyperLink.setDefaultValue(true);
		category.addPreference(bHyperLink);

		HcCheckBoxPreference bShowName = new HcCheckBoxPreference(this);
		bShowName.setKey("pkey_bubble_showname");
		bShowName.setTitle(2131231203);
		bShowName.setSummaryOn(2131231204);
		bShowName.setSummaryOff(2131231205);
		bShowName.setDefaultValue(false);
		category.addPreference(bShowName);

		HcCheckBoxPreference bShowDate = new HcCheckBoxPreference(this);
		bShowDate.setKey("pkey_bubble_showdate");
		bShowDate.setTitle(2131231242);
		bShowDate.setSummaryOn(2131231243);
		bShowDate.setSummaryOff(2131231244);
		bShowDate.setDefaultValue(BubbleStyles.DEFAULT_SHOW_DATE);
		category.addPreference(bShowDate);

		HcCheckBoxPreference bShowEailier = new HcCheckBoxPreference(this);
		bShowEailier.setKey("enable_show_earier");
		bShowEailier.setTitle(2131231294);
		bShowEailier
				.setSummaryOn(2131231295);
		bShowEailier
				.setSummaryOff(2131231296);
		bShowEailier.setDefaultValue(true);
		category.addPreference(bShowEailier);

		HcCheckBoxPreference bTransposition = new HcCheckBoxPreference(this);
		bTransposition.setKey("bubble_transposition");
		bTransposition.setTitle(2131231298);
		bTransposition.setSummaryOn(2131231299);
		bTransposition.setSummaryOff(2131231300);
		bTransposition.setDefaultValue(false);
		category.addPreference(bTransposition);

		HcCheckBoxPreference lite = new HcCheckBoxPreference(this);
		lite.setKey("lite_space");
		lite.setTitle(2131231418);
		lite.setSummaryOn(2131231419);
		lite.setSummaryOff(2131231420);
		lite.setDefaultValue(BubbleStyles.DEFAULT_LITE_SPACE);
		category.addPreference(lite);

		// A missing style key falls back to iphone. A fresh install therefore gets the iphone
		// bubble color keys plus the shared font colors.
		SharedPreferences settings = BubblePrefUtils.getPrefs(this);

		String strUIStyle = settings.getString("pkey_theme_style",
				"iphone");

		// Both gradient flags are read here for every style, but only the fallback branch uses
		// them, to decide whether the end-color pickers start disabled.
		boolean isRecGrad = settings.getBoolean(
				"pkey_bubble_rec_usegrad", true);
		boolean isSendGrad = settings.getBoolean(
				"pkey_bubble_send_usegrad", true);

		// Example: a stored style of "Velrodex" matches here because equalsIgnoreCase ignores
		// case. A value such as "classic" matches none of the three names and falls through to the
		// gradient branch.
		if (strUIStyle.equalsIgnoreCase("velrodex")) {
			recBubbleCategory = new PreferenceCategory(this);
			recBubbleCategory.setTitle(2131230984);
			ps.addPreference(recBubbleCategory);

			// Each style writes its own color keys, so switching style does not overwrite colors
			// picked under another style.
			ColorPreference recColor = new ColorPreference(this);
			recColor.setKey("pkey_velrodex_rec_bubble_color");
			recColor.setTitle(2131230985);
			recColor.setSummary(2131230986);
			recColor.setDefaultValue(BubbleStyles.DEFAULT_HC_REC_COLOR);
			recColor.setThemeColor(themeColor);
			recBubbleCategory.addPreference(recColor);

			ColorPreference sendColor = new ColorPreference(this);
			sendColor.setKey("pkey_velrodex_send_bubble_color");
			sendColor.setTitle(2131230987);
			sendColor.setSummary(2131230988);
			sendColor.setDefaultValue(BubbleStyles.DEFAULT_HC_SEND_COLOR);
			sendColor.setThemeColor(themeColor);
			recBubbleCategory.addPreference(sendColor);

		} else if (strUIStyle
				.equalsIgnoreCase("iphone")) {
			recBubbleCategory = new PreferenceCategory(this);
			recBubbleCategory.setTitle(2131230984);
			ps.addPreference(recBubbleCategory);

			ColorPreference recColor = new ColorPreference(this);
			recColor.setKey("pkey_iphone_rec_bubble_color");
			recColor.setTitle(2131230985);
			recColor.setSummary(2131230986);
			recColor.setDefaultValue(BubbleStyles.DEFAULT_IPHONE_REC_COLOR);
			recColor.setThemeColor(themeColor);
			recBubbleCategory.addPreference(recColor);

			ColorPreference sendColor = new ColorPreference(this);
			sendColor.setKey("pkey_iphone_send_bubble_color");
			sendColor.setTitle(2131230987);
			sendColor.setSummary(2131230988);
			sendColor.setDefaultValue(BubbleStyles.DEFAULT_IPHONE_SEND_COLOR);
			sendColor.setThemeColor(themeColor);
			recBubbleCategory.addPreference(sendColor);
		} else if (strUIStyle.equalsIgnoreCase("android")) {
			recBubbleCategory = new PreferenceCategory(this);
			recBubbleCategory.setTitle(2131230989);
			ps.addPreference(recBubbleCategory);

			ColorPreference recBG = new ColorPreference(this);
			recBG.setKey("pkey_android_rec_background_color");
			recBG.setTitle(2131230990);
			recBG.setSummary(2131230991);
			recBG.setDefaultValue(BubbleStyles.DEFAULT_ANDROID_REC_BG);
			recBG.setThemeColor(themeColor);
			recBubbleCategory.addPreference(recBG);

			ColorPreference sendBG = new ColorPreference(this);
			sendBG.setKey("pkey_android_send_background_color");
			sendBG.setTitle(2131230992);
			sendBG.setSummary(2131230993);
			sendBG.setDefaultValue(BubbleStyles.DEFAULT_ANDROID_SEND_BG);
			sendBG.setThemeColor(themeColor);
			recBubbleCategory.addPreference(sendBG);

			PreferenceCategory androidFontCategory = new PreferenceCategory(this);
			androidFontCategory.setTitle(2131230994);
			ps.addPreference(androidFontCategory);

			ColorPreference recFont = new ColorPreference(this);
			recFont.setKey("pkey_android_rec_font_color");
			recFont.setTitle(2131230995);
			recFont.setSummary(2131230996);
			recFont.setDefaultValue(BubbleStyles.DEFAULT_ANDROID_REC_FONT);
			recFont.setThemeColor(themeColor);
			androidFontCategory.addPreference(recFont);

			ColorPreference sendFont = new ColorPreference(this);
			sendFont.setKey("pkey_android_send_font_color");
			sendFont.setTitle(2131230997);
			sendFont.setSummary(2131230998);

			sendFont.setDefaultValue(BubbleStyles.DEFAULT_ANDROID_SEND_FONT);
			sendFont.setThemeColor(themeColor);
			androidFontCategory.addPreference(sendFont);

			ColorPreference datetimeFont = new ColorPreference(this);
			datetimeFont.setKey("pkey_android_datetime_font_color");
			datetimeFont.setTitle(2131231004);
			datetimeFont.setSummary(2131231005);
			datetimeFont
					.setDefaultValue(BubbleStyles.DEFAULT_ANDROID_DATETIME_FONT);
			datetimeFont.setThemeColor(themeColor);
			androidFontCategory.addPreference(datetimeFont);

		} else {
			// Fallback for any other style: received and sent bubbles each get a gradient toggle
			// plus start and end colors.
			recGradCategory = new PreferenceCategory(this);
			recGradCategory.setTitle(2131231006);
			ps.addPreference(recGradCategory);

			HcCheckBoxPreference recUseGrad = new HcCheckBoxPreference(this);
			recUseGrad.setKey("pkey_bubble_rec_usegrad");
			recUseGrad.setTitle(2131231008);
			recUseGrad
					.setSummary(2131231009);
			recUseGrad.setDefaultValue(true);
			// Both gradient toggles share gradChangeListener, which receives the changed
			// preference together with its new value.
			recUseGrad.setOnPreferenceChangeListener(gradChangeListener);
			recGradCategory.addPreference(recUseGrad);

			ColorPreference recStartColor = new ColorPreference(this);
			recStartColor.setKey("pkey_rec_start_color");
			recStartColor.setTitle(2131231012);
			recStartColor.setDefaultValue(BubbleStyles.DEFAULT_REC_START);
			recStartColor.setThemeColor(themeColor);
			recGradCategory.addPreference(recStartColor);

			ColorPreference recEndColor = new ColorPreference(this);
			recEndColor.setKey("pkey_rec_end_color");
			recEndColor.setTitle(2131231013);
			recEndColor.setDefaultValue(BubbleStyles.DEFAULT_REC_END);
			recEndColor.setThemeColor(themeColor);
			// Set from the stored flag at build time. A false flag disables the end color, while a
			// missing flag reads as true and leaves it enabled.
			if (!isRecGrad)
				recEndColor.setEnabled(false);
			recGradCategory.addPreference(recEndColor);

			sendGradCategory = new PreferenceCategory(this);
			sendGradCategory.setTitle(2131231007);
			ps.addPreference(sendGradCategory);

			HcCheckBoxPreference sendUseGrad = new HcCheckBoxPreference(this);
			sendUseGrad.setKey("pkey_bubble_send_usegrad");
			sendUseGrad.setTitle(2131231010);
			sendUseGrad.setSummary(2131231011);
			sendUseGrad.setDefaultValue(true);
			sendUseGrad.setOnPreferenceChangeListener(gradChangeListener);
			sendGradCategory.addPreference(sendUseGrad);

			ColorPreference sendStartColor = new ColorPreference(this);
			sendStartColor.setKey("pkey_send_start_color");
			sendStartColor.setTitle(2131231012);
			sendStartColor.setDefaultValue(BubbleStyles.DEFAULT_SEND_START);
			sendStartColor.setThemeColor(themeColor);
			sendGradCategory.addPreference(sendStartColor);

			ColorPreference sendEndColor = new ColorPreference(this);
			sendEndColor.setKey("pkey_send_end_color");
			sendEndColor.setTitle(2131231013);
			sendEndColor.setDefaultValue(BubbleStyles.DEFAULT_SEND_END);
			sendEndColor.setThemeColor(themeColor);
			if (!isSendGrad)
				sendEndColor.setEnabled(false);
			sendGradCategory.addPreference(sendEndColor);

		}

		// Runs after the style branch, so for every style except android the shared font colors
		// sit below the bubble or gradient section.
		if (!strUIStyle.equalsIgnoreCase("android")) {

			fontColorCategory = new PreferenceCategory(this);
			fontColorCategory.setTitle(2131230999);
			ps.addPreference(fontColorCategory);

			ColorPreference recFontColor = new ColorPreference(this);
			recFontColor.setKey("pkey_rec_font_color");
			recFontColor.setTitle(2131231000);
			recFontColor.setSummary(2131231001);
			recFontColor.setDefaultValue(BubbleStyles.DEFAULT_REC_FONT);
			recFontColor.setThemeColor(themeColor);
			fontColorCategory.addPreference(recFontColor);

			ColorPreference sendFontColor = new ColorPreference(this);
			sendFontColor.setKey("pkey_send_font_color");
			sendFontColor.setTitle(2131231002);
			sendFontColor.setSummary(2131231003);

			sendFontColor.setDefaultValue(BubbleStyles.DEFAULT_SEND_FONT);
			sendFontColor.setThemeColor(themeColor);
			fontColorCategory.addPreference(sendFontColor);

			ColorPreference datetimeFont = new ColorPreference(this);
			datetimeFont.setKey("pkey_datetime_font_color");
			datetimeFont.setTitle(2131231004);
			datetimeFont.setSummary(2131231005);
			// Unlike the other font colors in this screen, this default is a literal rather than a
			// BubbleStyles constant.
			datetimeFont.setDefaultValue(-6648968);
			datetimeFont.setThemeColor(themeColor);
			fontColorCategory.addPreference(datetimeFont);

		}

		PreferenceCategory customCategory = new PreferenceCategory(this);
		customCategory.setTitle(2131231103);
		ps.addPreference(customCategory);

		// The custom background section holds a picture toggle, an action item for choosing a
		// picture, a theme color toggle and a background color.
		HcCheckBoxPreference userPic = new HcCheckBoxPreference(this);
		userPic.setKey("pref_key_usepic");
		userPic.setTitle(2131231104);
		userPic.setSummary(2131231105);
		userPic.setDefaultValue(false);
		customCategory.addPreference(userPic);

		Preference setPic = new Preference(this);
		setPic.setTitle(2131231106);
		setPic.setSummary(2131231107);

		// setPic has no key and persists nothing; picClickListener supplies its only behavior.
		setPic.setOnPreferenceClickListener(picClickListener);
		customCategory.addPreference(setPic);

		HcCheckBoxPreference userTheme = new HcCheckBoxPreference(this);
		userTheme.setKey("pref_key_use_themecolor");
		userTheme.setTitle(2131231108);
		userTheme.setSummary(2131231109);
		userTheme.setDefaultValue(true);
		customCategory.addPreference(userTheme);

		ColorPreference bgColor = new ColorPreference(this);
		bgColor.setKey("pref_key_background_color");
		bgColor.setTitle(2131231110);
		bgColor.setSummary(2131231111);
		bgColor.setDefaultValue(0xFF000000);
		bgColor.setThemeColor(themeColor);
		customCategory.addPreference(bgColor);

		PreferenceCategory miscCategory = new PreferenceCategory(this);
		miscCategory.setTitle(2131231414);
		ps.addPreference(miscCategory);

		HcCheckBoxPreference bAlt = new HcCheckBoxPreference(this);
		// Key and default come from BubbleStyles constants. resetPreferences removes the same
		// constant, so the two stay in step as long as both keep using it.
		bAlt.setKey(BubbleStyles.KEY_BUBBLE_ALT);
		bAlt.setTitle(2131231415);
		bAlt.setSummaryOn(2131231416);
		bAlt.setSummaryOff(2131231417);
		bAlt.setDefaultValue(BubbleStyles.DEFAULT_BUBBLE_ALT);
		miscCategory.addPreference(bAlt);

		return ps;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// picture picked: hand it on to cropping
		if (requestCode == 8308) {
			// A result code of 0 equals Activity.RESULT_CANCELED, so a cancelled pick returns here
			// without ever reaching super.onActivityResult.
			if (resultCode == 0)
				return;
			Logger.d("result code", Integer.toString(resultCode));
			Logger.d("pref", "select pic return");
			// The picked image's Uri comes from intent.getData() and is passed to cropBackground.
			// The 8309 request code given there ties the crop result to the branch below.
			Logger.d("pref uri", intent.getData().toString());
			ComposeLauncher
					.cropBackground(this, intent.getData(), 8309, false, true);
			Logger.d("pref end", "");
		}
		// cropped picture returned: store it
		if (requestCode == 8309) {
			// A crop result other than RESULT_OK saves nothing.
			if (resultCode == Activity.RESULT_OK) {
				Logger.d("crop over", "save  small");
				BubblePrefUtils.saveSmallPic(this, null);

				Logger.d("crop over", "save  small over");

			}

		}

		// Reached by every path except the cancelled pick, including request codes this screen
		// does not handle.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Package-private so other classes in this package can trigger a reset. All keys are removed
	 * through one editor and written with commit, which writes synchronously, before buildScreen
	 * runs. The rebuilt preferences then find their keys empty and show their defaults. The list
	 * covers the keys of every style, not just the current one, plus a contact picture key that
	 * this screen does not display.
	 */
	final void resetPreferences() {

		SharedPreferences.Editor prefs = BubblePrefUtils.getPrefs(this).edit();

		prefs.remove("pkey_bubble_hyperlink");
		prefs.remove("pkey_bubble_showname");
		prefs.remove("pkey_bubble_showdate");
		prefs.remove("pkey_velrodex_rec_bubble_color");
		prefs.remove("pkey_velrodex_send_bubble_color");
		prefs.remove("pkey_iphone_rec_bubble_color");
		prefs.remove("pkey_iphone_send_bubble_color");
		prefs.remove("pkey_android_rec_background_color");
		prefs.remove("pkey_android_send_background_color");
		prefs.remove("pkey_android_rec_font_color");
		prefs.remove("pkey_android_send_font_color");
		prefs.remove("pkey_rec_font_color");
		prefs.remove("pkey_send_font_color");
		prefs.remove("pkey_datetime_font_color");
		prefs.remove("pref_key_usepic");
		prefs.remove("pref_key_use_contact_pic");
		prefs.remove("pref_key_use_themecolor");
		prefs.remove("pref_key_background_color");
		prefs.remove("bubble_transposition");
		prefs.remove("enable_show_earier");
		prefs.remove("pkey_android_datetime_font_color");
		prefs.remove(BubbleStyles.KEY_BUBBLE_ALT);
		prefs.remove("lite_space");
		prefs.remove("pkey_bubble_rec_usegrad");
		prefs.remove("pkey_bubble_send_usegrad");
		prefs.remove("pkey_rec_start_color");
		prefs.remove("pkey_rec_end_color");
		prefs.remove("pkey_send_start_color");
		prefs.remove("pkey_send_end_color");

		prefs.commit();
		setPreferenceScreen(buildScreen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Styles are read through the application context on every resume, so changes made on
		// another screen appear when the user returns.
		applyStyle(BubbleStyles.getPrimaryStyle(getApplicationContext()), BubbleStyles
				.getSecondaryStyle(getApplicationContext()));
	}

}
