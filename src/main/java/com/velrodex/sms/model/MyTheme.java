/*
 * Saves the app's conversation-list and conversation appearance preferences as XML map files,
 * uploads them with optional thumbnails and background images to a remote theme service, and later
 * downloads and restores themes into shared preferences. uploadTheme depends on writeConvListPrefs
 * and writeConvPrefs writing the two XML files first, because it sends whatever those paths hold.
 * On the restore side, fetchThemeFiles lists a remote folder. downloadTheme or restoreTheme then
 * maps each listed name to a local path, downloadFile fetches it, and restorePrefs replays the XML
 * maps into preferences. Every remote call authenticates with the account name and password from
 * AccountInfo, while instances only carry metadata for one theme entry.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.internal.util.XmlUtils;
import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.util.HttpHelper;

import lombok.SneakyThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.auth.AuthenticationException;
import org.xmlpull.v1.XmlPullParserException;

public class MyTheme implements Serializable {
	/**
	 * Type selector for downloadTheme and restoreTheme: with TYPE_CONVLIST, conversation files are
	 * skipped, and with TYPE_CONV, conversation-list files are skipped. Any other value, such as
	 * 0, triggers neither skip, so every recognised file is fetched.
	 */
	public static int TYPE_CONVLIST = 1;

	public static int TYPE_CONV = 2;

	private int mType;

	private int category;

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	private String mPath;

	private Date date;

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private long fileSize;

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	private int mId;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public MyTheme(String path, String date, String remark) {

	}

	public MyTheme() {

	}

	// write the conversation list prefs to the theme file
	public static void writeConvListPrefs(Context ctx) {
		// Collects the conversation-list display values into one map and serializes it to
		// THEME_CONVLIST_FILE, after AppUtils.prepareFile readies that path. Failures are only
		// printed, so callers such as uploadTheme carry on without knowing the write failed.
		try {
			String path = AccountInfo.THEME_CONVLIST_FILE;
			AppUtils.prepareFile(path);
			FileOutputStream fout = new FileOutputStream(path);
			// Every map key later becomes a shared-preference key again in restorePrefs, so
			// renaming a key here stops older theme files from restoring that setting.
			Map<String, Object> convprefsMap = new HashMap<String, Object>();
			// list pref
			convprefsMap.put(AccountInfo.FIRST_CONVLIST_KEY,
					AccountInfo.getFirstConvListValue(ctx));
			convprefsMap.put(AccountInfo.SECOND_CONVLIST_KEY,
					AccountInfo.getSecondConvListValue(ctx));
			convprefsMap.put(AccountInfo.THIRD_CONVLIST_KEY, AccountInfo.getThirdConvListValue(ctx));
			convprefsMap.put(AccountInfo.FOURTH_CONVLIST_KEY,
					AccountInfo.getFourthConvListValue(ctx));
			convprefsMap.put(AccountInfo.FIFTH_CONVLIST_KEY,
					AccountInfo.getFifthConvListValue(ctx));
			convprefsMap.put(AccountInfo.SIXTH_CONVLIST_KEY,
					AccountInfo.getSixthConvListValue(ctx));

			convprefsMap.put("pref_contact_font",
					AccountInfo.getContactFont(ctx, null));
			convprefsMap.put("pref_subject_font",
					AccountInfo.getSubjectFont(ctx, null));
			convprefsMap.put("pref_date_font",
					AccountInfo.getDateFont(ctx, null));
			convprefsMap.put(AccountInfo.SEVENTH_CONVLIST_KEY,
					AccountInfo.getSeventhConvListValue(ctx));

			// writeMapXml records each value's type, which restorePrefs relies on when it picks
			// putInt, putBoolean, putString and so on.
			XmlUtils.writeMapXml(convprefsMap, fout);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// write the conversation prefs to the theme file
	public static void writeConvPrefs(Context ctx) {
		// Same scheme as writeConvListPrefs, but for the conversation screen: bubble colours,
		// gradients, fonts, link colours and picture flags go to THEME_CONV_FILE.
		try {
			String path = AccountInfo.THEME_CONV_FILE;
			AppUtils.prepareFile(path);
			FileOutputStream fout = new FileOutputStream(path);
			// These literal names must match the preference keys that the AccountInfo getters
			// read, since restoring writes them back under exactly these names.
			Map<String, Object> convprefsMap = new HashMap<String, Object>();
			// conversation pref
			convprefsMap.put("pkey_theme_style",
					AccountInfo.getThemeStyle(ctx, null));
			convprefsMap
					.put("pkey_velrodex_rec_bubble_color",
							AccountInfo.getAppStyleRecBubbleColor(ctx, null));
			convprefsMap
					.put("pkey_velrodex_send_bubble_color",
							AccountInfo.getAppStyleSendBubbleColor(ctx, null));
			convprefsMap.put("pkey_iphone_rec_bubble_color",
					AccountInfo.getIphoneRecBubbleColor(ctx, null));
			convprefsMap.put("pkey_iphone_send_bubble_color",
					AccountInfo.getIphoneSendBubbleColor(ctx, null));
			convprefsMap.put("pkey_android_rec_background_color",
					AccountInfo.getAndroidRecBackgroundColor(ctx, null));
			convprefsMap.put("pkey_android_send_background_color",
					AccountInfo.getAndroidSendBackgroundColor(ctx, null));
			convprefsMap.put("pkey_android_datetime_font_color",
					AccountInfo.getAndroidDatetimeFontColor(ctx, null));
			convprefsMap.put("pkey_bubble_rec_usegrad",
					AccountInfo.getBubbleRecUseGradient(ctx, null));
			convprefsMap.put("pkey_bubble_send_usegrad",
					AccountInfo.getBubbleSendUseGradient(ctx, null));
			convprefsMap.put("pkey_rec_start_color",
					AccountInfo.getRecStartColor(ctx, null));
			convprefsMap.put("pkey_rec_end_color", AccountInfo.getRecEndColor(ctx, null));
			convprefsMap.put("pkey_send_start_color",
					AccountInfo.getSendStartColor(ctx, null));
			convprefsMap.put("pkey_send_end_color",
					AccountInfo.getSendEndColor(ctx, null));
			convprefsMap.put("pkey_rec_font_color",
					AccountInfo.getRecFontColor(ctx, null));
			convprefsMap.put("pkey_send_font_color",
					AccountInfo.getSendFontColor(ctx, null));
			convprefsMap.put("pkey_datetime_font_color",
					AccountInfo.getDatetimeFontColor(ctx, null));
			convprefsMap
					.put("pref_key_usepic", AccountInfo.getUsePic(ctx, null));
			convprefsMap.put("pref_key_use_contact_pic",
					AccountInfo.getUseContactPic(ctx, null));
			convprefsMap.put("pref_key_use_themecolor",
					AccountInfo.getUseThemeColor(ctx, null));

			convprefsMap.put("pref_key_background_color",
					AccountInfo.getBackgroundColor(ctx, null));

			convprefsMap.put("pkey_bubble_hyperlink",
					AccountInfo.getBubbleHyperlink(ctx, null));
			convprefsMap
					.put("pkey_bubble_showname", AccountInfo.getBubbleShowName(ctx, null));
			convprefsMap
					.put("pkey_bubble_showdate", AccountInfo.getBubbleShowDate(ctx, null));

			convprefsMap.put("pref_incoming_font",
					AccountInfo.getIncomingFont(ctx, null));
			convprefsMap.put("pref_outgoing_font",
					AccountInfo.getOutgoingFont(ctx, null));
			convprefsMap.put("pref_conversation_date_font",
					AccountInfo.getConversationDateFont(ctx, null));
			convprefsMap.put("pkey_incoming_textlink_color",
					AccountInfo.getIncomingTextLinkColor(ctx, null));
			convprefsMap.put("pkey_outgoing_textlink_color",
					AccountInfo.getOutgoingTextLinkColor(ctx, null));

			XmlUtils.writeMapXml(convprefsMap, fout);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads go to chatDomainA, while every listing, download, delete and count request goes to
	 * chatDomainB.
	 */
	public static String UPLOAD_PATH = "/mythb";

	public static String LIST_PATH = "/mythbl";

	/**
	 * Ends in a slash so the folder name can be appended directly, for example SINGLE_PATH + "abc"
	 * gives "/mythbs/abc".
	 */
	public static String SINGLE_PATH = "/mythbs/";
	
	public static String PAGED_LIST_PATH="/mythbl2";

	public static String COUNT_PATH= "/mythc";

	@SneakyThrows
	public static void uploadTheme(Context ctx, String name, String remark) throws AuthenticationException {
		// @SneakyThrows rethrows checked exceptions from the calls below without declaring them.
		// An empty or null account name or password stops here, before any file is written or any
		// request is sent.
		String authusername = AccountInfo.getAccountName(ctx);
		String authpassword = AccountInfo.getAccountPassword(ctx);
		if (authusername == null || "".equals(authusername)
				|| authpassword == null || "".equals(authpassword)) {
			throw new AuthenticationException("incorrect user or password");
		}
		String fiepath = AccountInfo.THEME_CONVLIST_FILE;
		String fiepath2 = AccountInfo.THEME_CONV_FILE;
		String thumbpath = AccountInfo.CONVLIST_THUMB_FILE;
		String convthumbpath = AccountInfo.CONV_THUMB_FILE;

		// Both XML files are rewritten first so the upload carries the current settings rather
		// than an older snapshot.
		writeConvListPrefs(ctx);
		writeConvPrefs(ctx);
		// Each upload entry is a map with filepath, filename, contenttype and formname. The two
		// XML files are always included, and each image is added only when its file exists.
		List<Map<String, String>> uploadlist = new ArrayList<Map<String, String>>();
		Map<String, String> upfile1 = new HashMap<String, String>();
		upfile1.put("filepath", fiepath);
		upfile1.put("filename", "theme_convlist.xml");
		upfile1.put("contenttype", "velrodex/theme");
		upfile1.put("formname", "themeconvlist");
		uploadlist.add(upfile1);
		Map<String, String> upfile2 = new HashMap<String, String>();
		upfile2.put("filepath", fiepath2);
		upfile2.put("filename", "theme_conv.xml");
		upfile2.put("contenttype", "velrodex/theme");
		upfile2.put("formname", "themeconv");
		uploadlist.add(upfile2);
		// Thumbnails are optional; a theme without them uploads only the XML files plus any
		// backgrounds.
		File convlistthumb = new File(thumbpath);
		if (convlistthumb.exists()) {
			Map<String, String> upfile3 = new HashMap<String, String>();
			upfile3.put("filepath", thumbpath);
			upfile3.put("filename", "convlist_thumb.png");
			upfile3.put("contenttype", "image/png");
			upfile3.put("formname", "convlistthumb");
			uploadlist.add(upfile3);
		}
		File convthumb = new File(convthumbpath);
		if (convthumb.exists()) {
			Map<String, String> upfile4 = new HashMap<String, String>();
			upfile4.put("filepath", convthumbpath);
			upfile4.put("filename", "conv_thumb.png");
			upfile4.put("contenttype", "image/png");
			upfile4.put("formname", "convthumb");
			uploadlist.add(upfile4);
		}
		// The four background images each use a distinct form field, fileToUpload1 to
		// fileToUpload4, so portrait and landscape variants stay apart on upload.
		File f_convlistbg = new File("/data/data/com.velrodex.nextsms/files/hc_convlist_background.png");
		if (f_convlistbg.exists()) {
			Map<String, String> upfile5 = new HashMap<String, String>();
			upfile5.put("filepath",
					"/data/data/com.velrodex.nextsms/files/hc_convlist_background.png");
			upfile5.put("filename", "hc_convlist_background.png");
			upfile5.put("contenttype", "image/png");
			upfile5.put("formname", "fileToUpload1");
			uploadlist.add(upfile5);
		}
		File f_bg = new File("/data/data/com.velrodex.nextsms/files/hc_background.png");
		if (f_bg.exists()) {
			Map<String, String> upfile6 = new HashMap<String, String>();
			upfile6.put("filepath",
					"/data/data/com.velrodex.nextsms/files/hc_background.png");
			upfile6.put("filename", "hc_background.png");
			upfile6.put("contenttype", "image/png");
			upfile6.put("formname", "fileToUpload2");
			uploadlist.add(upfile6);
		}

		File f_convlistbg_land = new File(
				"/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png");
		if (f_convlistbg_land.exists()) {
			Map<String, String> upfile5 = new HashMap<String, String>();
			upfile5.put("filepath",
					"/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png");
			upfile5.put("filename", "hc_convlist_background_land.png");
			upfile5.put("contenttype", "image/png");
			upfile5.put("formname", "fileToUpload3");
			uploadlist.add(upfile5);
		}

		File f_bg_land = new File("/data/data/com.velrodex.nextsms/files/hc_background_land.png");
		if (f_bg_land.exists()) {
			Map<String, String> upfile6 = new HashMap<String, String>();
			upfile6.put("filepath",
					"/data/data/com.velrodex.nextsms/files/hc_background_land.png");
			upfile6.put("filename", "hc_background_land.png");
			upfile6.put("contenttype", "image/png");
			upfile6.put("formname", "fileToUpload4");
			uploadlist.add(upfile6);
		}

		// Plain form fields sent beside the files: the theme title, the remark and the account
		// credentials.
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("title", name);
		kv.put("remark", remark);
		kv.put("authusername", authusername);
		kv.put("authpassword", authpassword);
		HttpHelper.uploadFiles(HttpHelper.chatDomainA+UPLOAD_PATH,
				uploadlist, kv);
	}

	@SneakyThrows
	public static List fetchThemeList(Context ctx) {

		// Returns the parsed JSON list, or null when getWithAuth gives no response, so callers
		// must handle null.
		String response = HttpHelper.getWithAuth(
				HttpHelper.chatDomainB + LIST_PATH,
				AccountInfo.getAccountName(ctx),
				AccountInfo.getAccountPassword(ctx));
		if (response != null) {
			return HttpHelper.parseJsonList(response);

		} else {
			return null;
		}
	}
	
	@SneakyThrows
	public static List fetchThemePage(Context ctx,int begin_index,int end_index) {

		// The indices are appended unencoded, for example begin 0 and end 19 give chatDomainB +
		// "/mythbl2?start=0&end=19".
		String queryurl=HttpHelper.chatDomainB + PAGED_LIST_PATH+"?start="+begin_index+"&end="+end_index;
		AppLog.d("","queryurl:"+queryurl);
		String response = HttpHelper.getWithAuth(
				queryurl,
				AccountInfo.getAccountName(ctx),
				AccountInfo.getAccountPassword(ctx));
		if (response != null) {
			return HttpHelper.parseJsonList(response);

		} else {
			return null;
		}
	}

	@SneakyThrows
	public static List fetchThemeFiles(Context ctx, String foldername) {
		// Lists the files in one remote theme folder; downloadTheme and restoreTheme read each
		// entry's name from its "fn" key.
		String response = HttpHelper.getWithAuth(
				HttpHelper.chatDomainB + SINGLE_PATH + foldername,
				AccountInfo.getAccountName(ctx),
				AccountInfo.getAccountPassword(ctx));
		if (response != null) {
			return HttpHelper.parseJsonList(response);

		} else {
			return null;
		}
	}

	@SneakyThrows
	public static void downloadFile(Context ctx, String foldername,
			String filename, String path) {
		// Builds the same URL as buildFileUrl, for example folder "abc" and file "x.png" give
		// chatDomainB + "/mythbs/abc?fn=x.png", and writes the result to path.
		HttpHelper.downloadWithAuth(
				HttpHelper.chatDomainB + SINGLE_PATH + foldername + "?fn=" + filename,
				path, AccountInfo.getAccountName(ctx),
				AccountInfo.getAccountPassword(ctx));
	}

	@SneakyThrows
	public static void deleteThemeFile(Context ctx, String foldername) {
		// Calls deleteResource on the folder URL; removeThemeFolder below calls
		// putResourceWithAuth on that same URL instead.
		HttpHelper.deleteResource(
				HttpHelper.chatDomainB + SINGLE_PATH + foldername,
				AccountInfo.getAccountName(ctx),
				AccountInfo.getAccountPassword(ctx));
	}

	@SneakyThrows
	public static void removeThemeFolder(Context ctx, String foldername) {
		HttpHelper.putResourceWithAuth(
				HttpHelper.chatDomainB + SINGLE_PATH + foldername,
				AccountInfo.getAccountName(ctx),
				AccountInfo.getAccountPassword(ctx));
	}

	/**
	 * Downloads the files of one remote theme that match type into fixed local paths. After each
	 * .hc preference file is saved, its values are replayed into shared preferences with no key
	 * suffix.
	 */
	public static void downloadTheme(Context ctx, String foldername, int type)
			throws IOException, XmlPullParserException {
		String convlistPath = AccountInfo.THEME_CONVLIST_FILE;
		String convPath = AccountInfo.THEME_CONV_FILE;
		// A null listing, from an empty response, makes this return quietly without downloading
		// anything.
		List<Map<String, String>> list = fetchThemeFiles(ctx, foldername);
		if (list != null) {

			for (Map file : list) {
				String filename = (String) file.get("fn");
				AppLog.d("","filename:"+filename);
				boolean write_pref = false;
				String filepath = "";
				// Order matters: the plain background branches exclude the "_land" names, so
				// "hc_background_land.png" skips the hc_background branch and reaches the
				// landscape branch further down.
				if (filename.endsWith(".hc")) {
					if (filename.equals("theme_convlist.hc")) {
						if (type == TYPE_CONV) {
							continue;
						}
						filepath = convlistPath;
					} else if (filename.equals("theme_conv.hc")) {
						if (type == TYPE_CONVLIST) {
							continue;
						}
						filepath = convPath;
					}
					// write_pref marks only the two preference files, so images and thumbnails are
					// saved without touching preferences.
					AppUtils.prepareFile(filepath);
					write_pref=true;
					
				} else if (filename.startsWith("hc_convlist_background")
						&& !filename.startsWith("hc_convlist_background_land")) {
					if (type == TYPE_CONV) {
						continue;
					}
					filepath = "/data/data/com.velrodex.nextsms/files/hc_convlist_background.png";
				} else if (filename.startsWith("hc_background")
						&& !filename.startsWith("hc_background_land")) {
					if (type == TYPE_CONVLIST) {
						continue;
					}
					filepath = "/data/data/com.velrodex.nextsms/files/hc_background.png";
				} else if (filename.startsWith("hc_convlist_background_land")) {
					if (type == TYPE_CONV) {
						continue;
					}
					filepath = "/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png";
				} else if (filename.startsWith("hc_background_land")) {
					if (type == TYPE_CONVLIST) {
						continue;
					}
					filepath = "/data/data/com.velrodex.nextsms/files/hc_background_land.png";
				} else if (filename.startsWith("convlist_thumbnail")) {
					if (type == TYPE_CONV) {
						continue;
					}
					filepath = AccountInfo.CONVLIST_THUMB_FILE;
				} else if (filename.startsWith("conv_thumbnail")) {
					if (type == TYPE_CONVLIST) {
						continue;
					}
					filepath = AccountInfo.CONV_THUMB_FILE;
				} else {
					// Names matching no known pattern are ignored rather than downloaded.
					continue;
				}

				downloadFile(ctx, foldername, filename, filepath);
				// restorePrefs runs right after each preference file is saved, so each file's
				// values are committed before the next file is fetched.
				if(write_pref){
					restorePrefs(ctx, filepath,null);
				}

			}
		}
	}
	
	/**
	 * Works like downloadTheme, but a non-empty suffix keeps the restored theme apart from the
	 * default one. Conversation backgrounds go to suffixed file names, and restored preference
	 * keys get "_" + suffix. Conversation-list backgrounds and thumbnails still use their fixed
	 * paths.
	 */
	public static void restoreTheme(Context ctx, String foldername, int type,String suffix)
			throws IOException, XmlPullParserException {
		String convlistPath = AccountInfo.THEME_CONVLIST_FILE;
		String convPath = AccountInfo.THEME_CONV_FILE;
		List<Map<String, String>> list = fetchThemeFiles(ctx, foldername);
		if (list != null) {

			for (Map file : list) {
				String filename = (String) file.get("fn");
				AppLog.d("","filename:"+filename);
				boolean write_pref = false;
				String filepath = "";
				if (filename.endsWith(".hc")) {
					if (filename.equals("theme_convlist.hc")) {
						if (type == TYPE_CONV) {
							continue;
						}
						filepath = convlistPath;
					} else if (filename.equals("theme_conv.hc")) {
						if (type == TYPE_CONVLIST) {
							continue;
						}
						filepath = convPath;
					}
					AppUtils.prepareFile(filepath);
					write_pref=true;
					
				} else if (filename.startsWith("hc_convlist_background")
						&& !filename.startsWith("hc_convlist_background_land")) {
					if (type == TYPE_CONV) {
						continue;
					}
					filepath = "/data/data/com.velrodex.nextsms/files/hc_convlist_background.png";
				} else if (filename.startsWith("hc_background")
						&& !filename.startsWith("hc_background_land")) {
					if (type == TYPE_CONVLIST) {
						continue;
					}
					// TextUtils.isEmpty is true for both null and "", and either case falls back
					// to the unsuffixed default path.
					if(TextUtils.isEmpty(suffix))
					{
						filepath = "/data/data/com.velrodex.nextsms/files/hc_background.png";
					}else {
						// The file name uses AppUtils.toFileNamePart(suffix), while restorePrefs
						// appends the raw suffix to preference keys.
						filepath ="/data/data/com.velrodex.nextsms/files/hc_background_"+AppUtils.toFileNamePart(suffix)+".png";
					}
				} else if (filename.startsWith("hc_convlist_background_land")) {
					if (type == TYPE_CONV) {
						continue;
					}
					filepath = "/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png";
				} else if (filename.startsWith("hc_background_land")) {
					if (type == TYPE_CONVLIST) {
						continue;
					}
					if(TextUtils.isEmpty(suffix))
					{
						filepath = "/data/data/com.velrodex.nextsms/files/hc_background_land.png";
					}else {
						filepath ="/data/data/com.velrodex.nextsms/files/hc_background_land_"+AppUtils.toFileNamePart(suffix)+".png";
					}
					 
				} else if (filename.startsWith("convlist_thumbnail")) {
					if (type == TYPE_CONV) {
						continue;
					}
					filepath = AccountInfo.CONVLIST_THUMB_FILE;
				} else if (filename.startsWith("conv_thumbnail")) {
					if (type == TYPE_CONVLIST) {
						continue;
					}
					filepath = AccountInfo.CONV_THUMB_FILE;
				} else {
					continue;
				}
				downloadFile(ctx, foldername, filename, filepath);
				if(write_pref){
					restorePrefs(ctx, filepath,suffix);
				}

			}
		}
	}

	/**
	 * Reads a saved XML map and copies each value into shared preferences, appending "_" + suffix
	 * to each key when a suffix is given. For example, suffix "work" turns
	 * "pref_key_background_color" into "pref_key_background_color_work".
	 */
	private static void restorePrefs(Context ctx, String filepath,String suffix)
			throws IOException, XmlPullParserException {
		// A null or empty suffix leaves keys unchanged, which is how downloadTheme restores the
		// default settings.
		String suffix_str="";
		if(suffix!=null&&!"".equals(suffix)){
			suffix_str="_"+suffix;
		}
		AppLog.d("","suffix:"+suffix_str);
		File file = new File(filepath);
		// A missing or unreadable file raises FileNotFoundException, which propagates to
		// downloadTheme or restoreTheme and ends the loop there.
		if (file.exists() && file.canRead()) {
			FileInputStream fi = new FileInputStream(file);
			Map entries = null;
			// A null map writes nothing and still raises no error.
			entries = XmlUtils.readMapXml(fi);
			fi.close();
			String key;
			if (entries != null) {
				// All values go through one editor and are committed once at the end, so a theme's
				// preferences are stored together.
				SharedPreferences.Editor editor = AppUtils.getPreferences(ctx).edit();

				Set<String> keyset = entries.keySet();

				for (Iterator itr = keyset.iterator(); itr.hasNext();) {
					key = (String) itr.next();
					Object current = entries.get(key);

					// Null values are skipped, so they never clear an existing preference.
					if (current != null) {
						// account and security values are never restored from a theme
						if ("hc_mac".equals(key) || "hc_account_name".equals(key)
								|| "hc_password".equals(key) || "security_lock_type".equals(key)
								|| "num_pin".equals(key)) {
							continue;
						}else {
							AppLog.d("","key:"+key+" value:"+current);
							// The suffix is added only after the excluded names are checked, so
							// those names are matched in their unsuffixed form.
							key=key+suffix_str;
						}

						// Only Integer, Long, Float, Boolean and CharSequence values are stored;
						// any other value type from the map is dropped without notice.
						if (current instanceof Integer) {
							editor.putInt(key, (Integer) current);
						} else if (current instanceof Long) {
							editor.putLong(key, (Long) current);
						} else if (current instanceof Float) {
							editor.putFloat(key, (Float) current);
						} else if (current instanceof Boolean) {
							editor.putBoolean(key, (Boolean) current);
						} else if (current instanceof CharSequence) {
							editor.putString(key, current.toString());
						}
					}
				}

				// commit writes synchronously, so the values are saved before this method returns.
				editor.commit();
			}

		}else {
			throw new FileNotFoundException("restore file no found");
		}
	}
	
	/**
	 * Gives the same URL that downloadFile requests, so a caller can fetch a single theme file
	 * directly.
	 */
	public static String buildFileUrl(String foldername,String filename){
		return HttpHelper.chatDomainB + SINGLE_PATH+foldername + "?fn=" + filename;
	}
	
	@SneakyThrows
	public static int getThemeCount(Context ctx) {
		// Stays 0 when getWithAuth returns no response; otherwise it takes the "count" field from
		// the response.
		int count=0;
		String response = HttpHelper.getWithAuth(
				HttpHelper.chatDomainB + COUNT_PATH,
				AccountInfo.getAccountName(ctx),
				AccountInfo.getAccountPassword(ctx));
		if (response != null) {
			count= HttpHelper.getIntFromString(response, "count");
		}
		return count;
	}

}
