/*
 * Edits the font pack, font file and font size under fixed keys with no contact suffix, although
 * the "suffix" extra still sets the title. buildScreen adds the three preferences. When the pack
 * is "none", which is the default, the file and size choices are greyed out. Otherwise
 * loadFontPack fills the file list from the installed pack and points the size preference at the
 * stored or default font. The two change listeners are built with this activity, and the
 * package-private fields and final methods can be reached from other classes in this package.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceScreen;

import com.velrodex.preference.BasePreferenceActivity;
import com.velrodex.preference.HcListPreference;
import com.velrodex.sms.ui.FontListPreference;
import com.velrodex.sms.ui.FontSizePreference;

public class HcPersonalFontConfigPreference extends BasePreferenceActivity {

	private String suffix;

	private String displayName;
	FontListPreference fontFilePref = null;
	FontSizePreference fontSizePref = null;
	HcListPreference fontPackPref = null;
	private OnPreferenceChangeListener fontFileChangeListener = new ConfigFontFileChangeListener(
			this);
	private OnPreferenceChangeListener fontPackChangeListener = new ConfigFontPackChangeListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		BubblePrefUtils.applyActivityTheme(this);

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		suffix = intent.getStringExtra("suffix");
		displayName = com.velrodex.sms.SmsMmsHelper.getContactName(this,
				com.velrodex.sms.SmsMmsHelper.getContactBadge(this, suffix), suffix);
		if (suffix.equalsIgnoreCase(displayName)) {
			setTitle(displayName);
		} else {
			setTitle(displayName + "(" + suffix + ")");
		}
		setPreferenceScreen(buildScreen());
		getListView().setFadingEdgeLength(0);

	}

	private PreferenceScreen buildScreen() {

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		fontPackPref = new HcListPreference(this);
		fontPackPref.setEntries(2131099705);
		fontPackPref.setEntryValues(2131099672);
		// No suffix is appended, so this key is the same whichever contact opened the screen.
		fontPackPref.setKey("pkey_font_pack");
		fontPackPref.setTitle(2131231251);
		fontPackPref.setDefaultValue("none");
		fontPackPref.setOnPreferenceChangeListener(fontPackChangeListener);
		root.addPreference(fontPackPref);

		fontFilePref = new FontListPreference(this);
		fontFilePref.setEntries(new String[0]);
		fontFilePref.setEntryValues(new String[0]);
		fontFilePref.setKey("peky_font_file");
		fontFilePref.setTitle(2131231255);
		// There is no font file default because the file list stays empty until a pack is loaded.
		fontFilePref.setDefaultValue(null);
		fontFilePref.setOnPreferenceChangeListener(fontFileChangeListener);
		root.addPreference(fontFilePref);

		fontSizePref = new FontSizePreference(this);
		fontSizePref.setDialogTitle(2131231271);
		fontSizePref.setTitle(2131231270);
		fontSizePref.setKey("pref_font_size");
		fontSizePref.setDefaultValue("18");
		root.addPreference(fontSizePref);

		// The pack value is read after the list joins the hierarchy, so it holds the saved value
		// or "none".
		if ("none".equalsIgnoreCase(fontPackPref.getValue())) {
			fontFilePref.setEnabled(false);
			fontSizePref.setEnabled(false);
		} else {
			fontFilePref.setEnabled(true);
			fontSizePref.setEnabled(true);
			loadFontPack(fontPackPref.getValue());
		}

		return root;
	}

	/**
	 * Same lookup as in the bubble screen, but under the unsuffixed key. The pack's arrays fill
	 * the list, the stored or pack-default font name is written back, and a missing package only
	 * prints its trace.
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
				String value = BubblePrefUtils.getPreferences(context).getString(
						fontFilePref.getKey(), defaultValue);
				Editor editor = fontFilePref.getEditor();
				editor.putString(fontFilePref.getKey(), value);
				editor.commit();
				applyFontFile(fontPackName, value);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	final void applyFontFile(String fontPackName, String fontFileName) {
		try {
			// The file name is passed as given, with no directory or ".ttf" added, and any
			// exception is swallowed.
			fontSizePref.setFont(fontPackName, fontFileName);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		// Reapplies the list theme on each resume.
		super.onResume();
		applyListTheme(
				BubbleStyles.getListThemeStyle(getApplicationContext()),
				BubbleStyles.getListThemeColor(getApplicationContext()));

	}

}
