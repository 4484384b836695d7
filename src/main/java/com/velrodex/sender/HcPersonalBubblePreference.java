/*
 * Lets the user override chat bubble settings for one conversation, identified by the "suffix"
 * intent extra, and drops overrides that match the global settings. Each preference key is a
 * global key plus "_" and the suffix, and its default comes from the matching BubbleStyles getter
 * called with null, so an untouched entry shows the global value. onCreate reads the contact name
 * and theme style, then buildScreen assembles the hierarchy, with the theme style deciding which
 * colour categories appear. The listener objects are built with this activity, and the
 * package-private fields and final methods can be reached from other classes in this package. Each
 * stop prunes overrides equal to the global values, while resetPrefs removes them all at once.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.velrodex.common.Logger;
import com.velrodex.preference.BasePreferenceActivity;
import com.velrodex.preference.HcCheckBoxPreference;
import com.velrodex.preference.HcListPreference;
import com.velrodex.sms.ui.ColorPreference;
import com.velrodex.sms.ui.FontListPreference;
import com.velrodex.sms.ui.FontSizePreference;
import com.velrodex.sms.ui.ComposeLauncher;

public class HcPersonalBubblePreference extends BasePreferenceActivity {
	private static final String TAG = "HcPersonalBubblePreference";

	/**
	 * Contact key taken from the intent. It is appended to key names and passed to BubbleStyles
	 * getters to read this contact's value, whereas a null argument reads the global value.
	 */
	String suffix;
	private String displayName;
	PreferenceCategory colorCategory = null;
	PreferenceCategory fontColorCategory = null;
	PreferenceCategory recGradientCategory = null;
	PreferenceCategory sendGradientCategory = null;
	/**
	 * Theme style resolved for this contact. buildScreen compares it case-insensitively, so it has
	 * to be set before every buildScreen call.
	 */
	String themeStyle = null;
	/**
	 * Font widgets are kept in fields because loadFontPack and applyFontFile update them after
	 * buildScreen creates them. They stay null until the first build and are replaced on every
	 * rebuild.
	 */
	FontListPreference fontFilePref = null;
	FontSizePreference fontSizePref = null;
	HcListPreference fontPackPref = null;

	/**
	 * One listener instance per kind, created with this activity and reused across rebuilds;
	 * gradientChangeListener is attached to both the received and the sent gradient checkboxes.
	 */
	private OnPreferenceClickListener picClickListener = new PicClickListener(this);
	private OnPreferenceChangeListener gradientChangeListener = new GradientChangeListener(this);
	private OnPreferenceChangeListener themeStyleChangeListener = new ThemeStyleChangeListener(
			this);
	private OnPreferenceClickListener bubbleClickListener = new BubbleClickListener(this);
	private OnPreferenceChangeListener fontFileChangeListener = new FontFileChangeListener(this);
	private OnPreferenceChangeListener fontPackChangeListener = new FontPackChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the theme is in place before any view is created.
		BubblePrefUtils.applyActivityTheme(this);

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, and both the title check and every
		// key below need a non-null suffix.
		suffix = intent.getStringExtra("suffix");
		Logger.d(TAG, suffix);
		displayName = com.velrodex.sms.SmsMmsHelper.getContactName(this,
				com.velrodex.sms.SmsMmsHelper.getContactBadge(this, suffix), suffix);
		// When the name lookup yields the suffix itself, it is shown once; otherwise both appear,
		// e.g. name "Ann" and suffix "12345" give the title "Ann(12345)".
		if (suffix.equalsIgnoreCase(displayName)) {
			setTitle(displayName);
		} else {
			setTitle(displayName + "(" + suffix + ")");
		}

		// Read before buildScreen, whose colour categories depend on it.
		themeStyle = BubbleStyles.getThemeStyle(this, suffix);
		setPreferenceScreen(buildScreen());
		// A zero length removes the fading edge drawn at the top and bottom of the list.
		getListView().setFadingEdgeLength(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Logger.d(TAG, "on stop");
		// Pruning before super.onStop means that each time the screen stops, only real overrides
		// stay stored, so later changes to a global value still reach this contact for every entry
		// it left unchanged.
		clearUnchangedPrefs();
		super.onStop();
	}

	// Removes the per-contact values that equal the global ones
	private void clearUnchangedPrefs() {
		// Each check reads the contact's value and the global value through the same BubbleStyles
		// getter and removes the contact's key when they match. Strings match case-insensitively,
		// so a contact style of "IPHONE" against a global "iphone" is removed.
		SharedPreferences personalBubble = BubblePrefUtils.getPreferences(this);
		Editor edit = personalBubble.edit();
		if (edit != null) {
			if (BubbleStyles.getThemeStyle(this, suffix).equalsIgnoreCase(BubbleStyles
					.getThemeStyle(this, null))) {
				edit.remove("pkey_theme_style_" + suffix);
			}
			if (BubbleStyles.getVelrodexRecBubbleColor(this, suffix) == BubbleStyles.getVelrodexRecBubbleColor(
					this, null)) {
				edit.remove("pkey_velrodex_rec_bubble_color_" + suffix);
			}
			if (BubbleStyles.getVelrodexSendBubbleColor(this, suffix) == BubbleStyles.getVelrodexSendBubbleColor(
					this, null)) {
				edit.remove("pkey_velrodex_send_bubble_color_" + suffix);
			}
			if (BubbleStyles.getIphoneRecBubbleColor(this, suffix) == BubbleStyles.getIphoneRecBubbleColor(
					this, null)) {
				edit.remove("pkey_iphone_rec_bubble_color_" + suffix);
			}
			if (BubbleStyles.getIphoneSendBubbleColor(this, suffix) == BubbleStyles.getIphoneSendBubbleColor(this, null)) {
				edit.remove("pkey_iphone_send_bubble_color_" + suffix);
			}
			if (BubbleStyles.getAndroidRecBackgroundColor(this, suffix) == BubbleStyles.getAndroidRecBackgroundColor(this, null)) {
				edit.remove("pkey_android_rec_background_color_" + suffix);
			}
			if (BubbleStyles.getAndroidSendBackgroundColor(this, suffix) == BubbleStyles.getAndroidSendBackgroundColor(this, null)) {
				edit.remove("pkey_android_send_background_color_" + suffix);
			}
			if (BubbleStyles.getAndroidRecFontColor(this, suffix) == BubbleStyles.getAndroidRecFontColor(this, null)) {
				edit.remove("pkey_android_rec_font_color_" + suffix);
			}
			if (BubbleStyles.getAndroidSendFontColor(this, suffix) == BubbleStyles.getAndroidSendFontColor(this, null)) {
				edit.remove("pkey_android_send_font_color_" + suffix);
			}
			if (BubbleStyles.getRecFontColor(this, suffix) == BubbleStyles.getRecFontColor(this, null)) {
				edit.remove("pkey_rec_font_color_" + suffix);
			}
			if (BubbleStyles.getSendFontColor(this, suffix) == BubbleStyles.getSendFontColor(this, null)) {
				edit.remove("pkey_send_font_color_" + suffix);
			}
			if (BubbleStyles.getDatetimeFontColor(this, suffix) == BubbleStyles.getDatetimeFontColor(this, null)) {
				edit.remove("pkey_datetime_font_color_" + suffix);
			}
			if (BubbleStyles.isUsePic(this, suffix) == BubbleStyles.isUsePic(this, null)) {
				edit.remove("pref_key_usepic_" + suffix);
			}
			if (BubbleStyles.isUseContactPic(this, suffix) == BubbleStyles.isUseContactPic(this, null)) {
				edit.remove("pref_key_use_contact_pic_" + suffix);
			}
			if (BubbleStyles.isUseThemeColor(this, suffix) == BubbleStyles.isUseThemeColor(this, null)) {
				edit.remove("pref_key_use_themecolor_" + suffix);
			}
			if (BubbleStyles.getBackgroundColor(this, suffix) == BubbleStyles.getBackgroundColor(this, null)) {
				edit.remove("pref_key_background_color_" + suffix);
			}
			if (BubbleStyles.isShowDate(this, suffix) == BubbleStyles.isShowDate(this, null)) {
				edit.remove("pkey_bubble_showdate_" + suffix);
			}
			if (BubbleStyles.getAndroidDatetimeFontColor(this, suffix) == BubbleStyles.getAndroidDatetimeFontColor(this, null)) {
				edit.remove("pkey_android_datetime_font_color_" + suffix);
			}
			if (BubbleStyles.getFontPack(this, suffix).equalsIgnoreCase(BubbleStyles
					.getFontPack(this, null))) {
				edit.remove("pkey_font_pack_" + suffix);
			}
			// The contact's font file can be null, and in that case its key is kept.
			String ffile = BubbleStyles.getFontFile(this, suffix);
			if (ffile != null && ffile.equalsIgnoreCase(BubbleStyles
					.getFontFile(this, null))) {
				edit.remove("peky_font_file_" + suffix);
			}
			if (BubbleStyles.getFontSize(this, suffix).equalsIgnoreCase(BubbleStyles
					.getFontSize(this, null))) {
				edit.remove("pref_font_size_" + suffix);
			}
			if (BubbleStyles.isShowAsFlatSlideshow(this, suffix) == BubbleStyles
					.isShowAsFlatSlideshow(this, null)) {
				edit.remove("show_as_flatslideshow_" + suffix);

			}
			// All removals are written together in one synchronous commit.
			edit.commit();
		}
	}

	/**
	 * Removes every key that clearUnchangedPrefs can prune, whatever its value, then rebuilds the
	 * screen so each widget shows the global default.
	 */
	final void resetPrefs() {
		SharedPreferences personalBubble = BubblePrefUtils.getPreferences(this);
		Editor edit = personalBubble.edit();
		edit.remove("pkey_theme_style_" + suffix);
		edit.remove("pkey_velrodex_rec_bubble_color_" + suffix);
		edit.remove("pkey_velrodex_send_bubble_color_" + suffix);
		edit.remove("pkey_iphone_rec_bubble_color_" + suffix);
		edit.remove("pkey_iphone_send_bubble_color_" + suffix);
		edit.remove("pkey_android_rec_background_color_" + suffix);
		edit.remove("pkey_android_send_background_color_" + suffix);
		edit.remove("pkey_android_rec_font_color_" + suffix);
		edit.remove("pkey_android_send_font_color_" + suffix);
		edit.remove("pkey_rec_font_color_" + suffix);
		edit.remove("pkey_send_font_color_" + suffix);
		edit.remove("pkey_datetime_font_color_" + suffix);
		edit.remove("pref_key_usepic_" + suffix);
		edit.remove("pref_key_use_contact_pic_" + suffix);
		edit.remove("pref_key_use_themecolor_" + suffix);
		edit.remove("pref_key_background_color_" + suffix);
		edit.remove("pkey_bubble_showdate_" + suffix);
		edit.remove("pkey_android_datetime_font_color_" + suffix);
		edit.remove("pkey_font_pack_" + suffix);
		edit.remove("peky_font_file_" + suffix);
		edit.remove("pref_font_size_" + suffix);
		edit.remove("show_as_flatslideshow_" + suffix);
		edit.commit();
		// themeStyle is refreshed before the rebuild because, once the override is gone, the
		// contact may resolve to a different style and need different colour categories.
		themeStyle = BubbleStyles.getThemeStyle(this, suffix);
		setPreferenceScreen(buildScreen());
	}

	/**
	 * Creates a new hierarchy on each call. Each category is added to the root before its
	 * children, in this order: general, font, theme colours, font colours, image. Every keyed
	 * preference combines the global key with "_" and the suffix.
	 */
	final PreferenceScreen buildScreen() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		// The same theme colour is handed to every ColorPreference below.
		int themeColor = BubblePrefUtils.getThemeColor(this);

		PreferenceCategory defCat = new PreferenceCategory(this);
		defCat.setTitle(getString(2131231209));
		root.addPreference(defCat);
		// Has no key, so it stores nothing; its effect comes only from bubbleClickListener.
		Preference resetPref = new Preference(this);
		resetPref.setTitle(2131231207);
		resetPref.setSummary(2131231208);
		resetPref.setOnPreferenceClickListener(bubbleClickListener);
		defCat.addPreference(resetPref);

		HcListPreference stylePref = new HcListPreference(
				this);
		stylePref.setEntries(2131099683);
		stylePref.setEntryValues(2131099673);
		stylePref.setKey("pkey_theme_style" + "_" + suffix);
		stylePref.setTitle(2131230957);
		stylePref.setSummary(2131230958);
		// Defaulting to the global style means a contact with no stored style sees the global one
		// selected.
		stylePref.setDefaultValue(BubbleStyles.getThemeStyle(
				this, null));
		stylePref.setOnPreferenceChangeListener(themeStyleChangeListener);
		stylePref.setDialogTitle(2131230957);
		defCat.addPreference(stylePref);

		HcCheckBoxPreference useTimePref = new HcCheckBoxPreference(
				this);
		useTimePref.setKey("pkey_bubble_showdate" + "_" + suffix);
		useTimePref.setTitle(2131231242);
		useTimePref.setSummaryOn(2131231243);
		useTimePref.setSummaryOff(2131231244);
		// The checkbox shows the global date flag until the contact stores its own.
		useTimePref.setDefaultValue(BubbleStyles.isShowDate(
				this, null));
		defCat.addPreference(useTimePref);

		HcCheckBoxPreference flatPref = new HcCheckBoxPreference(this);
		flatPref.setKey("show_as_flatslideshow" + "_" + suffix);
		flatPref.setTitle(2131231390);
		flatPref.setSummaryOn(2131231391);
		flatPref.setSummaryOff(2131231392);
		flatPref.setDefaultValue(BubbleStyles.isShowAsFlatSlideshow(this, null));
		defCat.addPreference(flatPref);

		PreferenceCategory fontPackCat = new PreferenceCategory(
				this);
		fontPackCat.setTitle(2131231330);
		root.addPreference(fontPackCat);

		// loadFontPack passes the selected value to getResourcesForApplication, so any value other
		// than "none" is treated as the package name of an installed font pack.
		fontPackPref = new HcListPreference(this);
		fontPackPref.setEntries(2131099705);
		fontPackPref.setEntryValues(2131099672);
		fontPackPref.setKey("pkey_font_pack" + "_" + suffix);
		fontPackPref.setTitle(2131231251);
		fontPackPref
				.setDefaultValue(BubbleStyles.getFontPack(
						this.getApplicationContext(), null));
		fontPackPref.setOnPreferenceChangeListener(fontPackChangeListener);
		fontPackCat.addPreference(fontPackPref);

		fontFilePref = new FontListPreference(this);
		// Starts with empty entries, which loadFontPack fills only when a pack is selected.
		fontFilePref.setEntries(new String[0]);
		fontFilePref.setEntryValues(new String[0]);
		fontFilePref.setKey("peky_font_file" + "_" + suffix);
		fontFilePref.setTitle(2131231255);
		fontFilePref.setDefaultValue(BubbleStyles.getFontFile(
				this.getApplicationContext(), null));
		fontFilePref.setOnPreferenceChangeListener(fontFileChangeListener);
		fontPackCat.addPreference(fontFilePref);

		fontSizePref = new FontSizePreference(this);
		fontSizePref.setDialogTitle(2131231271);
		fontSizePref.setTitle(2131231270);
		// Font size is stored per contact like the other keys, defaulting to the global size.
		fontSizePref.setKey("pref_font_size" + "_" + suffix);
		fontSizePref.setDefaultValue(BubbleStyles.getFontSize(
				this.getApplicationContext(), null));
		fontPackCat.addPreference(fontSizePref);

		// The value is read after the list has joined the hierarchy, so it holds the saved or
		// default entry. "none" greys out the file and size choices, and any other value loads
		// that pack's font names.
		if ("none".equalsIgnoreCase(fontPackPref.getValue())) {
			fontFilePref.setEnabled(false);
			fontSizePref.setEnabled(false);
		} else {
			fontFilePref.setEnabled(true);
			fontSizePref.setEnabled(true);
			loadFontPack(fontPackPref.getValue());
		}

		Logger.d("", "themestyle:" + themeStyle);

		// Style names compare case-insensitively. "velrodex", "iphone" and "android" each get
		// their own bubble colour keys, and any other style falls through to the gradient
		// categories in the last branch.
		if (themeStyle.equalsIgnoreCase("velrodex")) {
			colorCategory = new PreferenceCategory(
					this);
			colorCategory.setTitle(getString(2131230984));
			root.addPreference(colorCategory);

			ColorPreference hrecColor = new ColorPreference(this);
			hrecColor.setKey("pkey_velrodex_rec_bubble_color" + "_" + suffix);
			hrecColor.setTitle(2131230985);
			hrecColor.setSummary(2131230986);
			hrecColor.setDefaultValue(BubbleStyles.getVelrodexRecBubbleColor(
					this, null));
			hrecColor.setThemeColor(themeColor);
			colorCategory.addPreference(hrecColor);

			ColorPreference hsendColor = new ColorPreference(this);
			hsendColor.setKey("pkey_velrodex_send_bubble_color" + "_" + suffix);
			hsendColor.setTitle(2131230987);
			hsendColor
					.setSummary(2131230988);
			hsendColor.setDefaultValue(BubbleStyles.getVelrodexSendBubbleColor(
					this, null));
			hsendColor.setThemeColor(themeColor);
			colorCategory.addPreference(hsendColor);

		} else if (themeStyle.equalsIgnoreCase("iphone")) {
			Logger.d("", "layout iphone style");
			colorCategory = new PreferenceCategory(
					this);
			colorCategory.setTitle(getString(2131230984));
			root.addPreference(colorCategory);

			ColorPreference irecColor = new ColorPreference(this);
			irecColor.setKey("pkey_iphone_rec_bubble_color" + "_" + suffix);
			irecColor.setTitle(2131230985);
			irecColor.setSummary(2131230986);
			irecColor.setDefaultValue(BubbleStyles.getIphoneRecBubbleColor(
					this, null));
			irecColor.setThemeColor(themeColor);
			colorCategory.addPreference(irecColor);

			ColorPreference isendColor = new ColorPreference(this);
			isendColor.setKey("pkey_iphone_send_bubble_color" + "_" + suffix);
			isendColor.setTitle(2131230987);
			isendColor
					.setSummary(2131230988);
			isendColor.setDefaultValue(BubbleStyles.getIphoneSendBubbleColor(
					this, null));
			isendColor.setThemeColor(themeColor);
			colorCategory.addPreference(isendColor);

		} else if (themeStyle.equalsIgnoreCase("android")) {
			colorCategory = new PreferenceCategory(
					this);
			colorCategory.setTitle(getString(2131230989));
			root.addPreference(colorCategory);

			ColorPreference arecColor = new ColorPreference(this);
			arecColor
					.setKey("pkey_android_rec_background_color" + "_" + suffix);
			arecColor.setTitle(2131230990);
			arecColor
					.setSummary(2131230991);
			arecColor.setDefaultValue(BubbleStyles.getAndroidRecBackgroundColor(
					this, null));
			arecColor.setThemeColor(themeColor);
			colorCategory.addPreference(arecColor);

			ColorPreference asendColor = new ColorPreference(this);
			asendColor.setKey("pkey_android_send_background_color" + "_"
					+ suffix);
			asendColor.setTitle(2131230992);
			asendColor
					.setSummary(2131230993);
			asendColor.setDefaultValue(BubbleStyles.getAndroidSendBackgroundColor(
					this, null));
			asendColor.setThemeColor(themeColor);
			colorCategory.addPreference(asendColor);

			// Under the android style, the three font colours use android-specific keys, which is
			// why the generic font colour block below skips this style.
			PreferenceCategory fontColorCategory = new PreferenceCategory(
					this);
			fontColorCategory.setTitle(2131230994);
			root.addPreference(fontColorCategory);

			ColorPreference arecFontColor = new ColorPreference(this);
			arecFontColor.setKey("pkey_android_rec_font_color" + "_" + suffix);
			arecFontColor.setTitle(2131230995);
			arecFontColor
					.setSummary(2131230996);
			arecFontColor.setDefaultValue(BubbleStyles.getAndroidRecFontColor(
					this, null));
			arecFontColor.setThemeColor(themeColor);
			fontColorCategory.addPreference(arecFontColor);

			ColorPreference asendFontColor = new ColorPreference(this);
			asendFontColor
					.setKey("pkey_android_send_font_color" + "_" + suffix);
			asendFontColor.setTitle(2131230997);
			asendFontColor
					.setSummary(2131230998);
			asendFontColor.setDefaultValue(BubbleStyles.getAndroidSendFontColor(
					this, null));
			asendFontColor.setThemeColor(themeColor);
			fontColorCategory.addPreference(asendFontColor);

			ColorPreference timeFontColor = new ColorPreference(this);
			timeFontColor.setKey("pkey_android_datetime_font_color" + "_"
					+ suffix);
			timeFontColor.setTitle(2131231004);
			timeFontColor
					.setSummary(2131231005);
			timeFontColor.setDefaultValue(BubbleStyles.getAndroidDatetimeFontColor(
					this, null));
			timeFontColor.setThemeColor(themeColor);
			fontColorCategory.addPreference(timeFontColor);

		} else {
			// Each side gets a gradient checkbox plus a start and an end colour. The end colour is
			// greyed out when the contact's gradient flag is off, and this is decided only when
			// the screen is built.
			recGradientCategory = new PreferenceCategory(
					this);
			recGradientCategory.setTitle(getString(2131231006));
			root.addPreference(recGradientCategory);

			HcCheckBoxPreference trecGradPref = new HcCheckBoxPreference(this);
			trecGradPref.setKey("pkey_bubble_rec_usegrad_" + suffix);
			trecGradPref.setTitle(2131231008);
			trecGradPref.setSummary(2131231009);
			trecGradPref.setDefaultValue(BubbleStyles.isRecUseGradient(this, suffix));
			trecGradPref.setOnPreferenceChangeListener(gradientChangeListener);
			recGradientCategory.addPreference(trecGradPref);

			ColorPreference trecStartC = new ColorPreference(this);
			trecStartC.setKey("pkey_rec_start_color" + "_" + suffix);
			trecStartC.setTitle(2131231012);
			trecStartC.setDefaultValue(BubbleStyles.getRecStartColor(
					this, null));
			trecStartC.setThemeColor(themeColor);
			recGradientCategory.addPreference(trecStartC);

			ColorPreference trecEndC = new ColorPreference(this);
			trecEndC.setKey("pkey_rec_end_color" + "_" + suffix);
			trecEndC.setTitle(2131231013);
			trecEndC.setDefaultValue(BubbleStyles.getRecEndColor(
					this, suffix));
			trecEndC.setThemeColor(themeColor);
			if (!BubbleStyles.isRecUseGradient(this, suffix)) {
				trecEndC.setEnabled(false);
			}
			recGradientCategory.addPreference(trecEndC);

			sendGradientCategory = new PreferenceCategory(
					this);
			sendGradientCategory.setTitle(2131231007);

			root.addPreference(sendGradientCategory);

			HcCheckBoxPreference tsendGradPref = new HcCheckBoxPreference(this);
			tsendGradPref.setKey("pkey_bubble_send_usegrad_" + suffix);
			tsendGradPref.setTitle(2131231010);
			tsendGradPref.setSummary(2131231011);
			tsendGradPref.setDefaultValue(BubbleStyles.isSendUseGradient(
					this, null));
			tsendGradPref.setOnPreferenceChangeListener(gradientChangeListener);
			sendGradientCategory.addPreference(tsendGradPref);

			ColorPreference tsendStartColor = new ColorPreference(this);
			tsendStartColor.setKey("pkey_send_start_color" + "_" + suffix);
			tsendStartColor.setTitle(2131231012);
			tsendStartColor.setDefaultValue(BubbleStyles.getSendStartColor(
					this, null));
			tsendStartColor.setThemeColor(themeColor);
			sendGradientCategory.addPreference(tsendStartColor);

			ColorPreference tsendEndColor = new ColorPreference(this);
			tsendEndColor.setKey("pkey_send_end_color" + "_" + suffix);
			tsendEndColor.setTitle(2131231013);
			tsendEndColor.setDefaultValue(BubbleStyles.getSendEndColor(this, null));
			tsendEndColor.setThemeColor(themeColor);
			if (!BubbleStyles.isSendUseGradient(this, suffix)) {
				tsendEndColor.setEnabled(false);
			}
			sendGradientCategory.addPreference(tsendEndColor);
		}

		// Any style other than android, including the gradient branch, gets the generic received,
		// sent and date-time font colour keys.
		if (!themeStyle.equalsIgnoreCase("android")) {
			// 不是android风格的 才能设置字体颜色
			fontColorCategory = new PreferenceCategory(
					this);
			fontColorCategory.setTitle(2131230999);
			root.addPreference(fontColorCategory);

			ColorPreference trecFontColor = new ColorPreference(this);
			trecFontColor.setKey("pkey_rec_font_color" + "_" + suffix);
			trecFontColor.setTitle(2131231000);
			trecFontColor.setSummary(2131231001);
			trecFontColor.setDefaultValue(BubbleStyles.getRecFontColor(
					this, null));
			trecFontColor.setThemeColor(themeColor);
			fontColorCategory.addPreference(trecFontColor);

			ColorPreference tsendFontColor = new ColorPreference(this);
			tsendFontColor.setKey("pkey_send_font_color" + "_" + suffix);
			tsendFontColor.setTitle(2131231002);
			tsendFontColor.setSummary(2131231003);
			tsendFontColor.setDefaultValue(BubbleStyles.getSendFontColor(
					this, null));
			tsendFontColor.setThemeColor(themeColor);
			fontColorCategory.addPreference(tsendFontColor);

			ColorPreference timeFontColor = new ColorPreference(this);
			timeFontColor.setKey("pkey_datetime_font_color" + "_" + suffix);
			timeFontColor.setTitle(2131231004);
			timeFontColor
					.setSummary(2131231005);
			timeFontColor.setDefaultValue(BubbleStyles.getDatetimeFontColor(
					this, null));
			timeFontColor.setThemeColor(themeColor);
			fontColorCategory.addPreference(timeFontColor);
		}

		PreferenceCategory imageCategory = new PreferenceCategory(
				this);
		imageCategory.setTitle(2131231103);
		root.addPreference(imageCategory);

		HcCheckBoxPreference useImage = new HcCheckBoxPreference(this);
		useImage.setKey("pref_key_usepic" + "_" + suffix);
		useImage.setTitle(2131231104);
		useImage.setSummary(2131231105);
		useImage.setDefaultValue(BubbleStyles.isUsePic(this, null));
		imageCategory.addPreference(useImage);

		// pic preference
		Preference picPref = new Preference(this);
		picPref.setTitle(2131231106);
		picPref.setSummary(2131231107);
		// Has no key; its behaviour comes entirely from picClickListener.
		picPref.setOnPreferenceClickListener(picClickListener);
		imageCategory.addPreference(picPref);

		HcCheckBoxPreference useThemePic = new HcCheckBoxPreference(
				this);
		useThemePic.setKey("pref_key_use_themecolor" + "_" + suffix);
		useThemePic.setTitle(2131231108);
		useThemePic.setSummary(2131231109);
		useThemePic.setDefaultValue(BubbleStyles.isUseThemeColor(this, null));
		imageCategory.addPreference(useThemePic);

		ColorPreference backColor = new ColorPreference(this);
		backColor.setKey("pref_key_background_color" + "_" + suffix);
		backColor.setTitle(2131231110);
		backColor.setSummary(2131231111);
		backColor.setDefaultValue(BubbleStyles.getBackgroundColor(
				this, null));
		backColor.setThemeColor(themeColor);
		imageCategory.addPreference(backColor);

		return root;
	}

	/**
	 * A picked picture is passed on for cropping with request code 8309 and this contact's suffix,
	 * and a successful crop then saves a small copy through BubblePrefUtils. A cancelled pick
	 * returns before super.onActivityResult is called. A pick that was not cancelled expects both
	 * the intent and its data to be non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 8308: picture picked, 8309: picture cropped
		if (requestCode == 8308) {
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			Logger.d("result code", Integer.toString(resultCode));
			Logger.d("pref", "select pic return");
			Logger.d("pref uri", intent.getData().toString());

			ComposeLauncher.cropThemeBackground(this, intent.getData(),
					8309, suffix, false, true);
			Logger.d("pref end", "");
		}

		if (requestCode == 8309
				&& resultCode == RESULT_OK) {
			Logger.d("crop over", "save  small");
			BubblePrefUtils.saveSmallPicture(this, suffix);
			Logger.d("crop over", "save  small over");
		}
		// Every other path, including a cancelled or failed crop, reaches the superclass.
		super.onActivityResult(requestCode, resultCode, intent);

	}

	/**
	 * Applies the BubblePrefUtils defaults with this activity as the context.
	 */
	private void applyBubbleDefaults() {
		Context context = this;
		BubblePrefUtils.applyDefaults(context);
	}

	/**
	 * A null name does nothing. Otherwise the name is treated as an installed package, and its
	 * "pref_font_item" and "pref_font_value" arrays become the labels and values of the font file
	 * list, which also receives the pack's assets and name. The stored font file for this key is
	 * written back through the preference's editor, or the pack's "pref_default_font" if none is
	 * stored, so the key holds a value after loading. The size preference is then switched to that
	 * font. If the package is not installed, the trace is printed and the list keeps its earlier
	 * entries.
	 */
	final void loadFontPack(String fontPackName) {
		if (fontPackName != null) {
			Context context = getApplicationContext();
			PackageManager pm = context.getPackageManager();
			try {
				Resources packResources = pm
						.getResourcesForApplication(fontPackName);
				String[] entrys = packResources.getStringArray(packResources
						.getIdentifier("pref_font_item", "array",
								fontPackName));
				String[] values = packResources.getStringArray(packResources
						.getIdentifier("pref_font_value", "array",
								fontPackName));
				fontFilePref.setEntries(entrys);
				fontFilePref.setEntryValues(values);
				fontFilePref.setAssetManager(packResources.getAssets());
				fontFilePref.setFontPath(fontPackName);

				String defaultValue = packResources.getString(packResources
						.getIdentifier("pref_default_font", "string",
								fontPackName));
				String value = BubblePrefUtils.getPreferences(context)
						.getString(fontFilePref.getKey(), defaultValue);
				Editor editor = fontFilePref.getEditor();
				editor.putString(fontFilePref.getKey(), value);
				editor.commit();

				applyFontFile(fontPackName, value);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a path from the pack's font directory, the file name and ".ttf", e.g. file "serif"
	 * becomes the directory followed by "serif.ttf", and passes it with the pack to the size
	 * preference. Any exception is swallowed, leaving that preference as it was.
	 */
	final void applyFontFile(String fontPackName, String fontFileName) {
		try {
			fontSizePref
					.setFont(
							fontPackName,
							BubblePrefUtils.getFontDirectory(fontPackName)
									+ fontFileName + ".ttf");
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		// Reapplies the list theme on every resume, so list theme changes made on other screens
		// show when the user returns.
		super.onResume();
		applyListTheme(
				BubbleStyles.getListThemeStyle(getApplicationContext()),
				BubbleStyles.getListThemeColor(getApplicationContext()));

	}
	
}
