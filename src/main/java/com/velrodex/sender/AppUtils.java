package com.velrodex.sender;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.QuickContactBadge;

import com.velrodex.common.SkinResources;
import com.velrodex.sms.model.MyText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The helpers under the names that the theme, text and style screens use. Most are the
 * SenderUtils helpers; the rest work on their own.
 */
public class AppUtils {

	// the dialog look of old devices; current ones need none of it
	public static boolean lightTheme = false;
	public static boolean forceInverse = false;
	public static boolean inverseBackground = false;
	public static boolean useInverseBackground = false;
	public static boolean useSolidBackground = false;

	private static String channelId;

	public static Context getContext() {
		return SenderUtils.getContext();
	}

	public static void init(Activity activity) {
		SenderUtils.initActivity(activity);
	}

	public static void initActivity(Activity activity) {
		SenderUtils.initActivity(activity);
	}

	public static void prepareActivity(Activity activity) {
		SenderUtils.prepareActivity(activity);
	}

	/** Skin lookups made outside an activity resolve against this context. */
	public static void prepareTheme(Context context) {
		SkinResources.setContext(context);
	}

	public static void setupOptionsMenu(Activity activity) {
		SenderUtils.prepareActivity(activity);
	}

	// ---- preferences and stored values

	public static SharedPreferences getPreferences(Context context) {
		return SenderUtils.getPreferences(context);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return SenderUtils.getPreferences(context);
	}

	public static SharedPreferences getDefaultPreferences(Context context) {
		return SenderUtils.getDefaultPreferences(context);
	}

	public static Object loadCachedObject(Context context, String key) {
		return SenderUtils.loadObject(context, key);
	}

	public static String decodeValue(String value) {
		return SenderUtils.decodeString(value);
	}

	public static String encodeValue(String value) {
		return SenderUtils.encodeString(value);
	}

	public static String toDisplayText(String text) {
		return SenderUtils.toDisplayText(text);
	}

	public static String toStoredText(String text) {
		return SenderUtils.toStoredText(text);
	}

	public static String hashPassword(String password) {
		return SenderUtils.getHash(password);
	}

	/** The part of a file name that stands for a conversation suffix. */
	public static String toFileNameSuffix(String suffix) {
		return SenderUtils.getSafeSuffix(suffix);
	}

	public static String toFileNamePart(String suffix) {
		return SenderUtils.getSafeSuffix(suffix);
	}

	public static boolean isAccountFilterEnabled(Context context) {
		return getPreferences(context).getBoolean("pref_key_account_filter", false);
	}

	// ---- device

	public static float getDensity() {
		return SenderUtils.getDensity();
	}

	public static int getScreenWidth(Context context) {
		return SenderUtils.getScreenWidth(context);
	}

	public static int getScreenWidth(boolean portrait) {
		return SenderUtils.getScreenWidth(portrait);
	}

	public static int getScreenHeight(boolean portrait) {
		return SenderUtils.getScreenHeight(portrait);
	}

	public static int getScreenSize(boolean portrait) {
		return SenderUtils.getScreenSize(portrait);
	}

	public static String getDeviceModel() {
		return SenderUtils.getDeviceModel();
	}

	public static String getDeviceId(Context context) {
		return SenderUtils.getDeviceId(context);
	}

	public static String getDeviceSerial(Context context) {
		return SenderUtils.getDeviceSerial(context);
	}

	public static boolean isNewApi() {
		return Build.VERSION.SDK_INT >= 5;
	}

	public static boolean isCompactPopupSupported() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean shouldUseDefaultFlingVelocity() {
		return SenderUtils.useDefaultFlingVelocity();
	}

	public static boolean isNetworkAvailable(Context context) {
		return SenderUtils.isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return SenderUtils.isNetworkConnected(context);
	}

	// ---- contacts

	public static boolean useContactsContract() {
		return SenderUtils.useContactsContract();
	}

	public static boolean hasContactsProvider() {
		return SenderUtils.isNewContactsProvider();
	}

	public static boolean isQuickContactSupported() {
		return SenderUtils.isQuickContactSupported();
	}

	public static Method getAssignContactMethod() {
		return SenderUtils.getAssignContactMethod();
	}

