package com.velrodex.sender;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The account and the look settings that the theme files, the style editors and the blacklist
 * store. Settings that SenderConfig keeps are read through it; a null or empty suffix means the
 * global setting, any other suffix the one of that conversation ("key_suffix").
 */
public class AccountInfo {

	public static final String convListThemeFile = SenderConfig.convListThemeFile;
	public static final String convThemeFile = SenderConfig.convThemeFile;
	public static final String convListThumbnailFile = SenderConfig.convListThumbnail;
	public static final String convThumbnailFile = SenderConfig.convThumbnail;
	public static final String THEME_CONVLIST_FILE = convListThemeFile;
	public static final String THEME_CONV_FILE = convThemeFile;
	public static final String CONVLIST_THUMB_FILE = convListThumbnailFile;
	public static final String CONV_THUMB_FILE = convThumbnailFile;
	public static final String CUSTOM_CONVERSATION_PATH = THEME_CONV_FILE;
	public static final String CUSTOM_CONVERSATION_LIST_PATH = THEME_CONVLIST_FILE;

	// the conversation list values that a theme file holds, in its order
	public static final String FIRST_CONVLIST_KEY = SenderConfig.CONTACT_FONT_COLOR_KEY;
	public static final String SECOND_CONVLIST_KEY = SenderConfig.SUBJECT_FONT_COLOR_KEY;
	public static final String THIRD_CONVLIST_KEY = SenderConfig.DATE_FONT_COLOR_KEY;
	public static final String FOURTH_CONVLIST_KEY = SenderConfig.SNIPPET_FONT_COLOR_KEY;
	public static final String FIFTH_CONVLIST_KEY = "pref_show_threadmessages_counter";
	public static final String SIXTH_CONVLIST_KEY = SenderConfig.UNREAD_INDICATOR_MODE_KEY;
	public static final String SEVENTH_CONVLIST_KEY = SenderConfig.LIST_STYLE_KEY;

	public static final String KEY_BACKGROUND_IMAGE = "pref_key_usepic";
	public static final String HC_CONVLIST_BACKGROUND_COLOR_KEY = SenderConfig.PREF_CONV_LIST_BKG_COLOR;
	public static final int HC_CONVLIST_BACKGROUND_COLOR_DEFAULT = SenderConfig.DEFAULT_CONV_LIST_BKG_COLOR;
	public static final String HC_CONVLIST_BACKGROUND_IMAGE_KEY = SenderConfig.PREF_CONV_LIST_BKG_IMAGE;
	public static final String HC_CONVLIST_BACKGROUND_IMAGE_MODE_KEY = "pref_convlist_bkg_image_mode";
	public static final String DEFAULT_FONT = SenderConfig.DEFAULT_FONT;
	public static final String PKEY_CONTACT_FONT_COLOR = SenderConfig.CONTACT_FONT_COLOR_KEY;
	public static final int DEFAULT_CONTACT_FONT_COLOR = 0xff000000;
	public static final String PKEY_SUBJECT_FONT_COLOR = SenderConfig.SUBJECT_FONT_COLOR_KEY;
	public static final int DEFAULT_SUBJECT_FONT_COLOR = 0xff555555;
	public static final String PKEY_DATE_FONT_COLOR = SenderConfig.DATE_FONT_COLOR_KEY;
	public static final int DEFAULT_DATE_FONT_COLOR = 0xff777777;
	public static final String PKEY_SEPARATOR_LINE_COLOR = "pref_conv_list_separator_color";
	public static final int DEFAULT_SEPARATOR_LINE_COLOR = 0xffcccccc;
	public static final String PREF_CONV_LIST_USE_THEME = "pref_conv_list_use_theme";
	public static final String PREF_CONV_LIST_STYLE = SenderConfig.LIST_STYLE_KEY;
	public static final String PREF_CONV_LIST_APPEARANCE = "pref_conv_list_appearance";
	public static final String PREF_CONVERSATION_APPEARANCE = "pref_conversation_appearance";

