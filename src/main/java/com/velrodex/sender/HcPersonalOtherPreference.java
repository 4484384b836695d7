/*
 * Builds a per-contact settings screen for sending, signatures, smileys and message auto-delete
 * limits, for the contact identified by the intent's "suffix" extra. Every stored key is a global
 * key plus "_" and the suffix, and each default is the global value read through SenderConfig with
 * a null suffix, so an untouched entry shows the global setting. Picking the custom smiley type
 * opens a chooser built by getSmileyPackageNames and createSmileyDialog, and smileyDialogListener
 * stores the chosen package. Auto-delete limits go through NumberPickerDialog into the two
 * Recycler objects, which then refresh the summaries. On stop, per-contact entries that equal the
 * global ones are removed.
 */
package com.velrodex.sender;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.HcEditTextPreference;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.util.Recycler;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Needs the "suffix" extra before onCreate builds the screen, since the title code and every key
 * use it.
 */
public class HcPersonalOtherPreference extends AdPreferenceActivity

{

	/**
	 * Plain preferences with no stored value of their own; clicks on them open number pickers in
	 * onPreferenceClick.
	 */
	Preference textDeleteLimitPref;
	Preference multiDeleteLimitPref;

	/**
	 * Holders of the auto-delete limits, one for text and one for multimedia messages, read and
	 * written per suffix.
	 */
	Recycler textDeleteLimiter;
	Recycler multiDeleteLimiter;

	String suffix;
	private String title;
	HcEditTextPreference personalSignaturePref = null;
	ListPreference smileysPref = null;
	/**
	 * Taken from the "mode" extra with 1 as default; the emoji encoding option is only added when
	 * it is 1.
	 */
	private int mode = 1;

	CheckBoxPreference mmsSignatureCheckBox = null;
	/**
	 * Package names in the same order as the chooser entries, so a dialog position indexes
	 * straight into this list.
	 */
	ArrayList<String> smileyPackageNames = null;