	/** The badge's method that binds it to a phone number, called as (number, lazyLookup). */
	public static Method getContactPhotoMethod() {
		try {
			return QuickContactBadge.class.getMethod("assignContactFromPhone", String.class,
					boolean.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static Drawable getDefaultContactPhoto(long id) {
		return SenderUtils.getDefaultContactPhoto(id);
	}

	public static String normalizePhoneNumber(String number) {
		return SenderUtils.normalizePhoneNumber(number);
	}

	// ---- skin

	public static Drawable getDrawableByName(String name) {
		return SenderUtils.getDrawableByName(name);
	}

	public static int getColorByName(String name) {
		return SenderUtils.getColorByName(name);
	}

	public static Typeface getTypeface(Context context, String pack, String font) {
		return SenderUtils.loadTypeface(context, pack, font);
	}

	public static Typeface loadTypeface(Context context, String pack, String font) {
		return SenderUtils.loadTypeface(context, pack, font);
	}

	public static String getFontPathPrefix(String pack) {
		return SenderUtils.getThemeFontPath(pack);
	}

	/** The colour list's single-column layout (display mode 1). */
	public static boolean isCustomLayout(int displayMode) {
		return displayMode == 1;
	}

	public static void highlightOnTouch(View view, MotionEvent event) {
		SenderUtils.handleTouch(view, event);
	}

	public static String formatDate(Context context, long time, String format) {
		return SenderUtils.formatDate(context, time, format);
	}

	// ---- files

	public static boolean prepareFile(String path) {
		return SenderUtils.prepareFile(path);
	}

	public static boolean fileExists(String path) {
		return SenderUtils.fileExists(path);
	}

	public static void deleteFile(String path) {
		SenderUtils.deleteFile(path);
	}

	public static Uri saveBitmap(Bitmap bitmap, String path) throws IOException {
		return SenderUtils.saveBitmap(bitmap, path);
	}

	public static void writeToFile(byte[] data, File file) throws IOException {
		SenderUtils.writeToFile(data, file);
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		return SenderUtils.readBytes(in);
	}

	public static Uri getContentUri(Context context, String path) {
		return SenderUtils.getContentUri(context, path);
	}

	public static boolean isBackupAvailable(Context context) {
		return isNetworkAvailable(context) && !TextUtils.isEmpty(SenderConfig.getUserName(context));
	}

	// ---- server

	public static void addCommonParams(Context context, Map<String, Object> params) {
		Map<String, String> common = new HashMap<String, String>();
		SenderUtils.addCommonParams(context, common);
		params.putAll(common);
	}

	public static String mergeKeywords(String name, Object keywords) {
		return SenderUtils.buildKeywords(name, keywords);
	}

	public static void setAdChannel(String id) {
		channelId = id;
	}

	public static String getCachedChannelId() {
		return channelId;
	}

	/** Stores a text in the account's text box: -1 for empty text, 1 when stored, 0 on failure. */
	public static int saveMyText(Context context, String text) {
		if (TextUtils.isEmpty(text)) {
			return -1;
		}
		try {
			MyText.sendMyText(context, text);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Hands the feedback to the mail app: -1 for empty text, 1 when handed on, 0 when no app takes
	 * it, in which case it is kept to be sent later.
	 */
	public static int sendFeedback(Activity activity, String text) {
		if (TextUtils.isEmpty(text)) {
			return -1;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
			return 1;
		}
		getPreferences(activity).edit().putString("pending_feedback", text).commit();
		return 0;
	}

	// ---- dialogs and hints

	public static ProgressDialog showProgressDialog(Context context, CharSequence title,
			CharSequence message) {
		return ProgressDialog.show(context, title, message, true);
	}

	/** Shows the activity's title-bar progress while a list loads. */
	public static void beginLoading(Activity activity) {
		activity.setProgressBarIndeterminateVisibility(true);
	}

	public static void endLoading(Activity activity) {
		activity.setProgressBarIndeterminateVisibility(false);
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message) {
		SenderUtils.showAlert(context, title, message);
	}

	public static void showToast(CharSequence message, Context context) {
		SenderUtils.showToast(message, context);
	}

	public static void showPictureOptionsDialog(Context context, DialogInterface.OnClickListener listener) {
		SenderUtils.showImageOptionsDialog(context, listener);
	}

	public static void showImageOptionsDialog(Context context, DialogInterface.OnClickListener listener) {
		SenderUtils.showImageOptionsDialog(context, listener);
	}

	public static void showTip(Activity activity, int containerId) {
		SenderUtils.showUnauthorizedView(activity, containerId);
	}

	public static void showUnauthorizedHint(Activity activity, int containerId) {
		SenderUtils.showUnauthorizedView(activity, containerId);
	}

	/** Ads are not served here: the ad space stays empty. */
	public static void showAds(Activity activity, int containerId) {
		View container = activity.findViewById(containerId);
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}
}
