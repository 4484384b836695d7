/*
 * Builds the font settings screen: a font pack list, a font file list filled from the chosen pack,
 * and a font size preference. When the stored pack is "none", the file and size entries are
 * disabled. Otherwise loadFontPack reads font names, values and a default font from the installed
 * pack's own resources. It then makes sure the stored font belongs to that pack and passes the
 * resulting file to applyFontFile for the size preference.
 */
package com.velrodex.sender;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.ListView;

import java.util.Arrays;

import com.velrodex.preference.BasePreferenceActivity;
import com.velrodex.preference.HcListPreference;
import com.velrodex.sms.ui.FontListPreference;
import com.velrodex.sms.ui.FontSizePreference;

public class HcFontConfigPreference extends BasePreferenceActivity {

	/**
	 * Kept in fields so loadFontPack and applyFontFile can update these preferences after
	 * buildScreen has added them.
	 */
	FontListPreference fontListPref = null;
	FontSizePreference fontSizePref = null;
	HcListPreference fontPackPref = null;

	private Preference.OnPreferenceChangeListener fontFileListener = new FontFileChangeListener(
			this);
	private Preference.OnPreferenceChangeListener fontPackListener = new FontPackChangeListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BubblePrefUtils.applyTheme(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setPreferenceScreen(buildScreen());
		ListView listView = getListView();
		listView.setFadingEdgeLength(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		applyStyle(BubbleStyles.getPrimaryStyle(getApplicationContext()), BubbleStyles
				.getSecondaryStyle(getApplicationContext()));
	}

	private PreferenceScreen buildScreen() {
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(
				this);

		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(2131231330);
		ps.addPreference(category);

		fontPackPref = new HcListPreference(this);
		fontPackPref.setEntries(2131099705);
		fontPackPref.setEntryValues(2131099672);

		fontPackPref.setKey("pkey_font_pack");
		fontPackPref.setTitle(2131231251);

		fontPackPref.setDefaultValue("none");
		fontPackPref.setOnPreferenceChangeListener(fontPackListener);
		category.addPreference(fontPackPref);

		fontListPref = new FontListPreference(this);

		// The file list starts with no entries and only loadFontPack fills it, so it stays empty
		// while no pack is loaded.
		fontListPref.setEntries(new String[] {});
		fontListPref.setEntryValues(new String[] {});

		fontListPref.setKey("peky_font_file");
		fontListPref.setTitle(2131231255);

		fontListPref.setDefaultValue(null);
		fontListPref.setOnPreferenceChangeListener(fontFileListener);
		category.addPreference(fontListPref);

		fontSizePref = new FontSizePreference(this);

		fontSizePref.setDialogTitle(2131231271);
		fontSizePref.setTitle(2131231270);

		fontSizePref.setKey("pref_font_size");
		fontSizePref.setDefaultValue("18");

		category.addPreference(fontSizePref);

		// Example: with no stored pack, the default "none" applies, both dependent entries are
		// disabled, and no package lookup happens. Any other value is treated as the package name
		// of a font pack.
		if ("none".equalsIgnoreCase(fontPackPref.getValue())) {
			fontListPref.setEnabled(false);
			fontSizePref.setEnabled(false);

		} else {
			fontListPref.setEnabled(true);
			fontSizePref.setEnabled(true);
			String valString = fontPackPref.getValue();
			loadFontPack(valString);

		}

		return ps;

	}

	// reads the font list and default font from the font pack's own resources
	final void loadFontPack(String valString) {
		// A null value does nothing. Otherwise the value is used as a package name.
		// getResourcesForApplication throws NameNotFoundException when no such package is
		// installed; the exception is printed and the file list keeps whatever it had.
		if (valString != null) {
			PackageManager pm = this.getApplicationContext()
					.getPackageManager();
			try {
				Resources res = pm.getResourcesForApplication(valString);

				String entryResId = "pref_font_item";
				String valueResId = "pref_font_value";
				String defaultFontResId = "pref_default_font";

				// The arrays and the default font string are looked up by name inside the pack's
				// own package. A pack therefore needs to define pref_font_item, pref_font_value
				// and pref_default_font.
				String[] entries = res
						.getStringArray(res.getIdentifier(entryResId, "array",
								valString));

				String[] entryVals = res
						.getStringArray(res.getIdentifier(valueResId, "array",
								valString));
				fontListPref.setEntries(entries);
				fontListPref.setEntryValues(entryVals);
				fontListPref.setAssetManager(res.getAssets());
				fontListPref.setFontPath(valString);
				String defalutFont = res.getString(res.getIdentifier(
						defaultFontResId, "string", valString));
				fontListPref.setDefaultValue(defalutFont);
				// A load stores the pack's default font under the file key only when the
				// stored choice is not one of this pack's fonts.
				String storedFont = BubblePrefUtils
						.getPrefs(getApplicationContext()).getString(
								fontListPref.getKey(), null);
				// Example: if the stored font is "bold" and the pack's values are "regular" and
				// "light", the default font is written over it. A missing stored value reads as
				// null and is replaced the same way.
				if (!Arrays.asList(entryVals).contains(storedFont)) {
					SharedPreferences.Editor editor = fontListPref.getEditor();
					editor.putString(fontListPref.getKey(), defalutFont);
					editor.commit();
				}

				// Read after the possible commit, so this returns either a stored font that
				// belongs to the pack or the default just written.
				String fontFileName = BubblePrefUtils
						.getPrefs(getApplicationContext()).getString(
								fontListPref.getKey(), defalutFont);
				applyFontFile(valString, fontFileName);

			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the path from the pack's font directory prefix, the file name and ".ttf"; for file
	 * name "light" that is the prefix followed by light.ttf. Any exception from building the path
	 * or from setFont is caught and ignored, leaving the size preference unchanged.
	 */
	final void applyFontFile(String fontPack, String fileName) {
		try {

			fontSizePref.setFont(
					fontPack,
					BubblePrefUtils.getFontDirPrefix(fontPack) + fileName
							+ ".ttf");
		} catch (Exception e) {

		}

	}

}