	/**
	 * Toggling off clears the contact's stored signature, then the signature text and MMS
	 * signature checkbox are enabled or disabled to match the new value.
	 */
	private OnPreferenceChangeListener signatureChangeListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newval) {
			// The new value arrives as an Object; its string form is parsed, so "true" enables and
			// anything else counts as false.
			if (!Boolean.valueOf(newval.toString())) {
				clearPersonalSignature();
			}
			setSignatureEnabled(Boolean.valueOf(newval.toString()));
			return true;
		}

	};

	/**
	 * Handles a tap in the smiley chooser; positions below the list size pick a package, and the
	 * position equal to the size is the trailing "More" entry.
	 */
	DialogInterface.OnClickListener smileyDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// With no package list the tap is ignored.
			if (smileyPackageNames == null || smileyPackageNames.size() == 0) {

				return;
			}
			// With 2 packages, positions 0 and 1 pick a package and position 2 opens the market
			// search.
			if (which == smileyPackageNames.size()) {

				openSmileysMarket();
				return;
			}

			String pack = smileyPackageNames.get(which);

			// Stores both the custom type and the package, then mirrors the type into the list
			// preference so its shown value matches.
			SenderConfig.setSmileyType(getApplicationContext(),
					SenderConfig.SMILEY_TYPE_CUSTOM, suffix);
			SenderConfig.setSmileyPackage(getApplicationContext(), pack, suffix);
			if (smileysPref != null)
				smileysPref.setValue(SenderConfig.SMILEY_TYPE_CUSTOM);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing "suffix" extra leaves this null, and the equalsIgnoreCase call below would
		// throw.
		suffix = intent.getStringExtra("suffix");
		textDeleteLimiter = Recycler.getSmsRecycler();
		multiDeleteLimiter = Recycler.getMmsRecycler();

		mode = intent.getIntExtra("mode", 1);
		String name = SmsMmsHelper.getContactName(this,
				SmsMmsHelper.getContactBadge(this, suffix), suffix);
		title = name;
		// When the contact name equals the suffix ignoring case, only it is shown; otherwise name
		// "Ana" with suffix "555" gives the title "Ana(555)".
		if (suffix.equalsIgnoreCase(name))
			setTitle(title);
		else
			setTitle(title + "(" + suffix + ")");
		setPreferenceScreen(buildScreen());
		ListView listView = getListView();
		listView.setFadingEdgeLength(0);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onStop() {
		// Runs before super.onStop so leftover duplicates of global values are pruned each time
		// the screen leaves view.
		clearDefaultPrefs();
		super.onStop();
	}

	// Drops per-contact values that are equal to the global defaults.
	private void clearDefaultPrefs() {
		SharedPreferences pm = ReceivedTimestampColumns.getPreferences(this);

		Editor editor = pm.edit();
		// Comparison is against the global value read with a null suffix; a match means the
		// per-contact entry adds nothing.
		if (SenderConfig.isSignatureEnabled(this, suffix) == SenderConfig
				.isSignatureEnabled(this, null)) {
			editor.remove(SenderConfig.PREF_ENABLE_SIGNATURE + "_" + suffix);
		}
		// Compared ignoring case, so a contact signature "Hi" is dropped when the global one is
		// "hi".
		if (SenderConfig
				.getSignature(this, suffix)
				.equalsIgnoreCase(SenderConfig.getSignature(this, null))) {
			editor.remove(SenderConfig.PREF_PERSONAL_SIGNATURE + "_" + suffix);
		}
		if (SenderConfig.getSplit160(this, suffix) == SenderConfig
				.getSplit160(this, null)) {
			editor.remove("pref_split160_ex_" + suffix);
		}

		if (SenderConfig.getSplit160(this, suffix) == SenderConfig
				.getSplit160(this, null)) {
			editor.remove("pref_split160_ex_" + suffix);
		}
		editor.commit();

	}

	/**
	 * Removes the contact's signature text and split-160 entries in one commit, so those settings
	 * fall back to the global defaults.
	 */
	final void clearPersonalSignature() {
		SharedPreferences pm = ReceivedTimestampColumns.getPreferences(this);

		Editor editor = pm.edit();
		editor.remove(SenderConfig.PREF_PERSONAL_SIGNATURE + "_" + suffix);
		editor.remove("pref_split160_ex_" + suffix);
		editor.commit();
	}

	/**
	 * Creates every preference with a suffixed key and a global default, wires the listeners and
	 * fills the auto-delete summaries before returning.
	 */
	private PreferenceScreen buildScreen() {

		PreferenceScreen preferenceScreen = getPreferenceManager()
				.createPreferenceScreen(this);
		PreferenceCategory receiveCat = new PreferenceCategory(this);
		receiveCat.setTitle(getString(R.string.pref_send_message_settings_title));

		preferenceScreen.addPreference(receiveCat);

		setHeaderTitle(R.string.pref_send_message_settings_title);
		CheckBoxPreference personalSignatureEnablePref = new CheckBoxPreference(
				this);
		personalSignatureEnablePref.setKey(SenderConfig.PREF_ENABLE_SIGNATURE + "_" + suffix);
		personalSignatureEnablePref.setTitle(R.string.pref_smssend_enablesig_title);
		personalSignatureEnablePref
				.setSummary(R.string.pref_smssend_enablesig_summary);
		personalSignatureEnablePref.setDefaultValue(SenderConfig.isSignatureEnabled(
				this, null));

		personalSignatureEnablePref.setOnPreferenceChangeListener(this.signatureChangeListener);
		receiveCat.addPreference(personalSignatureEnablePref);

		personalSignaturePref = new HcEditTextPreference(this);
		personalSignaturePref.setKey(SenderConfig.PREF_PERSONAL_SIGNATURE + "_" + suffix);
		personalSignaturePref.setTitle(R.string.pref_smssend_personsig_title);
		personalSignaturePref.setSummary(R.string.pref_smssend_personsig_summary);
		personalSignaturePref.setDialogTitle(R.string.title_input_signatrue);
		personalSignaturePref.setDefaultValue(SenderConfig.getSignature(this,
				null));
		receiveCat.addPreference(personalSignaturePref);

		mmsSignatureCheckBox = new CheckBoxPreference(this);
		mmsSignatureCheckBox.setKey("pref_enable_mms_signature_" + suffix);
		mmsSignatureCheckBox.setTitle(R.string.pref_enable_mms_signature_title);
		mmsSignatureCheckBox
				.setSummary(R.string.pref_enable_mms_signature_summary);
		mmsSignatureCheckBox.setDefaultValue(SenderConfig.isMmsSignatureEnabled(this,
				null));
		receiveCat.addPreference(mmsSignatureCheckBox);
		// Must run after both signature preferences exist, because setSignatureEnabled touches
		// them; it sets their starting state from the checkbox.
		setSignatureEnabled(personalSignatureEnablePref.isChecked());
		Locale Korean = Locale.getDefault();
		String strLanguage = Korean.getLanguage();
		// The split-160 option is left out when the default locale's language is "ko".
		if (!("ko".equalsIgnoreCase(strLanguage))) {

			ListPreference split180Pref = new ListPreference(this);
			split180Pref.setKey("pref_split160_ex_" + suffix);
			split180Pref.setTitle(R.string.pref_split_160_title);
			split180Pref.setSummary(R.string.pref_split_160_summary);
			split180Pref.setDefaultValue(String.valueOf(SenderConfig
					.getSplit160(this, null)));
			split180Pref.setEntries(R.array.pref_split160_ex_entries);
			split180Pref.setEntryValues(R.array.pref_split160_ex_values);
			receiveCat.addPreference(split180Pref);
		}

		ListPreference delayPref = new ListPreference(this);
		delayPref.setTitle(R.string.pref_delay_send_title);
		delayPref.setKey("pref_dealy_send_" + suffix);
		delayPref.setSummary(R.string.pref_dealy_send_summary);
		delayPref.setDefaultValue(SenderConfig.getDelaySend(this, null));
		delayPref.setEntries(R.array.pref_dealy_send_entries);
		delayPref.setEntryValues(R.array.pref_dealy_send_values);
		delayPref.setDialogTitle(R.string.pref_delay_send_title);
		preferenceScreen.addPreference(delayPref);

		PreferenceCategory receivesCat = new PreferenceCategory(this);
		receivesCat.setTitle(R.string.string_smileys_settings);

		preferenceScreen.addPreference(receivesCat);

		smileysPref = new ListPreference(this);
		smileysPref.setEntries(R.array.smileys_type_entries);
		smileysPref.setEntryValues(R.array.smileys_type_values);
		smileysPref.setKey("pref_smileyes_" + suffix);
		smileysPref.setTitle(R.string.pref_smileys);
		smileysPref.setDefaultValue(SenderConfig.getSmileyType(this, null));
		smileysPref.setDialogTitle(R.string.pref_smileys);
		// Returns false for "custom" and shows the chooser instead; the stored type only becomes
		// custom through smileyDialogListener once a package is picked.
		smileysPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object newval) {
				boolean ret = true;
				if ("custom".equalsIgnoreCase((String) newval)) {
					CharSequence[] entries = getSmileyPackageNames();
					// A null result means no qualifying smiley package is installed, so the market
					// search is opened instead of an empty dialog.
					if (entries == null) {
						openSmileysMarket();
					} else {
						createSmileyDialog(entries, smileyDialogListener)
								.show();
					}
					ret = false;
				} else {
					// Other smiley types flag the shared smiley manager as dirty.
					SmileyManager.getInstanceForTheme(getApplicationContext(),
							null).markDirty();
				}

				return ret;
			}
		});
		receivesCat.addPreference(smileysPref);
		if (mode == 1) {
			// add emoji encoding
			ListPreference emojiPref = new ListPreference(this);
			emojiPref.setEntries(R.array.emoji_encoding_entries);
			emojiPref.setEntryValues(R.array.emoji_encoding_values);
			emojiPref.setKey("pref_emoji_encoding_" + suffix);
			emojiPref.setTitle(R.string.pref_emoji_encoding);
			emojiPref.setSummary(R.string.pref_emoji_encoding_summary);
			emojiPref.setDefaultValue(SenderConfig.getEmojiEncoding(
					this, null));
			receivesCat.addPreference(emojiPref);

		}

		PreferenceCategory storagePrefCat = new PreferenceCategory(this);
		storagePrefCat.setTitle(R.string.pref_storage_settings);
		preferenceScreen.addPreference(storagePrefCat);

		autoDeleteOldCheckBox = new CheckBoxPreference(this);
		autoDeleteOldCheckBox.setKey("pref_autodelete_old_message_" + suffix);
		autoDeleteOldCheckBox
				.setTitle(R.string.pref_autodelete_older_message_title);
		autoDeleteOldCheckBox
				.setSummary(R.string.pref_autodelete_older_message_summary);
		autoDeleteOldCheckBox.setDefaultValue(false);
		storagePrefCat.addPreference(autoDeleteOldCheckBox);

		textDeleteLimitPref = new Preference(this);
		textDeleteLimitPref.setKey("pref_autodelete_text_" + suffix);
		textDeleteLimitPref
				.setTitle(R.string.pref_autodelete_text_message_limit_title);
		textDeleteLimitPref
				.setSummary(R.string.pref_autodelete_text_message_limit_summary);
		// Default values here are only initial values for these keys; the summaries shown come
		// from the Recycler limits.
		textDeleteLimitPref.setDefaultValue(200);

		storagePrefCat.addPreference(textDeleteLimitPref);

		multiDeleteLimitPref = new Preference(this);
		multiDeleteLimitPref.setKey("pref_autodelete_multi_" + suffix);
		multiDeleteLimitPref
				.setTitle(R.string.pref_autodelete_multi_message_limit_title);
		multiDeleteLimitPref
				.setSummary(R.string.pref_autodelete_multi_message_limit_summary);
		multiDeleteLimitPref.setDefaultValue(30);

		storagePrefCat.addPreference(multiDeleteLimitPref);

		// Replaces the static summaries set above with ones formatted with the current limits.
		updateTextDeleteSummary();
		updateMultiDeleteSummary();

		return preferenceScreen;
	}

	/**
	 * Lists installed packages whose name starts with "com.velrodex.smileys." and that define a
	 * non-empty "smileys_display_name" string. Replaces smileyPackageNames on every call. Returns
	 * null when none qualify; otherwise the display names plus "More" last, e.g. 2 packages give 3
	 * entries.
	 */
	final CharSequence[] getSmileyPackageNames() {

		Context mContext = getApplicationContext();
		PackageManager pm = mContext.getPackageManager();

		List<PackageInfo> packages = pm.getInstalledPackages(0);

		if (packages == null || packages.size() <= 0)
			return null;

		List<CharSequence> tmp = new ArrayList<CharSequence>();
		tmp.clear();
		smileyPackageNames = new ArrayList<String>();
		smileyPackageNames.clear();

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);

			if (packageInfo.packageName.startsWith("com.velrodex.smileys.")) {
				try {
					Resources r = pm
							.getResourcesForApplication(packageInfo.packageName);

					int resId = r.getIdentifier(
							"string/smileys_display_name", "string",
							packageInfo.packageName);
					if (resId > 0) {
						String skinnyName = r.getString(resId);
						if (skinnyName != null && skinnyName.length() > 0) {
							tmp.add(skinnyName);
							smileyPackageNames.add(packageInfo.packageName);

						}
					}
				} catch (android.content.pm.PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			}
		}

		if (tmp.size() > 0) {
			tmp.add("More");

			return tmp.toArray(new CharSequence[tmp.size()]);
		}

		return null;
	}

	/**
	 * Shows a toast, then opens a view intent; the market search URI is set only when
	 * prepareMarketSearch returns true.
	 */
	final void openSmileysMarket() {
		try {
			ToastHelper.showSuccess(this,
					getString(R.string.search_smileys_install_market));
			Intent intent = new Intent(Intent.ACTION_VIEW);

			if (ReceivedTimestampColumns.prepareMarketSearch(intent, "Smileys",
					"velrodex_market")) {
				intent.setData(Uri
						.parse("market://search?q=Smileys pub:velrodex_market"));
			}
			// Any exception here, such as no app handling the intent, is caught and ignored, so
			// the toast is the only visible effect.
			startActivity(intent);
		} catch (Exception e) {
		}

	}

	/**
	 * Both targets are created in buildScreen, so this must not run before it.
	 */
	private void setSignatureEnabled(boolean enabled) {
		personalSignaturePref.setEnabled(enabled);
		mmsSignatureCheckBox.setEnabled(enabled);
	}

	@Override
	protected void onResume() {
		super.onResume();

		applyBackground(SenderConfig.getBackground(getApplicationContext()),
				SenderConfig.getBackgroundColor(getApplicationContext()));

	}

	/**
	 * Wraps the context in the light theme for the list and dialog; -1 means no item starts
	 * checked, and the listener receives the tapped position.
	 */
	final Dialog createSmileyDialog(CharSequence[] entries,
			DialogInterface.OnClickListener on) {
		Context context;
		context = new ContextThemeWrapper(this, android.R.style.Theme_Light);

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				context, android.R.layout.simple_list_item_1, entries);

		AlertDialogBuilder builder = new AlertDialogBuilder(context);

		builder.setTitle(R.string.custom_skin_title);

		builder.setSingleChoiceItems(adapter, -1, on);

		return builder.create();
	}

	CheckBoxPreference autoDeleteOldCheckBox;

	/**
	 * Saves the picked number as the text-message limit for this contact, then rewrites the
	 * summary so it shows the new value.
	 */
	NumberSelectedListener textDeleteCallback = new NumberSelectedListener() {

		@Override
		public void onNumberSelected(int number) {
			textDeleteLimiter.setAutoDeleteLimit(HcPersonalOtherPreference.this,
					number, suffix);
			updateTextDeleteSummary();
		}

	};

	NumberSelectedListener multiDeleteCallback = new NumberSelectedListener() {

		@Override
		public void onNumberSelected(int number) {
			multiDeleteLimiter.setAutoDeleteLimit(HcPersonalOtherPreference.this,
					number, suffix);
			updateMultiDeleteSummary();
		}

	};

	/**
	 * Opens a picker starting at the current limit with a range of 10 to 5000, then still passes
	 * the click to the superclass.
	 */
	@Override
	public boolean onPreferenceClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		if (preference == textDeleteLimitPref) {
			new NumberPickerDialog(this, textDeleteCallback,
					textDeleteLimiter.getAutoDeleteLimit(this, suffix), 10,
					5000, R.string.pref_title_sms_delete).show();
		} else if (preference == multiDeleteLimitPref) {
			new NumberPickerDialog(this, multiDeleteCallback,
					multiDeleteLimiter.getAutoDeleteLimit(this, suffix), 10,
					5000, R.string.pref_title_mms_delete).show();

		}

		return super.onPreferenceClick(preferenceScreen, preference);
	}

	/**
	 * The summary string resource is formatted with the current limit as its argument; the
	 * multimedia variant below does the same with the other Recycler.
	 */
	final void updateTextDeleteSummary() {
		String summary = getString(
				R.string.pref_autodelete_text_message_limit_summary,
				textDeleteLimiter.getAutoDeleteLimit(this, suffix));
		textDeleteLimitPref.setSummary(summary);

	}

	final void updateMultiDeleteSummary() {
		String summary = getString(
				R.string.pref_autodelete_multi_message_limit_summary,
				multiDeleteLimiter.getAutoDeleteLimit(this, suffix));
		multiDeleteLimitPref.setSummary(summary);

	}
}
