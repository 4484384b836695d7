/*
 * Builds a settings screen in code for appearance and widget options, and applies a chosen skin by
 * writing its conversation style, colors and background images into the app's shared preferences
 * and private files. onCreate builds the screen and registers the activity as a shared-preference
 * listener, which onDestroy removes; while registered, a change to the skin type or skin package
 * key re-skins the list one second later. A skin change goes from confirmSkinChange's yes/no
 * dialog to applySkin and then reloadSkin, which restarts the activity so it is rebuilt with the
 * new look. A font scan runs as a FontScanTask behind a loading dialog, and the fontScanTask field
 * is shared with the dialog's cancel listener.
 */
package com.velrodex.sender;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.HcDialogPreference;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.transaction.HcMediumWidgetProvider;
import com.velrodex.sms.ui.myhc.SkinSettingActivity;
import com.velrodex.sms.util.BackgroundManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Extends AdPreferenceActivity, whose onAdEvent is called on every resume, and listens to shared
 * preferences so that skin keys changed from other screens re-skin this one.
 */
public class HcCustomLookPrefrence extends AdPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// Asks the widget provider to redraw all widgets with the new setting
	private OnPreferenceChangeListener widgetChangeListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			// The explicit component below means only HcMediumWidgetProvider receives the update,
			// and the ids it carries come from the provider's own getWidgetIds.
			Intent widgetUpdateIntent = new Intent(
					AppWidgetManager.ACTION_APPWIDGET_UPDATE);

			widgetUpdateIntent.setComponent(new ComponentName(StoragePaths
					.getAppPackageName(), HcMediumWidgetProvider.class.getName()));
			widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
					HcMediumWidgetProvider
							.getInstance()
							.getWidgetIds(
									HcCustomLookPrefrence.this
											.getApplicationContext()));

			HcCustomLookPrefrence.this.getApplicationContext().sendBroadcast(
					widgetUpdateIntent);

			return true;
		}
	};

	/**
	 * Hands the new value's string to onSkinSelected and then restarts the activity; newValue must
	 * be non-null, since toString is called on it.
	 */
	private OnPreferenceChangeListener skinChangeListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			onSkinSelected(newValue.toString());
			reloadSkin();

			return true;
		}
	};

	/**
	 * applySkin sets this list to the package skin type only when the field is non-null.
	 */
	ListPreference conversationStylePreference;

	/**
	 * Created in buildScreen; updateFontSummary dereferences it, so it must not be called before
	 * buildScreen has run.
	 */
	HcDialogPreference fontPackagePreference = null;
	/**
	 * Holds the most recent scan so the cancel listener can stop it; each call to startFontScan
	 * replaces it.
	 */
	FontScanTask fontScanTask = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Requested before super.onCreate because Android accepts window features only before
		// content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setPreferenceScreen(buildScreen());

		// A fading edge length of 0 draws the list with no fade at its top and bottom.
		getListView().setFadingEdgeLength(0);
		  // Paired with the unregister call in onDestroy, so no preference callbacks reach this
		  // activity after it is destroyed.
		  HcPreferenceActivity.registerPrefListener(this, this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HcPreferenceActivity.unregisterPrefListener(this,this);
	}

	/**
	 * Returns a root screen with a look category and a widget category; each keyed checkbox is
	 * bound to the shared-preference value of that key, with its default taken from SenderConfig.
	 */
	private PreferenceScreen buildScreen() {
		PreferenceScreen rootPreferences = getPreferenceManager()
				.createPreferenceScreen(this);

		setScreenTitle(R.string.pref_custom_look);

		// Look
		PreferenceCategory styleGroup = new PreferenceCategory(this);
		styleGroup.setTitle(R.string.pref_custom_look);
		rootPreferences.addPreference(styleGroup);

		// These indicator rows store no value of their own; each only carries an intent naming the
		// screen that handles that part of the look.
		IndicatorPreference skinType = new IndicatorPreference(this);
		skinType.setTitle(R.string.skin_type_title);
		skinType.setIntent(new Intent(getApplicationContext(),
				SkinSettingActivity.class));
		styleGroup.addPreference(skinType);
		

		CheckBoxPreference useAnimation = new CheckBoxPreference(this);
		useAnimation.setKey("animation_between_windows");
		useAnimation.setTitle(R.string.pref_use_animation_between_windows);
		useAnimation
				.setSummary(R.string.pref_use_animation_between_windows_summary);
		useAnimation.setDefaultValue(SenderConfig.DEFAULT_ANIMATION_BETWEEN_WINDOWS);
		styleGroup.addPreference(useAnimation);

		CheckBoxPreference colorfultAvatar = new CheckBoxPreference(this);
		colorfultAvatar.setKey("colorful_avatar");
		colorfultAvatar.setTitle(R.string.pref_colorful_avatar_title);
		colorfultAvatar.setDefaultValue(SenderConfig.DEFAULT_COLORFUL_AVATAR);
		// Marks the avatar as changed on every tap, whether the box ends checked or unchecked;
		// returning false does not report the click as handled.
		colorfultAvatar.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(com.velrodex.nextsms.preference.Preference preference) {
				SenderConfig.setAvatarChanged(true);
				return false;
			}
		});
		styleGroup.addPreference(colorfultAvatar);

		IndicatorPreference conversationList = new IndicatorPreference(this);
		conversationList
				.setTitle(R.string.conversation_list_setting_title);
		conversationList.setIntent(new Intent(getApplicationContext(),
				CustomConversationList.class));
		styleGroup.addPreference(conversationList);

		IndicatorPreference bubble = new IndicatorPreference(this);
		bubble.setTitle(R.string.bubble_setting_title);
		bubble.setIntent(new Intent(getApplicationContext(),
				 CustomConversation.class));
		styleGroup.addPreference(bubble);
		
		IndicatorPreference popup = new IndicatorPreference(this);
		popup.setTitle(R.string.popup_custom_setting_title);
		popup.setIntent(new Intent(getApplicationContext(),
				 CustomPopup.class));
		styleGroup.addPreference(popup);

		// The key pref_ext_font_search holds the found fonts as one string; it defaults to empty,
		// and a click starts a new scan instead of opening a dialog.
		fontPackagePreference = new HcDialogPreference(this);
		fontPackagePreference.setTitle(R.string.pref_scan_fontpackage_title);
		fontPackagePreference.setKey("pref_ext_font_search");
		fontPackagePreference.setDefaultValue("");
		fontPackagePreference.setOnPreferenceClickListener(fontPackageClickListener);
		styleGroup.addPreference(fontPackagePreference);
		// Shows the font count stored at build time; with nothing stored, the empty default gives
		// a count of 0.
		updateFontSummary(SenderUtils.getPreferences(this).getString(
				"pref_ext_font_search", ""));

		// Widget
		PreferenceCategory widgetGroup = new PreferenceCategory(this);
		widgetGroup.setTitle(R.string.widget_cat_title);
		rootPreferences.addPreference(widgetGroup);

		CheckBoxPreference showEmptyView = new CheckBoxPreference(this);
		showEmptyView.setKey("widget_show_zero");
		showEmptyView.setTitle(R.string.widget_show_zero_title);
		showEmptyView.setSummary(R.string.widget_show_zero_summary);
		showEmptyView.setDefaultValue(SenderConfig.DEFAULT_WIDGET_SHOW_ZERO);
		// Both widget checkboxes share widgetChangeListener, so toggling either one sends the same
		// update broadcast to every widget id.
		showEmptyView.setOnPreferenceChangeListener(widgetChangeListener);
		widgetGroup.addPreference(showEmptyView);

		CheckBoxPreference showContact = new CheckBoxPreference(this);
		showContact.setKey("widget_show_name");
		showContact.setTitle(R.string.widget_show_name_title);
		showContact.setSummary(R.string.widget_show_name_summary);
		showContact.setDefaultValue(SenderConfig.DEFAULT_WIDGET_SHOW_NAME);
		showContact.setOnPreferenceChangeListener(widgetChangeListener);
		widgetGroup.addPreference(showContact);
		return rootPreferences;
	}

	OnPreferenceClickListener fontPackageClickListener = new OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			startFontScan();

			return true;
		}
	};

	/**
	 * Counts the fonts in the normalized list by splitting on semicolons, so "a;b;c" gives 3; the
	 * length guard is needed because splitting an empty string returns one element, which would
	 * show 1 instead of 0.
	 */
	final void updateFontSummary(String fonts) {
		fonts = SenderUtils.normalizeFontList(fonts);

		int len = 0;

		if (fonts.length() > 0) {
			len = fonts.split(";").length;
		}

		// Each literal "%s" in the summary resource is replaced by the count, so a summary
		// containing "%s" shows, for example, 3 in its place.
		String summary = getString(R.string.pref_scan_fontpackage_summary)
				.replace("%s", String.valueOf(len));
		fontPackagePreference.setSummary(summary);
	}

	/**
	 * The cancel listener is attached before the task starts, so cancelling the dialog at any
	 * point reaches the running scan; the dialog is passed to the task as its only parameter.
	 */
	final void startFontScan() {
		LoadingDialog ld = SenderUtils.showLoadingDialog(this,
				getString(R.string.text_scanning_font), "");

		ld.setOnCancelListener(scanCancelListener);

		fontScanTask = new FontScanTask(this);
		fontScanTask.execute(new LoadingDialog[] { ld });
	}

	private DialogInterface.OnCancelListener scanCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			// The null check covers a cancel that arrives before any scan has been stored.
			if (fontScanTask != null) {
				fontScanTask.cancel(true);
			}
		}
	};

	/**
	 * Restarting the activity rebuilds the whole screen, so views already on screen pick up the
	 * new skin.
	 */
	final void reloadSkin() {
		SenderUtils.restartActivity(HcCustomLookPrefrence.this);
	}

	/**
	 * A value equal to "custom", in any letter case, first stores a fixed skin package; the skin
	 * cache and background cache are then cleared before the restart, and false is returned.
	 */
	private OnPreferenceChangeListener skinSelectListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			String tmp = (String) newValue;
			if ("custom".equalsIgnoreCase(tmp)) {
				SenderConfig.setSkinPackage(HcCustomLookPrefrence.this
						.getApplicationContext(),
						"com.velrodex.nextsms.skin.christmas2012");
			}
			// Dropping the cached skin means the next skin lookup is done again from the new
			// settings.
			SenderConfig.skinCache = null;
			SenderConfig.setSkinType(HcCustomLookPrefrence.this
					.getApplicationContext(), tmp);
			BackgroundManager.getInstance().clearCache();
			SenderUtils.restartActivity(HcCustomLookPrefrence.this);

			return false;
		}
	};

	ArrayList<String> skinNames = null;
	/**
	 * Positions 0 to size minus 1 pick a skin by index, and position size is the extra entry for
	 * the market; a null or empty name list makes every click only dismiss the dialog.
	 */
	private DialogInterface.OnClickListener skinListClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			if ((skinNames == null) || (skinNames.size() == 0)) {
				return;
			}

			// The entry after the last skin opens the market
			if (which == skinNames.size()) {
				openSkinMarket();
			} else {
				String skin = skinNames.get(which);
				confirmSkinChange(skin);
			}
		}
	};

	private DialogInterface.OnClickListener noOpClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * Shows a toast before launching, and any exception raised while building or starting the
	 * intent ends the method with nothing further done.
	 */
	final void openSkinMarket() {
		try {
			String skinMarketUri = null;
			Toast.makeText(this, R.string.search_skin_install_market,
					Toast.LENGTH_LONG).show();

			Intent intent = new Intent(Intent.ACTION_VIEW);

			// The data URI is set only when checkMarketIntent returns true for this intent and the
			// two given strings; otherwise the plain ACTION_VIEW intent is started with no data.
			if (SenderUtils.checkMarketIntent(intent, "skin", "velrodex_market")) {
			skinMarketUri = 	hcautz
							.getInstance()
							.a1(
									"84A96F62F45809628BC894CC7D586DDEE274E1FDF8955A9D4CA7514E88AC8119978F1C4A345FFF4076550129ECC1A25775FC031DF59DA725");
				intent.setData(Uri.parse(skinMarketUri));
			}

			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Names "iphone", "hero" and "iphonenew" only set the skin type and clear the stored skin
	 * preferences; any other name is stored as a package skin, after which its backgrounds are
	 * saved as files and its colors and style written to preferences.
	 */
	final void applySkin(String skin) {
		SenderUtils.skinApplied = true;

		// Built-in skins only need the skin type; custom skin prefs are cleared
		if (("iphone".equals(skin)) || ("hero".equals(skin))
				|| ("iphonenew".equals(skin))) {
			SenderConfig.setSkinType(
					HcCustomLookPrefrence.this.getApplicationContext(), skin);

			clearSkinPrefs();
			return;
		}

		SenderConfig.setSkinType(
				HcCustomLookPrefrence.this.getApplicationContext(),
				SenderConfig.SKIN_TYPE_PACKAGE);

		SenderConfig.setSkinPackage(
				HcCustomLookPrefrence.this.getApplicationContext(),
				skin);

		if (conversationStylePreference != null) {
			conversationStylePreference.setValue(SenderConfig.SKIN_TYPE_PACKAGE);
		}

		Bitmap convListBitmap;

		// The conversation list background comes from getConversationListBackground, which takes
		// no skin name, while the three later drawables are looked up in the named skin.
		Drawable dra = SenderUtils.getConversationListBackground();

		if (dra != null) {
			convListBitmap = SenderUtils.drawableToBitmap(dra);

			if (convListBitmap != null) {
				try {
					// The file is private to this app. This and the three blocks below each
					// write their file only when the skin supplies that drawable.
					FileOutputStream fos = getApplicationContext()
							.openFileOutput("hc_convlist_background.png", Context.MODE_PRIVATE);

					if (fos != null) {
						// Written as JPEG at quality 100, the highest quality setting of
						// Bitmap.compress.
						convListBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								fos);
						fos.close();
					}
				} catch (IOException e) {
					// A write failure is printed and the method goes on, so one failed file does
					// not stop the other images or the color settings.
					e.printStackTrace();
				}
			}
		}

		Bitmap bg;
		Drawable bgDrawable = SenderUtils.getSkinDrawable(getApplicationContext(), skin,
				"drawable/background_conversation");

		if (bgDrawable != null) {
			bg = SenderUtils.drawableToBitmap(bgDrawable);

			if (bg != null) {
				try {
					FileOutputStream fos = getApplicationContext()
							.openFileOutput("hc_background.png", Context.MODE_PRIVATE);

					if (fos != null) {
						bg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Drawable convListLandDrawable = SenderUtils
				.getSkinDrawable(getApplicationContext(), skin,
						"drawable/land_background_conversation_list");

		Bitmap convListLandBitmap;

		if (convListLandDrawable != null) {
			convListLandBitmap = SenderUtils.drawableToBitmap(convListLandDrawable);

			if (convListLandBitmap != null) {
				try {
					FileOutputStream fos = getApplicationContext()
							.openFileOutput(
									"hc_convlist_background_land.png", Context.MODE_PRIVATE);

					if (fos != null) {
						convListLandBitmap.compress(Bitmap.CompressFormat.JPEG,
								100, fos);
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Bitmap bgLand;
		Drawable bgLandDrawable = SenderUtils.getSkinDrawable(getApplicationContext(), skin,
				"drawable/land_background_conversation");

		if (bgLandDrawable != null) {
			bgLand = SenderUtils.drawableToBitmap(bgLandDrawable);

			if (bgLand != null) {
				try {
					FileOutputStream fos = getApplicationContext()
							.openFileOutput("hc_background_land.png", Context.MODE_PRIVATE);

					if (fos != null) {
						bgLand.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Each value is read from the skin by name; an empty or null result leaves the matching
		// preference as it was, because only non-empty values are written below.
		String dateFontColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"date_font_color");
		String recBubbleColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"rec_bubble_color");
		String recFontColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"rec_font_color");
		String sendBubbleColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"send_bubble_color");
		String sendFontColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"send_font_color");
		String convlistDateFontColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"convlist_date_font_color");
		String convlistContactFontColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"convlist_contact_font_color");
		String convlistSubjectFontColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"convlist_suject_font_color");
		String convlistDividerColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"convlist_divider_color");
		String style = SenderUtils.getSkinString(getApplicationContext(), skin,
				"conversation_style");
		String recStartColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"rec_bubble_end_color");
		String sendStartColor = SenderUtils.getSkinString(getApplicationContext(), skin,
				"send_bubble_end_color");

		// All settings go through one editor and one commit at the end, so they are saved
		// together.
		SharedPreferences.Editor editor = SenderUtils.getPreferences(getApplicationContext())
				.edit();

		// The picture flags are set true when either orientation's image exists; they are never
		// set false here, so an earlier value stays.
		if ((dra != null) || (convListLandDrawable != null)) {
			editor.putBoolean(SenderConfig.PREF_CONVLIST_USE_PICTURE, true);
		}

		if ((bgDrawable != null) || (bgLandDrawable != null)) {
			editor.putBoolean("pref_key_usepic", true);
		}

		// Color.parseColor turns "#FF0000" into 0xFFFF0000 and throws IllegalArgumentException on
		// text it cannot parse; nothing here catches it, so such a value stops applySkin before
		// commit, after the image files are written.
		if (!TextUtils.isEmpty(convlistDateFontColor)) {
			editor.putInt(SenderConfig.PREF_CONVLIST_DATE_FONT_COLOR,
					Color.parseColor(convlistDateFontColor));
		}

		if (!TextUtils.isEmpty(convlistContactFontColor)) {
			editor.putInt(SenderConfig.PREF_CONVLIST_CONTACT_FONT_COLOR,
					Color.parseColor(convlistContactFontColor));
		}

		if (!TextUtils.isEmpty(convlistSubjectFontColor)) {
			editor.putInt(SenderConfig.PREF_CONVLIST_SUBJECT_FONT_COLOR,
					Color.parseColor(convlistSubjectFontColor));
		}

		if (!TextUtils.isEmpty(convlistDividerColor)) {
			editor.putInt(SenderConfig.PREF_CONVLIST_DIVIDER_COLOR,
					Color.parseColor(convlistDividerColor));
		}

		// A skin that defines no style is stored as "bubble", which takes the default branch
		// below.
		if (TextUtils.isEmpty(style)) {
			style = "bubble";
		}

		editor.putString("pkey_theme_style", style);

		// Each conversation style stores its colors under its own keys
		String themeDateFontColor;
		String themeRecBubbleColor;
		String themeRecFontColor;
		String themeSendBubbleColor;
		String themeSendFontColor;

		// "velrodex" uses its own bubble keys but shares the date and font keys with the default
		// style.
		if ("velrodex".equals(style)) {
			themeRecBubbleColor = "pkey_velrodex_rec_bubble_color";
			themeDateFontColor = "pkey_datetime_font_color";
			themeRecFontColor = "pkey_rec_font_color";
			themeSendBubbleColor = "pkey_velrodex_send_bubble_color";
			themeSendFontColor = "pkey_send_font_color";
		} else if ("android".equals(style)) {
			themeRecBubbleColor = "pkey_android_rec_background_color";
			themeDateFontColor = "pkey_android_datetime_font_color";
			themeRecFontColor = "pkey_android_rec_font_color";
			themeSendBubbleColor = "pkey_android_send_background_color";
			themeSendFontColor = "pkey_android_send_font_color";
		} else if ("handcentclass".equals(style)) {
			themeRecBubbleColor = "pkey_rec_start_color";
			themeDateFontColor = "pkey_datetime_font_color";
			themeRecFontColor = "pkey_rec_font_color";
			themeSendBubbleColor = "pkey_send_start_color";
			themeSendFontColor = "pkey_send_font_color";

			if (!TextUtils.isEmpty(recStartColor)) {
				editor.putInt("pkey_rec_end_color",
						Color.parseColor(recStartColor));
			}

			if (!TextUtils.isEmpty(sendStartColor)) {
				editor.putInt("pkey_send_end_color",
						Color.parseColor(sendStartColor));
			}
		} else {
			themeRecBubbleColor = "pkey_rec_bubble_color";
			themeDateFontColor = "pkey_datetime_font_color";
			themeRecFontColor = "pkey_rec_font_color";
			themeSendBubbleColor = "pkey_send_bubble_color";
			themeSendFontColor = "pkey_send_font_color";
		}

		// Writes the five colors to the keys chosen above; for example, with style "android" and
		// send_bubble_color "#00FF00", pkey_android_send_background_color gets 0xFF00FF00.
		if (!TextUtils.isEmpty(dateFontColor)) {
			editor.putInt(themeDateFontColor, Color.parseColor(dateFontColor));
		}

		if (!TextUtils.isEmpty(recBubbleColor)) {
			editor.putInt(themeRecBubbleColor, Color.parseColor(recBubbleColor));
		}

		if (!TextUtils.isEmpty(recFontColor)) {
			editor.putInt(themeRecFontColor, Color.parseColor(recFontColor));
		}

		if (!TextUtils.isEmpty(sendBubbleColor)) {
			editor.putInt(themeSendBubbleColor,
					Color.parseColor(sendBubbleColor));
		}

		if (!TextUtils.isEmpty(sendFontColor)) {
			editor.putInt(themeSendFontColor, Color.parseColor(sendFontColor));
		}

		// commit writes synchronously, so the values are saved before confirmSkinChange calls
		// reloadSkin and the restarted activity reads them.
		editor.commit();
	}

	/**
	 * Nothing changes unless the positive button is pressed; applySkin runs before reloadSkin so
	 * the restarted screen sees the new settings.
	 */
	final void confirmSkinChange(final String skin) {
		AlertDialogBuilder ab = new AlertDialogBuilder(this);
		ab.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm)
				.setMessage(R.string.change_skin_message)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								applySkin(skin);
								reloadSkin();
							}
						}).setNegativeButton(R.string.no, null)
				.show();
	}

	final void onSkinSelected(String SkinName) {
	}

	/**
	 * Removes the default-style keys that applySkin writes, in a single commit, so a built-in skin
	 * falls back to the defaults.
	 */
	private void clearSkinPrefs() {
		SharedPreferences.Editor editor = SenderUtils.getPreferences(getApplicationContext())
				.edit();
		editor.remove(SenderConfig.PREF_CONVLIST_USE_PICTURE);
		editor.remove("pref_key_usepic");
		editor.remove(SenderConfig.PREF_CONVLIST_DATE_FONT_COLOR);
		editor.remove(SenderConfig.PREF_CONVLIST_CONTACT_FONT_COLOR);
		editor.remove(SenderConfig.PREF_CONVLIST_SUBJECT_FONT_COLOR);
		editor.remove(SenderConfig.PREF_CONVLIST_DIVIDER_COLOR);
		editor.remove("pkey_theme_style");
		editor.remove("pkey_datetime_font_color");
		editor.remove("pkey_rec_bubble_color");
		editor.remove("pkey_rec_font_color");
		editor.remove("pkey_send_bubble_color");
		editor.remove("pkey_send_font_color");
		editor.commit();
	}

	/**
	 * The null check guards callbacks that carry no key, and both key names are matched in any
	 * letter case.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if(key!=null && (key.equalsIgnoreCase("skin_type")||key.equalsIgnoreCase(SenderConfig.KEY_SKIN_PACKAGE)))
		{
			  // The Handler is tied to the thread that delivers the callback, and the re-skin runs
			  // one second later.
			  Handler handler = new Handler();      
		        handler.postDelayed(new Runnable() {           
		            @Override      
		            public void run() { 
		                // After setViewSkin, the list items are redrawn and the divider and
		                // selector are reloaded from the skin drawables "divider" and
		                // "list_selector".
		                setViewSkin();        
		            	getListView().invalidateViews();
		            	getListView().setDivider(getDrawable("divider"));    
		            	  getListView().setSelector(getDrawable("list_selector"));
		            }      
		        }, 1000L);
		
		}
			
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the restart, so the new instance's onResume does not see it
		// and restart again.
		if(SenderUtils.skinReloadPending)
		{SenderUtils.skinReloadPending=false;
		this.reloadSkin();
		}
		
		// Every resume passes the ad mode and ad type from SenderConfig to onAdEvent.
		this.onAdEvent(SenderConfig.getAdMode(getApplicationContext()), SenderConfig.getAdType(getApplicationContext()));
	}


	
}
