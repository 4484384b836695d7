/*
 * Exports the user's theme preferences to two XML settings files and uploads them, with thumbnails
 * and background pictures, to a theme server; it also restores themes downloaded from that server.
 * uploadTheme first calls saveConvSettings and saveThemeSettings to rewrite both files, then posts
 * them as a multipart form. downloadTheme and applyTheme fetch a theme's file list and download
 * each file the restore mode wants to a fixed local path. They then pass the settings files to
 * restorePrefs, which copies their values into the app's SharedPreferences. The remaining methods
 * are thin authenticated calls against chatDomainB for counting, listing, deleting, updating and
 * sharing themes.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.internal.util.XmlUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.BubbleStyle;
import com.velrodex.sms.ui.BubbleStyles;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;
import org.xmlpull.v1.XmlPullParserException;
import lombok.SneakyThrows;

public class ThemeBackup implements Serializable {

	// restores only the conversation list part of a theme
	public static int modeThemeConv = 1;
	// restores only the conversation part of a theme
	public static int modeThemeBackground = 2;
	
	/**
	 * Server paths resolved at class load through hcautz; every per-theme request appends a theme
	 * id to themePath.
	 */
	public static String uploadThemePath = hcautz.getInstance().a1("CCBC3182C58A7FD0");
	public static String unusedThemePath = hcautz.getInstance().a1("CCFBCD9C7D98DE37");
	public static String themePath = hcautz.getInstance().a1("0EE41263CA51F650");
	public static String shareThemePath = hcautz.getInstance().a1("6210E72DF7229608670B136F9DD2CA46");
	public static String themeListPath = hcautz.getInstance().a1("98DA2ED683AF6F5B");
	public static String themeCountPath = hcautz.getInstance().a1("E04CC3567D15D256");
	
	/**
	 * Collects conversation-list colours, fonts, layout, background mode and skin into one map. It
	 * writes the map with XmlUtils.writeMapXml to SenderConfig.convListSettingsPath, the format
	 * restorePrefs reads back with readMapXml. theme_version and the app version fields travel
	 * with the file, but restorePrefs skips theme_version on import. Any file or XML error is only
	 * printed, so callers carry on.
	 */
	public static void saveConvSettings(Context ctx) {

		String convListfilePath = SenderConfig.convListSettingsPath;
		Map<String, Object> settings;
		FileOutputStream fOut;
		try {
			// The parent directory is created first; without it the FileOutputStream constructor
			// would throw FileNotFoundException.
			SenderUtils.ensureParentDir(convListfilePath);
			fOut = new FileOutputStream(convListfilePath);
			settings = new HashMap<String, Object>();
			settings.put(
					SenderConfig.convListContactColorKey,
					SenderConfig
							.getConvListContactColor(ctx));
			settings.put(
					SenderConfig.convListSubjectColorKey,
					SenderConfig
							.getConvListSubjectColor(ctx));
			settings.put(
					SenderConfig.convListDateColorKey,
					SenderConfig
					.getConvListDateColor(ctx));
			settings.put(
					SenderConfig.convListBackgroundColorKey,
					SenderConfig
							.getConvListBackgroundColor(ctx));
			settings.put(
					SenderConfig.convListUnreadColorKey,
					SenderConfig
							.getConvListUnreadColor(ctx));
			settings.put("pref_contact_font",
					SenderConfig.getContactFont(
							ctx, null));
			settings.put("pref_subject_font",
					SenderConfig
							.getSubjectFont(ctx, null));
			settings.put("pref_date_font",
					SenderConfig.getDateFont(
							ctx, null));

			settings.put(
					SenderConfig.convListLayoutKey,
					SenderConfig.getConvListLayout(ctx));
			
			settings.put("pref_convlistbkg_mode",
					BackgroundManager.getInstance().getConvListBkgMode(ctx));
			settings.put("skin_type", SenderConfig.getSkinType(ctx));
			settings.put(SenderConfig.skinPackageKey, SenderConfig.getSkinPackage(ctx));
			settings.put("theme_version", "5");
			settings.put("app_version_name", SenderUtils.getAppVersionName());
			settings.put("app_version_code", SenderUtils.getAppVersionCode());
			XmlUtils.writeMapXml(settings, fOut);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the conversation (bubble) settings the same way, to SenderConfig.convSettingsPath.
	 * Each key is the preference name itself, so on restore every value lands back under the key
	 * it came from.
	 */
	public static void saveThemeSettings(Context ctx) {

		String themefilePath = SenderConfig.convSettingsPath;
		Map<String, Object> settings;
		FileOutputStream fOut;
		try {
			SenderUtils.ensureParentDir(themefilePath);
			fOut = new FileOutputStream(themefilePath);
			settings = new HashMap<String, Object>();
			settings.put("pkey_theme_style",
					SenderConfig.getThemeStyle(ctx, null));
			settings.put("pkey_rec_bubble_color",
					SenderConfig.getRecBubbleColor(ctx, null));
			settings.put(
					"pkey_send_bubble_color",
					SenderConfig
							.getSendBubbleColor(ctx, null));
			settings.put("pkey_datetime_font_color",
					SenderConfig.getDatetimeFontColor(ctx, null));

			settings.put(
					"pref_incoming_font",
					SenderConfig
					.getIncomingFont(ctx, null));
			settings.put(
					"pref_outgoing_font",
					SenderConfig
							.getOutgoingFont(ctx, null));
			settings.put("pref_conversation_date_font",
					SenderConfig.getConversationDateFont(ctx, null));
			settings.put(
					"pkey_android_rec_background_color",
					SenderConfig
					.getAndroidRecBackgroundColor(ctx, null));
			settings.put(
					"pkey_android_send_background_color",
					SenderConfig
					.getAndroidSendBackgroundColor(ctx, null));
			settings.put(
					"pkey_android_datetime_font_color",
					SenderConfig
							.getAndroidDatetimeFontColor(ctx, null));
			
			settings.put("pref_conversation_contact_font_color", SenderConfig.getConversationContactFontColor(ctx, null));
			settings.put("pref_key_use_contact_pic",
					SenderConfig.getUseContactPic(ctx, null));
			settings.put(
					"pkey_bubble_hyperlink",
					SenderConfig
							.getBubbleHyperlink(ctx, null));
			settings.put("pkey_bubble_showname",
					SenderConfig.getBubbleShowName(ctx, null));
			settings.put(
					"pkey_bubble_showdate",
					SenderConfig
							.getBubbleShowDate(ctx, null));
			settings.put("pkey_incoming_textlink_color",
					SenderConfig.getIncomingTextLinkColor(ctx, null));
			settings.put("pkey_outgoing_textlink_color",
					SenderConfig.getOutgoingTextLinkColor(ctx, null));
			settings.put("pref_editbox_font",
					SenderConfig.getEditboxFont(ctx, null));
			settings.put("pkey_editbox_font_color",
					SenderConfig.getEditboxFontColor(ctx, null));
			settings.put(SenderConfig.editboxBackgroundColorKey,
					SenderConfig.getEditboxBackgroundColor(ctx));
			settings.put("pref_key_background_color",
					SenderConfig.getBackgroundColor(ctx, null));

			settings.put("pref_composebkg_mode",
					BackgroundManager.getInstance().getComposeBkgModeFor(ctx, null));

			settings.put(
					"pref_contact_picture_in_title",
					SenderConfig
							.getContactPictureInTitle(ctx, null));
			// The current bubble style supplies the fallback font colours below, and it also
			// decides whether gradient colours are saved at all.
			BubbleStyle bubStyle = BubbleStyles.getStyle(ctx, null);

			settings.put(
					"pref_colorful_bubble_type",
					SenderConfig
							.getColorfulBubbleType(ctx, null));

			settings.put("pkey_rec_font_color",
					SenderConfig.getRecFontColor(ctx, null, bubStyle.recFontColor));
			settings.put("pkey_send_font_color",
					SenderConfig.getSendFontColor(ctx, null, bubStyle.sendFontColor));

			// The four gradient keys are written only for gradient styles. For a flat style the
			// file has none of them, so restorePrefs leaves any existing gradient preferences
			// untouched.
			if (bubStyle.isGradient()) {
				settings.put("pkey_rec_start_color", SenderConfig.getRecStartColor(ctx, null,
						bubStyle.recStartColor));
				settings.put("pkey_rec_end_color", SenderConfig.getRecEndColor(ctx, null,
						bubStyle.recEndColor));
				settings.put("pkey_send_start_color", SenderConfig.getSendStartColor(ctx, null,
						bubStyle.sendStartColor));
				settings.put("pkey_send_end_color", SenderConfig.getSendEndColor(ctx, null,
						bubStyle.sendEndColor));
			}
			settings.put("skin_type", SenderConfig.getSkinType(ctx));
			settings.put(SenderConfig.skinPackageKey, SenderConfig.getSkinPackage(ctx));
			settings.put("theme_version", "5");
			settings.put("app_version_name", SenderUtils.getAppVersionName());
			settings.put("app_version_code", SenderUtils.getAppVersionCode());
			XmlUtils.writeMapXml(settings, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Both credentials must be non-empty; otherwise an AuthenticationException is thrown unchecked
	 * through sneakyThrow before any file is written. The two settings files are always
	 * regenerated and sent. Each thumbnail is sent only if its file exists, and each background
	 * picture only if its mode is 1 and the file exists. Title, remark and the credentials go as
	 * form fields, and any upload failure is rethrown unchanged.
	 */
	public static void uploadTheme(Context ctx, String title, String remark) {

		String account = SenderConfig.getAccountName(ctx);
		String password = SenderConfig.getPassword(ctx);
		if (account == null || "".equals(account) || password == null
				|| "".equals(password)) {
			throw sneakyThrow(new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D")));
		}
		String convListfilePath = SenderConfig.convListSettingsPath;
		String themefilePath = SenderConfig.convSettingsPath;
		String convlistThumbFilePath = SenderConfig.convListThumbPath;
		String bubbleThumbFilePath = SenderConfig.convThumbPath;
		// The settings files are rewritten just before the upload so they hold the current
		// preferences; both writers swallow their errors, so a failed write does not stop the
		// upload.
		saveConvSettings(ctx);
		saveThemeSettings(ctx);

		// Each map describes one multipart part: the local filepath, the filename sent to the
		// server, the content type and the form field name.
		List<Map<String, String>> files = new ArrayList<Map<String, String>>();
		Map<String, String> convListfile = new HashMap<String, String>();
		convListfile.put(hcautz.getInstance().a1("18EB88F7BBDD3006"), convListfilePath);
		convListfile.put(hcautz.getInstance().a1("0ED75C67F3120F7C"),
				hcautz.getInstance().a1("68AA24A499E80CBDAB269FBC5894E835A3E56A2A8687FAB4"));
		convListfile.put(hcautz.getInstance().a1("65875B47D5282500FAE694488230E107"),
				hcautz.getInstance().a1("4DB3410C2D628F567FA3CE5F1C130B22"));
		convListfile.put("formname", "themeconvlist");
		files.add(convListfile);

		Map<String, String> bubblefile = new HashMap<String, String>();
		bubblefile.put("filepath", themefilePath);
		bubblefile.put("filename", "theme_conv.xml");
		bubblefile.put("contenttype", "examplesms/theme");
		bubblefile.put("formname", "themeconv");
		files.add(bubblefile);
		File file_convlistThumb = new File(convlistThumbFilePath);
		if (file_convlistThumb.exists()) {
			Map<String, String> file1 = new HashMap<String, String>();
			file1.put("filepath", convlistThumbFilePath);
			file1.put("filename", "convlist_thumb.png");
			file1.put("contenttype", "image/png");
			file1.put("formname", "convlistthumb");
			files.add(file1);
		}
		File file_bubbleThumb = new File(bubbleThumbFilePath);
		if (file_bubbleThumb.exists()) {
			Map<String, String> file2 = new HashMap<String, String>();
			file2.put("filepath", bubbleThumbFilePath);
			file2.put("filename", "conv_thumb.png");
			file2.put("contenttype", "image/png");
			file2.put("formname", "convthumb");
			files.add(file2);
		}

		// background file
		// conversation list background; mode 1 means a picture is used
		int mode = BackgroundManager.getInstance()
				.getConvListBkgMode(ctx);

		// Portrait and landscape pictures are checked separately, so a theme may carry either,
		// both or neither. Form names fileToUpload1 and fileToUpload3 mark the list pictures,
		// while 2 and 4 mark the conversation pictures.
		if (mode == 1) {

			if ((new File(SenderConfig.convListBackgroundPath))
					.exists()) {
				Map<String, String> file3 = new HashMap<String, String>();
				file3.put("filepath",
						SenderConfig.convListBackgroundPath);
				file3.put("filename",
						"hc_convlist_background.png");
				file3.put("contenttype", "image/png");
				file3.put("formname", "fileToUpload1");
				files.add(file3);
			}

			if ((new File(SenderConfig.convListBackgroundLandPath))
					.exists()) {
				Map<String, String> file7 = new HashMap<String, String>();
				file7.put(
						"filepath",
						SenderConfig.convListBackgroundLandPath);
				file7.put("filename",
						"hc_convlist_background_land.png");
				file7.put("contenttype", "image/png");
				file7.put("formname", "fileToUpload3");
				files.add(file7);
			}

		}

		// conversation background
		mode = BackgroundManager.getInstance()
				.getComposeBkgModeFor(ctx, null);

		// The same mode variable now holds the compose background mode, read with a null second
		// argument as in saveThemeSettings; the picture rules match the list pictures above.
		if (mode == 1) {

			if ((new File(SenderConfig.composeBackgroundPath))
					.exists()) {
				Map<String, String> file4 = new HashMap<String, String>();
				file4.put("filepath",
						SenderConfig.composeBackgroundPath);
				file4.put("filename",
						"hc_background.png");
				file4.put("contenttype", "image/png");
				file4.put("formname", "fileToUpload2");
				files.add(file4);
			}

			if ((new File(SenderConfig.composeBackgroundLandPath))
					.exists()) {
				Map<String, String> file8 = new HashMap<String, String>();
				file8.put("filepath",
						SenderConfig.composeBackgroundLandPath);
				file8.put("filename",
						"hc_background_land.png");
				file8.put("contenttype", "image/png");
				file8.put("formname", "fileToUpload4");
				files.add(file8);
			}

		}

		Map<String, String> formparams = new HashMap<String, String>();
		formparams.put("title", title);
		formparams.put("remark", remark);
		formparams.put("authusername", account);
		formparams.put("authpassword", password);
		String restURL = HttpHelper.chatDomainA + uploadThemePath;
		try {
			HttpHelper.uploadFiles(restURL, (List) files, formparams);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Asks chatDomainB + themePath + themeId for the theme's file list using the stored
	 * credentials. It returns null when no text comes back, and then downloadTheme and applyTheme
	 * do nothing.
	 */
	@SneakyThrows
	public static List<HashMap<String, Object>> fetchThemeFiles(Context ctx,
			String themeId) {
		String response = null;
		response = HttpHelper.getTextWithAuth( HttpHelper.chatDomainB
				+ themePath + themeId,
				SenderConfig.getAccountName(ctx),
				SenderConfig.getPassword(ctx));

		if (response != null) {
			return HttpHelper.parseJsonList(response);

		} else {
			return null;
		}
	}

	/**
	 * Requests one file by name through the fn query and saves it at filepath; callers choose
	 * filepath from the file name, so each theme file overwrites one fixed local file.
	 */
	@SneakyThrows
	public static void downloadThemeFile(Context ctx, String themeId,
			String filename, String filepath) {
		HttpHelper.downloadWithAuth( HttpHelper.chatDomainB + themePath
				+ themeId + "?fn=" + filename, filepath,
				SenderConfig.getAccountName(ctx),
				SenderConfig.getPassword(ctx));
	}

	/**
	 * Calls HttpHelper.deleteResource on the whole-theme URL, themePath + themeId, with no file
	 * name in it.
	 */
	@SneakyThrows
	public static void deleteThemeFile(Context ctx, String themeId) {
		HttpHelper.deleteResource( HttpHelper.chatDomainB + themePath
				+ themeId, SenderConfig.getAccountName(ctx),
				SenderConfig.getPassword(ctx));
	}

	@SneakyThrows
	public static void updateThemeFile(Context ctx, String themeId) {
		HttpHelper.putResourceWithAuth( HttpHelper.chatDomainB + themePath
				+ themeId, SenderConfig.getAccountName(ctx),
				SenderConfig.getPassword(ctx));
	}

	/**
	 * Restores a theme into the untagged preferences, and the mode picks which files are applied.
	 * modeThemeBackground skips every conversation-list file (settings, list backgrounds and list
	 * thumbnail), and modeThemeConv skips every conversation file. Any other value, for example 0,
	 * applies all of them. ThemeStore.clearThemeCache is called only when the file list came back,
	 * and before any file is downloaded.
	 */
	public static void downloadTheme(Context ctx, String themeId, int mode) {
		String convListfilePath = SenderConfig.convListSettingsPath;

		String themefilePath = SenderConfig.convSettingsPath;
		List<HashMap<String, Object>> list = fetchThemeFiles(ctx, themeId);
		if (list != null) {
			ThemeStore.clearThemeCache(mode, null);
			// Each entry must carry its file name as a String under "fn". The settings files are
			// matched exactly and the pictures case-insensitively; any unknown name is skipped.
			for (HashMap entry : list) {
				String fileName = (String) entry.get("fn");
				String filePath = "";
				boolean restore = false;

				if (fileName.equals("theme_convlist.hc") || fileName.equals("theme_conv.hc")) {

					if (fileName.equals("theme_convlist.hc")) {

						if (mode == ThemeBackup.modeThemeBackground) {

							continue;
						}

						filePath = convListfilePath;
					} else if (fileName.equals("theme_conv.hc")) {

						if (mode == ThemeBackup.modeThemeConv) {

							continue;
						}

						filePath = themefilePath;
					}

					// Only the two settings files set restore, and their parent directory is
					// ensured before the download writes into it.
					SenderUtils.ensureParentDir(filePath);
					restore = true;
				} else if (fileName.equalsIgnoreCase("hc_convlist_background.png")) {

					if (mode == ThemeBackup.modeThemeBackground) {

						continue;
					}

					filePath = SenderConfig.convListBackgroundPath;
				} else if (fileName.equalsIgnoreCase("hc_background.png")) {

					if (mode == ThemeBackup.modeThemeConv) {

						continue;
					}

					filePath = SenderConfig.composeBackgroundPath;
				} else if (fileName.equalsIgnoreCase("hc_convlist_background_land.png")) {

					if (mode == ThemeBackup.modeThemeBackground) {

						continue;
					}

					filePath = SenderConfig.convListBackgroundLandPath;
				} else if (fileName.equalsIgnoreCase("hc_background_land.png")) {

					if (mode == ThemeBackup.modeThemeConv) {

						continue;
					}

					filePath = SenderConfig.composeBackgroundLandPath;
				} else if (fileName.equalsIgnoreCase("convlist_thumbnail.hc")) {

					if (mode == ThemeBackup.modeThemeBackground) {

						continue;
					}

					filePath = SenderConfig.convListThumbPath;
				} else if (fileName.equalsIgnoreCase("conv_thumbnail.hc")) {

					if (mode == ThemeBackup.modeThemeConv) {

						continue;
					}

					filePath = SenderConfig.convThumbPath;
				} else {

					continue;
				}

				// The download must complete before restorePrefs, which reads the file just
				// written at filePath; pictures are only stored, never parsed here.
				downloadThemeFile(ctx, themeId, fileName, filePath);

				if (restore) {
					restorePrefs(ctx, filePath, null);
				}
			}
		}
	}

	/**
	 * Selects files exactly as downloadTheme does, but notes scopes the result. It is passed to
	 * clearThemeCache and restorePrefs, and when non-empty the conversation backgrounds are saved
	 * to per-notes files instead of the shared ones. The list backgrounds and thumbnails still go
	 * to their single shared paths whatever notes holds.
	 */
	public static void applyTheme(Context ctx, String themeId, int mode,
			String notes) {

		String convListfilePath = SenderConfig.convListSettingsPath;

		String themefilePath = SenderConfig.convSettingsPath;

		List<HashMap<String, Object>> list = fetchThemeFiles(ctx, themeId);
		if (list != null) {
			ThemeStore.clearThemeCache(mode, notes);
			for (HashMap entry : list) {
				String fileName = (String) entry.get("fn");

				String filePath = "";
				boolean restore = false;

				if (fileName.equals("theme_convlist.hc") || fileName.equals("theme_conv.hc")) {

					if (fileName.equals("theme_convlist.hc")) {

						if (mode == ThemeBackup.modeThemeBackground) {

							continue;
						}

						filePath = convListfilePath;
					} else if (fileName.equals("theme_conv.hc")) {

						if (mode == ThemeBackup.modeThemeConv) {

							continue;
						}

						filePath = themefilePath;
					}

					SenderUtils.ensureParentDir(filePath);
					restore = true;
				} else if (fileName.equalsIgnoreCase("hc_convlist_background.png")) {

					if (mode == ThemeBackup.modeThemeBackground) {

						continue;
					}

					filePath = SenderConfig.convListBackgroundPath;
				} else if (fileName.equalsIgnoreCase("hc_background.png")) {

					if (mode == ThemeBackup.modeThemeConv) {

						continue;
					}

					// For example, notes "abc" gives composeBackgroundPathPrefix + "_" +
					// toHashKey("abc") + ".png", so each notes value gets its own picture; null or
					// empty notes falls back to composeBackgroundPath.
					if (!TextUtils.isEmpty(notes)) {
						String hashKey = SenderUtils.toHashKey(notes);
						filePath = SenderConfig.composeBackgroundPathPrefix
								+ "_" + hashKey + ".png";
					} else {

						filePath = SenderConfig.composeBackgroundPath;
					}

				} else if (fileName.equalsIgnoreCase("hc_convlist_background_land.png")) {

					if (mode == ThemeBackup.modeThemeBackground) {

						continue;
					}

					filePath = SenderConfig.convListBackgroundLandPath;
				} else if (fileName.equalsIgnoreCase("hc_background_land.png")) {

					if (mode == ThemeBackup.modeThemeConv) {

						continue;
					}

					// The landscape picture follows the same naming, built on
					// composeBackgroundLandPathPrefix.
					if (!TextUtils.isEmpty(notes)) {
						String hashKey = SenderUtils.toHashKey(notes);
						filePath = SenderConfig.composeBackgroundLandPathPrefix
								+ "_" + hashKey + ".png";
					} else {
						filePath = SenderConfig.composeBackgroundLandPath;
					}

				} else if (fileName.equalsIgnoreCase("convlist_thumbnail.hc")) {

					if (mode == ThemeBackup.modeThemeBackground) {

						continue;
					}

					filePath = SenderConfig.convListThumbPath;
				} else if (fileName.equalsIgnoreCase("conv_thumbnail.hc")) {

					if (mode == ThemeBackup.modeThemeConv) {

						continue;
					}

					filePath = SenderConfig.convThumbPath;
				} else {

					continue;
				}

				downloadThemeFile(ctx, themeId, fileName, filePath);

				if (restore) {
					restorePrefs(ctx, filePath, notes);
				}
			}
		}
	}

	
	
	/**
	 * Reads a map written by writeMapXml and copies it into the app preferences through one
	 * editor. A missing or unreadable file raises FileNotFoundException. Every failure, including
	 * a value of the wrong type in the Boolean casts, is rethrown unchecked.
	 */
	private static void restorePrefs(Context ctx, String prefsFile,
			String notes) {
		String tag = "";
		// A non-empty notes gives every copied key a suffix; for example, notes "abc" makes tag
		// "_abc", because the char '_' plus a String concatenates, and pkey_theme_style is stored
		// as pkey_theme_style_abc.
		if (notes != null && !"".equals(notes)) {
			tag = '_' + notes;
		}
		try {
			Map<String, ?> prefs = null;
			File file = new File(prefsFile);
			if (file.exists() && file.canRead()) {
				FileInputStream fis = new FileInputStream(file);
				prefs = XmlUtils.readMapXml(fis);
				fis.close();
			} else {
				throw new FileNotFoundException("restore file no found");
			}
			if (prefs != null) {
				SharedPreferences.Editor editor = SenderUtils.getPreferences(ctx).edit();
				for (String key : prefs.keySet()) {
					Object v = prefs.get(key);
					// Null values and the account, password, lock, PIN and version keys are never
					// imported, so the file's values under these keys are ignored.
					if (v == null || "hc_mac".equals(key)
							|| "hc_account_name".equals(key)
							|| "hc_password".equals(key)
							|| "security_lock_type".equals(key)
							|| "num_pin".equals(key)
							|| "theme_version".equals(key)) {
						continue;
					}
					// The theme style is normalised to two values: "android" or "list" becomes
					// "list", and anything else, for example "bubble2", becomes "bubble".
					if ("pkey_theme_style".equals(key)) {
						String val = v.toString();
						String tagKey = key + tag;
						if ("android".equals(val) || "list".equals(val)) {
							editor.putString(tagKey, "list");
						} else {
							editor.putString(tagKey, "bubble");
						}
					}

					else if ("pref_key_usepic".equals(key)) {
						// The boolean picture flags become background modes, 1 for true and 0 for
						// false. The compose mode is set per notes while the list mode is not, and
						// neither key is copied into the editor.
						boolean val = (Boolean) v;
						if (val) {
							BackgroundManager.getInstance()
									.setComposeBkgMode(ctx, notes,
											1);
						} else {
							BackgroundManager.getInstance()
									.setComposeBkgMode(ctx, notes,
											0);
						}

					} else if (SenderConfig.convListUsePicKey.equals(key)) {
						boolean val = (Boolean) v;
						if (val) {
							BackgroundManager
									.getInstance()
									.setConvListBkgMode(ctx,
											1);
						} else {
							BackgroundManager
									.getInstance()
									.setConvListBkgMode(ctx,
											0);
						}

					} else {
						// The remaining values keep their type; a value of any type not listed
						// here, such as a Set or a Double, is dropped without notice.
						String tkey = key + tag;
						if (v instanceof Integer)
							editor.putInt(tkey, (Integer) v);
						else if (v instanceof Long)
							editor.putLong(tkey, (Long) v);
						else if (v instanceof Float)
							editor.putFloat(tkey, (Float) v);
						else if (v instanceof Boolean)
							editor.putBoolean(tkey, (Boolean) v);
						else if (v instanceof CharSequence) {
							editor.putString(tkey, v.toString());
						}
					}
				}
				// commit stores the values synchronously, and the cached compose and bubble
				// bitmaps are recycled only after that.
				editor.commit();
				BackgroundManager.getInstance().recycleComposeBitmaps();
				BackgroundManager.getInstance().recycleBubbleBitmaps();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Only builds a per-theme URL from themeId and fn, joined by a value from hcautz; no request
	 * is made.
	 */
	public static String buildThemeFileUrl(String themeId, String fn) {

		return HttpHelper.chatDomainB + themePath + themeId + hcautz.getInstance().a1("A78CFABCE973D0FB")
				+ fn;
	}

	/**
	 * Returns 0 when the authenticated request yields no text.
	 */
	@SneakyThrows
	public static int getThemeCount(Context ctx) {
		String response = null;
		response = HttpHelper.getTextWithAuth( HttpHelper.chatDomainB
				+ themeCountPath, SenderConfig.getAccountName(ctx),
				SenderConfig.getPassword(ctx));

		if (response != null) {
			return HttpHelper.getIntFromString(response, "count");
		}
		return 0;
	}

	/**
	 * start and end are placed into the query between two values from hcautz; null is returned
	 * when no text comes back.
	 */
	@SneakyThrows
	public static List<HashMap<String, Object>> fetchThemeList(Context ctx,
			int start, int end) {

		String response = null;
		response = HttpHelper.getTextWithAuth( HttpHelper.chatDomainB
				+ themeListPath + hcautz.getInstance().a1("534B76309443A711") + start
				+ hcautz.getInstance().a1("0E322FAB81497A3D") + end,
				SenderConfig.getAccountName(ctx),
				SenderConfig.getPassword(ctx));

		if (response != null) {
			return HttpHelper.parseJsonList(response);

		} else {
			return null;
		}

	}

	/**
	 * Shares a theme by posting its id as shareResId and the mode as category, for example 2 as
	 * "2"; any failure is rethrown unchanged.
	 */
	public static void submitThemeShare(Context ctx, String themeId, int mode) {

		String url = HttpHelper.chatDomainB + shareThemePath;

		HashMap<String, String> pms = new HashMap<String, String>();
		pms.put("shareResId", themeId);
		pms.put("category", Integer.toString(mode));

		try {
			HttpHelper.postForm(url,
					 SenderConfig.getAccountName(ctx), SenderConfig.getPassword(ctx), pms);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original Throwable is thrown as is, and
		// because the compiler infers T as unchecked, no throws clause is needed. The
		// RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler
		// treats that statement as ending the path.
		throw (T) thrown;
	}

}