	/** The conversation themes, in the order of the theme choice list. */
	public static final String[] CONVERSATION_THEMES = { "velrodex", "iphone", "android", "gradient" };

	private static SharedPreferences prefs(Context ctx) {
		return SenderUtils.getPreferences(ctx);
	}

	private static String key(String key, String suffix) {
		return TextUtils.isEmpty(suffix) ? key : key + "_" + suffix;
	}

	private static int color(Context ctx, String key, String suffix, int def) {
		return prefs(ctx).getInt(key(key, suffix), prefs(ctx).getInt(key, def));
	}

	private static boolean flag(Context ctx, String key, String suffix, boolean def) {
		return prefs(ctx).getBoolean(key(key, suffix), prefs(ctx).getBoolean(key, def));
	}

	private static void put(Context ctx, String key, Object value) {
		SharedPreferences.Editor editor = prefs(ctx).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	// ---- account

	public static String getUserName(Context ctx) {
		return SenderConfig.getUserName(ctx);
	}

	public static String getPassword(Context ctx) {
		return SenderConfig.getPassword(ctx);
	}

	public static String getAccountName(Context ctx) {
		return SenderConfig.getAccountName(ctx);
	}

	public static String getAccountPassword(Context ctx) {
		return SenderConfig.getAccountPassword(ctx);
	}

	/** The hash of the settings password; empty when none is set. */
	public static String getPasswordHash(Context ctx) {
		return prefs(ctx).getString("hc_password", "");
	}

	/** The old password was confirmed for removal: the settings password is dropped. */
	public static void onPasswordConfirmed(Context ctx) {
		prefs(ctx).edit().remove("hc_password").commit();
	}

	public static boolean isLockEnabled(Context ctx) {
		return SenderConfig.isLockEnabled(ctx);
	}

	// ---- blacklist (stored encoded by BlackList)

	public static String getBlacklistNumbers(Context ctx) {
		return prefs(ctx).getString("blacklist_numbers", "");
	}

	public static void setBlacklistNumbers(Context ctx, String encoded) {
		put(ctx, "blacklist_numbers", encoded);
	}

	public static String getBlacklistThreads(Context ctx) {
		return prefs(ctx).getString("blacklist_threads", "");
	}

	public static void setBlacklistThreads(Context ctx, String encoded) {
		put(ctx, "blacklist_threads", encoded);
	}

	// ---- ad keyword

	public static void setChannelId(Context ctx, String channelId) {
		put(ctx, "keyword_channel_id", channelId);
	}

	public static void setKeyword(Context ctx, String keyword) {
		put(ctx, "keyword_keyword", keyword);
	}

	public static void setKeywordTime(Context ctx, long time) {
		put(ctx, "keyword_time", time);
	}

	public static long getKeywordTime(Context ctx) {
		return prefs(ctx).getLong("keyword_time", 0);
	}

	public static void setAdType(Context ctx, int adType) {
		put(ctx, "keyword_ad_type", adType);
	}

	public static void setBgColor(Context ctx, String bgColor) {
		put(ctx, "keyword_bg_color", bgColor);
	}

	// ---- conversation list

	public static Object getFirstConvListValue(Context ctx) {
		return SenderConfig.getContactFontColor(ctx);
	}

	public static Object getSecondConvListValue(Context ctx) {
		return SenderConfig.getSubjectFontColor(ctx);
	}

	public static Object getThirdConvListValue(Context ctx) {
		return SenderConfig.getDateFontColor(ctx);
	}

	public static Object getFourthConvListValue(Context ctx) {
		return SenderConfig.getSnippetFontColor(ctx);
	}

	public static Object getFifthConvListValue(Context ctx) {
		return SenderConfig.isThreadCountVisible(ctx);
	}

	public static Object getSixthConvListValue(Context ctx) {
		return SenderConfig.getUnreadIndicatorMode(ctx);
	}

	public static Object getSeventhConvListValue(Context ctx) {
		return SenderConfig.getListStyle(ctx);
	}

	public static String getContactFont(Context ctx, String suffix) {
		return SenderConfig.getContactFont(ctx, suffix);
	}

	public static String getSubjectFont(Context ctx, String suffix) {
		return SenderConfig.getSubjectFont(ctx, suffix);
	}

	public static String getDateFont(Context ctx, String suffix) {
		return SenderConfig.getDateFont(ctx, suffix);
	}

	public static int getFromTextColor(Context ctx) {
		return SenderConfig.getFromTextColor(ctx);
	}

	public static int getSubjectTextColor(Context ctx) {
		return SenderConfig.getSubjectTextColor(ctx);
	}

	public static int getSnippetTextColor(Context ctx) {
		return SenderConfig.getSnippetFontColor(ctx);
	}

	public static boolean isConvListBackgroundImage(Context ctx) {
		return prefs(ctx).getBoolean(HC_CONVLIST_BACKGROUND_IMAGE_MODE_KEY, false);
	}

	public static boolean isConvListOptionsShown(Context ctx) {
		return prefs(ctx).getBoolean("pref_conv_list_show_options", true);
	}

	public static boolean isConvListThemeEnabled(Context ctx) {
		return prefs(ctx).getBoolean(PREF_CONV_LIST_USE_THEME, false);
	}

	public static boolean isListSelectable(Context ctx) {
		return prefs(ctx).getBoolean("pref_conv_list_selectable", true);
	}

	public static int getListTheme(Context ctx) {
		return SenderConfig.getListStyle(ctx);
	}

	public static void setListTheme(Context ctx, int index) {
		put(ctx, PREF_CONV_LIST_STYLE, index);
	}

	// ---- conversation

	public static String getThemeStyle(Context ctx, String suffix) {
		return SenderConfig.getThemeStyle(ctx, suffix);
	}

	/** The theme of a conversation: velrodex, iphone, android or gradient. */
	public static String getConversationTheme(Context ctx, String suffix) {
		return getThemeStyle(ctx, suffix);
	}

	public static void setConversationTheme(Context ctx, String suffix, int index) {
		put(ctx, key("pkey_theme_style", suffix), CONVERSATION_THEMES[index]);
	}

	public static boolean isThemeEnabled(Context ctx, String suffix) {
		return flag(ctx, "pref_key_use_theme", suffix, true);
	}

	public static void setThemeEnabled(Context ctx, String suffix, boolean enabled) {
		put(ctx, key("pref_key_use_theme", suffix), enabled);
	}

	public static int getKeyOption(Context ctx, String suffix) {
		return prefs(ctx).getInt(key("pref_key_option", suffix), 0);
	}

	public static void setKeyOption(Context ctx, String suffix, int option) {
		put(ctx, key("pref_key_option", suffix), option);
	}

	public static int getAppStyleRecBubbleColor(Context ctx, String suffix) {
		return SenderConfig.getVelrodexRecBubbleColor(ctx, suffix);
	}

	public static int getAppStyleSendBubbleColor(Context ctx, String suffix) {
		return SenderConfig.getVelrodexSendBubbleColor(ctx, suffix);
	}

	public static int getVelrodexRecBubbleColor(Context ctx, String suffix) {
		return SenderConfig.getVelrodexRecBubbleColor(ctx, suffix);
	}

	public static int getVelrodexSendBubbleColor(Context ctx, String suffix) {
		return SenderConfig.getVelrodexSendBubbleColor(ctx, suffix);
	}

	public static int getIphoneRecBubbleColor(Context ctx, String suffix) {
		return color(ctx, "pkey_iphone_rec_bubble_color", suffix, 0xffe5e5ea);
	}

	public static int getIphoneSendBubbleColor(Context ctx, String suffix) {
		return color(ctx, "pkey_iphone_send_bubble_color", suffix, 0xff1e90ff);
	}

	public static int getAndroidRecBackgroundColor(Context ctx, String suffix) {
		return SenderConfig.getAndroidRecBackgroundColor(ctx, suffix);
	}

	public static int getAndroidSendBackgroundColor(Context ctx, String suffix) {
		return SenderConfig.getAndroidSendBackgroundColor(ctx, suffix);
	}

	public static int getAndroidRecFontColor(Context ctx, String suffix) {
		return SenderConfig.getAndroidRecFontColor(ctx, suffix);
	}

	public static int getAndroidSendFontColor(Context ctx, String suffix) {
		return SenderConfig.getAndroidSendFontColor(ctx, suffix);
	}

	public static int getAndroidDatetimeFontColor(Context ctx, String suffix) {
		return SenderConfig.getAndroidDatetimeFontColor(ctx, suffix);
	}

	public static int getAndroidDateTimeFontColor(Context ctx, String suffix) {
		return SenderConfig.getAndroidDatetimeFontColor(ctx, suffix);
	}

	public static boolean getBubbleRecUseGradient(Context ctx, String suffix) {
		return flag(ctx, "pkey_bubble_rec_usegrad", suffix, false);
	}

	public static boolean getBubbleSendUseGradient(Context ctx, String suffix) {
		return flag(ctx, "pkey_bubble_send_usegrad", suffix, false);
	}

	public static int getRecStartColor(Context ctx, String suffix) {
		return color(ctx, "pkey_rec_start_color", suffix, 0xffffffff);
	}

	public static int getRecEndColor(Context ctx, String suffix) {
		return color(ctx, "pkey_rec_end_color", suffix, 0xffdddddd);
	}

	public static int getSendStartColor(Context ctx, String suffix) {
		return color(ctx, "pkey_send_start_color", suffix, 0xffd8f0ff);
	}

	public static int getSendEndColor(Context ctx, String suffix) {
		return color(ctx, "pkey_send_end_color", suffix, 0xff9fd4ff);
	}

	public static int getRecFontColor(Context ctx, String suffix) {
		return color(ctx, "pkey_rec_font_color", suffix, 0xff000000);
	}

	public static int getSendFontColor(Context ctx, String suffix) {
		return color(ctx, "pkey_send_font_color", suffix, 0xff000000);
	}

	public static int getDatetimeFontColor(Context ctx, String suffix) {
		return SenderConfig.getDatetimeFontColor(ctx, suffix);
	}

	public static int getDateTimeFontColor(Context ctx, String suffix) {
		return SenderConfig.getDateTimeFontColor(ctx, suffix);
	}

	/** Received bubbles are drawn on the left, sent ones on the right. */
	public static boolean hasLeftGradient(Context ctx, String suffix) {
		return getBubbleRecUseGradient(ctx, suffix);
	}

	public static int getLeftStartColor(Context ctx, String suffix) {
		return getRecStartColor(ctx, suffix);
	}

	public static int getLeftEndColor(Context ctx, String suffix) {
		return getRecEndColor(ctx, suffix);
	}

	public static boolean hasRightGradient(Context ctx, String suffix) {
		return getBubbleSendUseGradient(ctx, suffix);
	}

	public static int getRightStartColor(Context ctx, String suffix) {
		return getSendStartColor(ctx, suffix);
	}

	public static int getRightEndColor(Context ctx, String suffix) {
		return getSendEndColor(ctx, suffix);
	}

	public static boolean getUsePic(Context ctx, String suffix) {
		return SenderConfig.isUsePic(ctx, suffix);
	}

	public static boolean isUsePicture(Context ctx, String suffix) {
		return SenderConfig.isUsePic(ctx, suffix);
	}

	public static boolean getUseContactPic(Context ctx, String suffix) {
		return SenderConfig.isUseContactPic(ctx, suffix);
	}

	public static boolean getUseThemeColor(Context ctx, String suffix) {
		return SenderConfig.isUseThemeColor(ctx, suffix);
	}

	public static boolean isUseThemeColor(Context ctx, String suffix) {
		return SenderConfig.isUseThemeColor(ctx, suffix);
	}

	public static int getBackgroundColor(Context ctx, String suffix) {
		return SenderConfig.getBackgroundColor(ctx, suffix);
	}

	public static boolean getBubbleHyperlink(Context ctx, String suffix) {
		return SenderConfig.isBubbleHyperlink(ctx, suffix);
	}

	public static boolean getBubbleShowName(Context ctx, String suffix) {
		return SenderConfig.isBubbleShowName(ctx, suffix);
	}

	public static boolean getBubbleShowDate(Context ctx, String suffix) {
		return SenderConfig.isBubbleShowDate(ctx, suffix);
	}

	public static boolean isConvDateTimeShown(Context ctx, String suffix) {
		return SenderConfig.isBubbleShowDate(ctx, suffix);
	}

	public static String getIncomingFont(Context ctx, String suffix) {
		return SenderConfig.getIncomingFont(ctx, suffix);
	}

	public static String getOutgoingFont(Context ctx, String suffix) {
		return SenderConfig.getOutgoingFont(ctx, suffix);
	}

	public static String getConversationDateFont(Context ctx, String suffix) {
		return SenderConfig.getConversationDateFont(ctx, suffix);
	}

	public static int getIncomingTextLinkColor(Context ctx, String suffix) {
		return SenderConfig.getIncomingTextLinkColor(ctx, suffix);
	}

	public static int getOutgoingTextLinkColor(Context ctx, String suffix) {
		return SenderConfig.getOutgoingTextLinkColor(ctx, suffix);
	}

	// ---- popup and lists

	/** "0" hides the popup's context menu in restricted mode. */
	public static String getPopupMenuSetting(Context ctx) {
		return prefs(ctx).getString("pref_popup_menu", "1");
	}

	public static boolean isLinkifyEnabled(Context ctx) {
		return SenderConfig.isLinkifyEnabled(ctx);
	}

	/** Whether recipients are also looked up directly in the contacts' data view. */
	public static boolean useRawDataQuery(Context ctx) {
		return prefs(ctx).getBoolean("pref_raw_data_query", false);
	}

	// ---- icon lists: the stored value of an icon list is the icon's index

	public static String getSelectedValue(Context ctx, String prefKey) {
		return prefs(ctx).getString(prefKey, "0");
	}

	public static int getSelectedIndex(Context ctx, String prefKey) {
		try {
			return Integer.parseInt(getSelectedValue(ctx, prefKey));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getIconForValue(String value) {
		return SenderConfig.getIconResId(value);
	}

	public static int getIconForIndex(int index) {
		return SenderConfig.getIconResIdByIndex(index);
	}

	// ---- page animations of the style editors

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(300);
		return animation;
	}

	public static Animation getSlideInLeftAnimation() {
		return slide(-1, 0);
	}

	public static Animation getSlideInRightAnimation() {
		return slide(1, 0);
	}

	public static Animation getSlideOutLeftAnimation() {
		return slide(0, -1);
	}

	public static Animation getSlideOutRightAnimation() {
		return slide(0, 1);
	}

	public static Animation getShowAnimation() {
		return slide(1, 0);
	}

	public static Animation getHideAnimation() {
		return slide(0, 1);
	}

	public static Animation getInAnimation() {
		return slide(1, 0);
	}

	public static Animation getOutAnimation() {
		return slide(0, -1);
	}

	public static Animation getReverseInAnimation() {
		return slide(-1, 0);
	}

	public static Animation getReverseOutAnimation() {
		return slide(0, 1);
	}
}
