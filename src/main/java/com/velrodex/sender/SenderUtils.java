package com.velrodex.sender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

import com.velrodex.common.AppLogger;
import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.SkinResources;
import com.velrodex.common.SmsPreferenceStore;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.util.HttpHelper;

/**
 * Static helpers shared across the app: the application context, preferences, skin and theme
 * lookups by resource name, files and storage paths, dates and sizes, dialogs, device and network
 * state, activity counting and contact helpers.
 */
public class SenderUtils {
	private static final String TAG = "SenderUtils";

	// Activity lifecycle counters, raised by the skin activities' callbacks.
	public static int createCount = 0;
	public static int startCount = 0;
	public static int stopCount = 0;
	public static int destroyCount = 0;
	public static int pauseCount = 0;
	public static int resumeCount = 0;
	public static int newIntentCount = 0;

	public static final String PREF_RECENT_EMOJI = "pref_recent_emoji";
	public static boolean contactsPreloaded = false;
	public static boolean localeDirty = false;
	public static boolean skinApplied = false;
	public static boolean skinReloadPending = false;
	public static boolean skipContactReset = false;
	/** Cached answer of isEmailGatewayEnabled: -1 unknown, 0 off, 1 on. */
	public static int smsEmailGatewayState = -1;

	private static Context appContext;
	private static WeakReference<Activity> activeActivity;
	private static final Map<String, Integer> activityNames = new HashMap<String, Integer>();
	private static final LinkedList<Object> strokeHistory = new LinkedList<Object>();
	private static final Map<String, Resources> skinResourceCache = new HashMap<String, Resources>();
	private static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	private static boolean appInForeground = false;

	// ---------------------------------------------------------------- context and activities

	public static void setContext(Context context) {
		appContext = context == null ? null : context.getApplicationContext();
	}

	public static Context getContext() {
		if (appContext == null) {
			Context c = MmsApp.getContext();
			appContext = c == null ? null : c.getApplicationContext();
		}
		return appContext;
	}

	public static Context getAppContext() {
		return getContext();
	}

	/** The activity created or resumed last, or the application context when none is alive. */
	public static Context getActiveContext() {
		Activity a = activeActivity == null ? null : activeActivity.get();
		return a != null && !a.isFinishing() ? a : getContext();
	}

	public static void initActivity(Activity activity) {
		setContext(activity);
		activeActivity = new WeakReference<Activity>(activity);
		SkinResources.setContext(activity.getApplicationContext());
		applyAppLocale(activity.getBaseContext().getResources());
	}

	public static void prepareActivity(Activity activity) {
		initActivity(activity);
	}

	public static void initActivitySkin(Activity activity) {
		skinResourceCache.clear();
		typefaceCache.clear();
		skinApplied = true;
		initActivity(activity);
	}

	/** Recomputes from the lifecycle counters whether any of the app's activities is visible. */
	public static void updateActivityState() {
		boolean visible = startCount > stopCount;
		appInForeground = visible;
	}

	public static boolean isAppInForeground() {
		return appInForeground;
	}

	public static synchronized void addActivityName(String name) {
		Integer n = activityNames.get(name);
		activityNames.put(name, n == null ? 1 : n + 1);
	}

	public static synchronized void removeActivityName(String name) {
		Integer n = activityNames.get(name);
		if (n == null) return;
		if (n <= 1) activityNames.remove(name);
		else activityNames.put(name, n - 1);
	}

	/** Number of live instances of the named activity class. */
	public static synchronized int getActivityCount(String className) {
		Integer n = activityNames.get(className);
		return n == null ? 0 : n;
	}

	public static int getActivityInstanceCount(String className) {
		return getActivityCount(className);
	}

	/** A compose screen reused through onNewIntent counts as a fresh start every tenth time. */
	public static void checkNewIntentCount() {
		if (newIntentCount >= 10) {
			newIntentCount = 0;
			System.gc();
		}
	}

	// ---------------------------------------------------------------- preferences

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context == null ? getContext() : context);
	}

	public static SharedPreferences getPrefs(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getDefaultPrefs(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getDefaultPreferences(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getSharedPrefs(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getAppPreferences(Context context) {
		return getPreferences(context);
	}

	// ---------------------------------------------------------------- skin and theme resources

	/** Resources of the installed skin package chosen in the settings, or null for the built-in skin. */
	private static Resources skinPackageResources() {
		Context c = getContext();
		String pkg = c == null ? null : SenderConfig.getSkinPackage(c);
		if (TextUtils.isEmpty(pkg) || pkg.equals(c.getPackageName())) return null;
		synchronized (skinResourceCache) {
			if (skinResourceCache.containsKey(pkg)) return skinResourceCache.get(pkg);
			Resources r = null;
			try {
				r = c.getPackageManager().getResourcesForApplication(pkg);
			} catch (Exception e) {
			}
			skinResourceCache.put(pkg, r);
			return r;
		}
	}

	/** The app's resources; the system's before the application exists (static initialisers). */
	private static Resources appResources() {
		Context c = getContext();
		return c == null ? Resources.getSystem() : c.getResources();
	}

	/** Finds a named resource first in the skin package, then in the app; returns {resources, id}. */
	private static Object[] findSkinResource(String name, String type) {
		if (name == null) return null;
		Resources skin = skinPackageResources();
		if (skin != null) {
			int id = skin.getIdentifier(name, type, SenderConfig.getSkinPackage(getContext()));
			if (id != 0) return new Object[] { skin, id };
		}
		Resources app = appResources();
		int id = app.getIdentifier(name, type, getContext().getPackageName());
		return id == 0 ? null : new Object[] { app, id };
	}

	/** The framework lookup behind SkinResources.getIdentifier, which delegates here. */
	public static int getIdentifier(String name, String defType, String defPackage) {
		Resources r = appResources();
		String pkg = defPackage == null ? getContext().getPackageName() : defPackage;
		return r instanceof SkinResources ? ((SkinResources) r).getIdentifierFromSystem(name, defType, pkg)
				: r.getIdentifier(name, defType, pkg);
	}

	public static SkinResources createSkinResources(Resources base) {
		return new SkinResources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
	}

	public static SkinResources getSkinResources(Resources base) {
		return createSkinResources(base);
	}

	public static boolean hasSkinDrawable(String name) {
		return findSkinResource(name, "drawable") != null;
	}

	public static Drawable getSkinDrawable(String name) {
		Object[] r = findSkinResource(name, "drawable");
		if (r == null) return null;
		try {
			return ((Resources) r[0]).getDrawable((Integer) r[1]);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getSkinColor(String name) {
		Object[] r = findSkinResource(name, "color");
		return r == null ? Color.BLACK : ((Resources) r[0]).getColor((Integer) r[1]);
	}

	public static ColorStateList getSkinColorStateList(String name) {
		Object[] r = findSkinResource(name, "color");
		return r == null ? ColorStateList.valueOf(Color.BLACK) : ((Resources) r[0]).getColorStateList((Integer) r[1]);
	}

	/** The state list named prefix_style, falling back to the plain prefix. */
	public static ColorStateList getSkinColorStateList(String prefix, String style) {
		if (!TextUtils.isEmpty(style) && findSkinResource(prefix + "_" + style, "color") != null)
			return getSkinColorStateList(prefix + "_" + style);
		return getSkinColorStateList(prefix);
	}

	public static String getSkinString(String name) {
		Object[] r = findSkinResource(name, "string");
		return r == null ? "" : ((Resources) r[0]).getString((Integer) r[1]);
	}

	public static float getSkinDimension(String name) {
		Object[] r = findSkinResource(name, "dimen");
		return r == null ? 0f : ((Resources) r[0]).getDimension((Integer) r[1]);
	}

	/** Text size in scaled pixels, as TextView.setTextSize takes it. */
	public static float getSkinTextSize(String name) {
		Object[] r = findSkinResource(name, "dimen");
		if (r == null) return 16f;
		Resources res = (Resources) r[0];
		return res.getDimension((Integer) r[1]) / res.getDisplayMetrics().scaledDensity;
	}

	/** The named drawable, or the color of that name as a solid drawable. */
	public static Drawable getThemeDrawable(String name) {
		Drawable d = getSkinDrawable(name);
		if (d == null && findSkinResource(name, "color") != null) d = new ColorDrawable(getSkinColor(name));
		return d;
	}

	public static Drawable getThemeDrawable(int stringResId) {
		return getThemeDrawable(skinName(stringResId, "drawable"));
	}

	public static int getThemeColor(String name) {
		return getSkinColor(name);
	}

	public static float getThemeTextSize(String name) {
		return getSkinTextSize(name);
	}

	public static String getThemeString(String name, Object... args) {
		return formatString(name, args);
	}

	public static String formatString(String name, Object... args) {
		String s = getSkinString(name);
		try {
			return String.format(s, args);
		} catch (Exception e) {
			return s;
		}
	}

	public static String getLocalizedString(String name) {
		return getSkinString(name);
	}

	public static String getString(String name) {
		return getSkinString(name);
	}

	public static String getText(String name) {
		return getSkinString(name);
	}

	public static float getTextSize(String name) {
		return getSkinTextSize(name);
	}

	public static Drawable getDrawable(String name) {
		return getSkinDrawable(name);
	}

	public static Drawable getDrawableByName(String name) {
		return getSkinDrawable(name);
	}

	public static Drawable loadDrawableByName(String name) {
		return getSkinDrawable(name);
	}

	public static Drawable loadSkinDrawable(String name) {
		return getSkinDrawable(name);
	}

	public static Drawable lookupSkinDrawable(String name) {
		return getSkinDrawable(name);
	}

	public static Drawable lookupDrawable(String name) {
		return getSkinDrawable(name);
	}

	public static boolean isDrawableNameExists(String name) {
		return hasSkinDrawable(name);
	}

	public static boolean hasThemeResource(String name) {
		return hasSkinDrawable(name) || findSkinResource(name, "color") != null;
	}

	public static boolean hasResDrawable(String name) {
		return hasSkinDrawable(name);
	}

	public static Drawable getResDrawable(String name) {
		return getSkinDrawable(name);
	}

	public static int getColor(String name) {
		return getSkinColor(name);
	}

	public static int getColorByKey(String name) {
		return getSkinColor(name);
	}

	public static int getColorByName(String name) {
		return getSkinColor(name);
	}

	public static int lookupSkinColor(String name) {
		return getSkinColor(name);
	}

	public static int lookupColor(String name) {
		return getSkinColor(name);
	}

	public static float getDimension(String name) {
		return getSkinTextSize(name);
	}

	public static ColorStateList getColorStateList(String name) {
		return getSkinColorStateList(name);
	}

	public static int getColorFromString(String name) {
		return getSkinColor(name);
	}

	/**
	 * Callers name skin entries by string resources (R.string.dr_*, col_*) whose text is the entry
	 * name; a string without a matching entry falls back to its own name less the prefix.
	 */
	private static String skinName(int stringResId, String type) {
		Resources r = appResources();
		String name = r.getString(stringResId);
		if (findSkinResource(name, type) != null) return name;
		String entry = r.getResourceEntryName(stringResId);
		int u = entry.indexOf('_');
		return u > 0 && (entry.startsWith("dr_") || entry.startsWith("col_")) ? entry.substring(u + 1) : name;
	}

	public static Drawable getSkinDrawable(int stringResId) {
		return getSkinDrawable(skinName(stringResId, "drawable"));
	}

	public static int getSkinColor(int stringResId) {
		return getSkinColor(skinName(stringResId, "color"));
	}

	public static Drawable getDrawable(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static Drawable loadSkinDrawable(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static boolean hasResDrawable(int stringResId) {
		return hasSkinDrawable(skinName(stringResId, "drawable"));
	}

	public static Drawable getResDrawable(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static Drawable getDrawableById(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static Drawable getDrawableFromRes(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static Drawable getCustomDrawable(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static Drawable getDrawableRes(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static Drawable getDrawableByStringRes(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static Drawable lookupDrawable(int stringResId) {
		return getSkinDrawable(stringResId);
	}

	public static int getThemeColor(int stringResId) {
		return getSkinColor(stringResId);
	}

	public static int getColorById(int stringResId) {
		return getSkinColor(stringResId);
	}

	public static int getColorFromRes(int stringResId) {
		return getSkinColor(stringResId);
	}

	public static int getColorByResId(int stringResId) {
		return getSkinColor(stringResId);
	}

	public static int getColorRes(int stringResId) {
		return getSkinColor(stringResId);
	}

	public static int getCustomColor(int stringResId) {
		return getSkinColor(stringResId);
	}

	public static int getColorFromString(int stringResId) {
		return getSkinColor(stringResId);
	}

	public static int lookupColor(int stringResId) {
		return getSkinColor(stringResId);
	}

	/** Text colours for the pressed, enabled and disabled states. */
	public static ColorStateList getColorStateList(int pressedResId, int enabledResId, int disabledResId) {
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_enabled }, {} },
				new int[] { getSkinColor(pressedResId), getSkinColor(enabledResId), getSkinColor(disabledResId) });
	}

	public static ColorStateList getThemeColorStateList(int pressedResId, int enabledResId, int disabledResId) {
		return getColorStateList(pressedResId, enabledResId, disabledResId);
	}

	public static float getDimenFromRes(String name) {
		return getSkinDimension(name);
	}

	/** A resource of an installed skin package, such as "drawable/div_line", or null. */
	public static Drawable getSkinDrawable(Context context, String skinPackage, String path) {
		try {
			Resources r = context.getPackageManager().getResourcesForApplication(skinPackage);
			int id = r.getIdentifier(path, null, skinPackage);
			return id == 0 ? null : r.getDrawable(id);
		} catch (Exception e) {
			return null;
		}
	}

	public static Drawable getSkinDrawable(Context context, String skinPackage, String path, int fallbackResId) {
		Drawable d = getSkinDrawable(context, skinPackage, path);
		return d != null ? d : context.getResources().getDrawable(fallbackResId);
	}

	/** A string entry of an installed skin package, or null. */
	public static String getSkinString(Context context, String skinPackage, String name) {
		try {
			Resources r = context.getPackageManager().getResourcesForApplication(skinPackage);
			int id = r.getIdentifier(name, "string", skinPackage);
			return id == 0 ? null : r.getString(id);
		} catch (Exception e) {
			return null;
		}
	}


	// ---------------------------------------------------------------- display and screen

	private static DisplayMetrics metrics() {
		return appResources().getDisplayMetrics();
	}

	public static float getDensity() {
		return metrics().density;
	}

	public static boolean isHighDensity() {
		return metrics().densityDpi == DisplayMetrics.DENSITY_HIGH;
	}

	public static boolean isExtraHighDensity() {
		return metrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
	}

	public static int dipToPx(int dip) {
		return (int) (dip * getDensity() + 0.5f);
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int dpToPx(float dip) {
		return (int) (dip * getDensity() + 0.5f);
	}

	public static int dpToPx(Context context, float dip) {
		return dipToPx(context, dip);
	}

	private static boolean isPortrait() {
		return appResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Screen side in pixels: the short side for portrait, the long side for landscape. */
	private static int screenSide(boolean portraitWidth) {
		DisplayMetrics m = metrics();
		int shortSide = Math.min(m.widthPixels, m.heightPixels), longSide = Math.max(m.widthPixels, m.heightPixels);
		return portraitWidth ? shortSide : longSide;
	}

	/** Width of the screen held in the given orientation. */
	public static int getScreenWidth(boolean portrait) {
		return screenSide(portrait);
	}

	public static int getScreenHeight(boolean portrait) {
		return screenSide(!portrait);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context, boolean portrait) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		return portrait ? Math.min(m.widthPixels, m.heightPixels) : Math.max(m.widthPixels, m.heightPixels);
	}

	/** The short side of the screen when shortSide is true, else the long side. */
	public static int getScreenDimension(Context context, boolean shortSide) {
		return getScreenWidth(context, shortSide);
	}

	public static int getScreenSize(boolean portrait) {
		return getScreenHeight(portrait);
	}

	public static int getDisplayHeight(boolean portrait) {
		return getScreenHeight(portrait);
	}

	public static int getDisplayWidth() {
		return metrics().widthPixels;
	}

	public static int getDisplayHeight() {
		return metrics().heightPixels;
	}

	/** The popup dialogs span the screen held in the given orientation. */
	public static int getDialogWidth(boolean portrait) {
		return getScreenWidth(portrait);
	}

	public static int getDialogHeight(boolean portrait) {
		return getScreenHeight(portrait);
	}

	public static int getBackgroundWidth(boolean portrait) {
		return getScreenWidth(portrait);
	}

	public static int getBackgroundHeight(boolean portrait) {
		return getScreenHeight(portrait);
	}

	public static int getBkgWidth(boolean portrait) {
		return getBackgroundWidth(portrait);
	}

	public static int getBkgHeight(boolean portrait) {
		return getBackgroundHeight(portrait);
	}

	public static int getMaxImageWidth() {
		return getDisplayWidth();
	}

	public static int getMaxImageHeight() {
		return getDisplayHeight();
	}

	public static int getWidthValue() {
		return getDisplayWidth();
	}

	/** Drop-down lists span the screen width, less a margin on tablets. */
	public static int getDropDownWidth(boolean wide) {
		int w = getDisplayWidth();
		return wide ? w * 2 / 3 : w;
	}

	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int getScreenOrientation(Context context) {
		return getOrientation(context);
	}

	public static int getDisplayMode(Context context) {
		return getOrientation(context);
	}

	public static boolean isLandscape(Activity activity) {
		return getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isVerticalMode(int displayMode) {
		return displayMode == Configuration.ORIENTATION_PORTRAIT
				|| (displayMode < 0 && isPortrait());
	}

	private static int screenLayoutSize(Context context) {
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean hasLargeScreen(Context context) {
		return screenLayoutSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isTablet() {
		return hasLargeScreen(getContext());
	}

	public static boolean isTabletDevice() {
		return isTablet();
	}

	public static boolean isTabletLayout() {
		return isTablet();
	}

	/** 1 for the tablet layout, 0 for the phone layout. */
	public static int getLayoutMode(Context context) {
		return hasLargeScreen(context) ? 1 : 0;
	}

	/** Configuration.keyboard: 1 when the device has no hardware keys. */
	public static int getKeyboardMode(Context context) {
		return context.getResources().getConfiguration().keyboard;
	}

	public static int getKeyboardState(Context context) {
		return getKeyboardMode(context);
	}

	/** Configuration.hardKeyboardHidden: 2 while the hardware keyboard is hidden. */
	public static int getHardKeyboardState(Context context) {
		return context.getResources().getConfiguration().hardKeyboardHidden;
	}

	/** Screen class by aspect ratio, one of Constants.SCREEN_*; "" for ordinary screens. */
	public static String getScreenType() {
		DisplayMetrics m = metrics();
		int shortSide = Math.max(1, Math.min(m.widthPixels, m.heightPixels));
		float ratio = (float) Math.max(m.widthPixels, m.heightPixels) / shortSide;
		if (ratio >= 1.8f) return Constants.SCREEN_EXTRA_TALL_LONG;
		if (ratio >= 1.7f) return shortSide / m.density >= 480 ? Constants.SCREEN_EXTRA_TALL_WIDE : Constants.SCREEN_EXTRA_TALL;
		if (ratio >= 1.6f) return Constants.SCREEN_TALL;
		return "";
	}

	public static void updateRotation(Activity activity) {
		activity.setRequestedOrientation(getPreferences(activity).getBoolean("pref_lock_orientation", false)
				? activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public static void reapplyOrientation(Activity activity) {
		updateRotation(activity);
	}

	public static void refreshConfiguration(Activity activity) {
		applyAppLocale(activity.getBaseContext().getResources());
	}

	// ---------------------------------------------------------------- brightness

	private static void setWindowBrightness(Activity activity, float value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = value;
		activity.getWindow().setAttributes(lp);
	}

	public static boolean isAutoBrightnessEnabled(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	/** Applies the app's saved screen brightness (30 to 255) to the activity's window. */
	public static void applyBrightness(Activity activity) {
		setWindowBrightness(activity, SenderConstants.getScreenBrightness(activity) / 255f);
	}

	public static void applyBrightnessSetting(Activity activity, boolean enabled) {
		if (enabled) applyBrightness(activity);
		else setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	/** Applies the night brightness the night-mode preference stores. */
	public static void applyScreenBrightness(Activity activity) {
		setWindowBrightness(activity, SenderConfig.getNightBrightness(activity) / 255f);
	}

	// ---------------------------------------------------------------- keyboard

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
				: activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void hideSoftInput(Activity activity) {
		hideKeyboard(activity);
	}

	public static void dismissKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	public static boolean shouldHideKeyboardOnMenu() {
		return getKeyboardMode(getContext()) == Configuration.KEYBOARD_NOKEYS;
	}

	public static boolean isHideKeyboardOnMenu() {
		return shouldHideKeyboardOnMenu();
	}

	// ---------------------------------------------------------------- dialogs and toasts

	private static String text(CharSequence s) {
		return s == null ? "" : s.toString();
	}

	/** A loading dialog with the message, not shown yet. */
	public static LoadingDialog createLoadingDialog(Context context, CharSequence title, CharSequence message) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setMessage(text(message).length() > 0 ? text(message) : text(title));
		return dialog;
	}

	public static LoadingDialog createProgressDialog(Context context, CharSequence title, CharSequence message) {
		return createLoadingDialog(context, title, message);
	}

	public static LoadingDialog createProgressDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		LoadingDialog dialog = createLoadingDialog(context, title, message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static LoadingDialog showLoadingDialog(Context context, CharSequence title, CharSequence message) {
		LoadingDialog dialog = createLoadingDialog(context, title, message);
		dialog.show();
		return dialog;
	}

	public static LoadingDialog showLoadingDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		LoadingDialog dialog = createProgressDialog(context, title, message, indeterminate, cancelable);
		dialog.show();
		return dialog;
	}

	public static LoadingDialog showProgressDialog(Context context, CharSequence title, CharSequence message) {
		return showLoadingDialog(context, title, message);
	}

	public static LoadingDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return showLoadingDialog(context, title, message, indeterminate, cancelable);
	}

	public static LoadingDialog showMessageDialog(Context context, CharSequence title, CharSequence message) {
		return showLoadingDialog(context, title, message);
	}

	/** A plain alert with an OK button. */
	public static void showAlertDialog(Context context, CharSequence title, CharSequence message) {
		new AlertDialogBuilder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(text(title))
				.setMessage(text(message)).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showDialog(Context context, CharSequence title, CharSequence message) {
		showAlertDialog(context, title, message);
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message) {
		showAlertDialog(context, title, message);
	}

	public static void showInfoDialog(Context context, CharSequence title, CharSequence message) {
		new AlertDialogBuilder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(text(title))
				.setMessage(text(message)).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showInfoDialog(CharSequence message, Context context) {
		showInfoDialog(context, context.getString(R.string.confirm_dialog_title), message);
	}

	public static void showNotice(CharSequence message, Context context) {
		showInfoDialog(message, context);
	}

	public static void showConfirmDialog(Context context, CharSequence title, CharSequence message,
			DialogInterface.OnClickListener onConfirm) {
		new AlertDialogBuilder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(text(title))
				.setMessage(text(message)).setPositiveButton(R.string.yes, onConfirm)
				.setNegativeButton(R.string.no, null).show();
	}

	public static void showToast(CharSequence message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(CharSequence message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showError(CharSequence message, Context context) {
		Log.e(TAG, text(message));
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Offers to replace (item 0) or delete (item 1) the current image. */
	public static void showImageOptionsDialog(Context context, DialogInterface.OnClickListener listener) {
		new AlertDialogBuilder(context).setTitle(context.getString(R.string.account_select_image_choice_pictures))
				.setItems(new String[] { context.getString(R.string.account_select_image_choice_pictures), context.getString(R.string.menu_delete) },
						listener).show();
	}

	public static void showImagePickerDialog(Context context, DialogInterface.OnClickListener listener) {
		showImageOptionsDialog(context, listener);
	}

	public static int getDefaultTextColor() {
		return getSkinColor("activity_textview_text_color");
	}

	public static int getPrimaryTextColor() {
		return getSkinColor("activity_textview_text_color");
	}

	public static int getTextColor() {
		return getSkinColor("activity_edittext_text_color");
	}

	public static int getHintColor() {
		return getSkinColor("activity_edittext_hint_color");
	}

	public static int getNameTextColor() {
		return getSkinColor("conversation_list_contact_text_color");
	}

	public static int getDialogTextColor(String name) {
		return getSkinColor(name);
	}

	public static Drawable getDialogDrawable(String name) {
		return getSkinDrawable("dialog_" + name);
	}

	// ---------------------------------------------------------------- views and lists

	public static void setListSelector(android.widget.AbsListView list, Drawable selector) {
		list.setSelector(selector != null ? selector : getSkinDrawable("list_selector_background"));
	}

	public static void setListBackground(ListView list, Drawable background) {
		list.setBackgroundDrawable(background);
		list.setCacheColorHint(Color.TRANSPARENT);
	}

	public static void setListDrawable(ListView list, Drawable divider) {
		list.setDivider(divider != null ? divider : getSkinDrawable("list_divider"));
	}

	public static void setListViewDrawable(ListView list, Drawable divider) {
		setListDrawable(list, divider);
	}

	public static void applyListDrawable(ListView list, Drawable divider) {
		setListDrawable(list, divider);
	}

	public static void setListOverscrollFooter(ListView list, Drawable footer) {
		list.setOverscrollFooter(footer);
	}

	/** The skin's window background behind the activity's content. */
	public static void applyBackground(Activity activity, View view) {
		Drawable d = getSkinDrawable("activity_bg");
		if (d != null) view.setBackgroundDrawable(d);
	}

	public static void setSkinBackground(View view, String name) {
		Drawable d = getSkinDrawable(name);
		if (d != null) view.setBackgroundDrawable(d);
	}

	public static void setBackgroundFromSkin(View view, String name) {
		setSkinBackground(view, name);
	}

	public static void setSkinBackground(View view, int stringResId) {
		Drawable d = getSkinDrawable(stringResId);
		if (d != null) view.setBackgroundDrawable(d);
	}

	public static void setBackgroundFromSkin(View view, int stringResId) {
		setSkinBackground(view, stringResId);
	}

	public static void setBackgroundById(View view, int stringResId) {
		setSkinBackground(view, stringResId);
	}

	public static void applyBackground(View view, int stringResId) {
		setSkinBackground(view, stringResId);
	}

	/** Sets the picture at the path as the view's background. */
	public static void setBackgroundFrom(View view, String path) {
		Bitmap bm = BitmapFactory.decodeFile(path);
		if (bm != null) view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bm));
	}

	/** A state list that shows the pressed drawable while pressed or focused. */
	public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, pressed);
		d.addState(new int[] { android.R.attr.state_focused }, pressed);
		d.addState(new int[] {}, normal);
		return d;
	}

	public static Drawable createPressedDrawable(ColorDrawable normal, int pressedColor) {
		return createStateDrawable(normal, new ColorDrawable(pressedColor));
	}

	/** Dims the view while it is touched; the touch is not consumed. */
	public static void handleTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.setAlpha(0.6f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			view.setAlpha(1f);
			break;
		default:
			break;
		}
	}

	public static void handleTouchFeedback(View view, MotionEvent event) {
		handleTouch(view, event);
	}

	public static void handleBadgeTouch(View view, MotionEvent event) {
		handleTouch(view, event);
	}

	public static void applyTouchEffect(View view, MotionEvent event) {
		handleTouch(view, event);
	}

	public static void applyOpenTransition(Activity activity) {
		overrideTransition(activity, android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void doBackAnim(Activity activity) {
		overrideTransition(activity, android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	public static void restartActivity(Activity activity) {
		Intent intent = activity.getIntent();
		activity.finish();
		activity.startActivity(intent);
	}

	/** Font, size and colour that the editor preferences set on a text field. */
	public static void applyEditTextSettings(Context context, EditText editor) {
		SharedPreferences p = getPreferences(context);
		editor.setTextSize(p.getInt("pref_editor_font_size", 18));
	}

	public static void setupEditor(Context context, EditText editor) {
		applyEditTextSettings(context, editor);
	}

	public static void setupEditText(Context context, EditText editor) {
		applyEditTextSettings(context, editor);
	}

	public static void initEditor(Context context, EditText editor) {
		applyEditTextSettings(context, editor);
	}

	public static void applyEditorStyle(Context context, EditText editor) {
		applyEditTextSettings(context, editor);
	}

	public static void applyEditorStyle(String style, EditText editor, Context context) {
		applyFontStyle(style, editor, context);
	}

	public static void applyEditorFont(String style, EditText editor, Context context) {
		applyFontStyle(style, editor, context);
	}

	// ---------------------------------------------------------------- fonts

	/** Stored font settings are "pack,font,style,size", URL-encoded. */
	public static String encodeString(String s) {
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String decodeString(String s) {
		if (s == null) return "";
		try {
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Directory inside a font pack's assets that holds its .ttf files. */
	public static String getThemeFontPath(String packageName) {
		return "fonts/";
	}

	public static String getAssetDirectory(String packageName) {
		return getThemeFontPath(packageName);
	}

	/** A system face for pack "*system*", else the named .ttf from the font pack's assets. */
	public static Typeface loadTypeface(Context context, String pack, String font) {
		if (font == null) return null;
		if (pack == null || pack.length() == 0 || pack.startsWith("*") || "default".equalsIgnoreCase(pack)) {
			if ("SERIF".equalsIgnoreCase(font)) return Typeface.SERIF;
			if ("MONOSPACE".equalsIgnoreCase(font)) return Typeface.MONOSPACE;
			if ("SANS".equalsIgnoreCase(font) || "SANS_SERIF".equalsIgnoreCase(font)) return Typeface.SANS_SERIF;
			return Typeface.DEFAULT;
		}
		String path = font.toLowerCase(Locale.US).endsWith(".ttf") ? font : getThemeFontPath(pack) + font + ".ttf";
		String key = pack + "/" + path;
		synchronized (typefaceCache) {
			if (typefaceCache.containsKey(key)) return typefaceCache.get(key);
			Typeface tf = null;
			try {
				tf = Typeface.createFromAsset(context.createPackageContext(pack, 0).getAssets(), path);
			} catch (Exception e) {
			}
			typefaceCache.put(key, tf);
			return tf;
		}
	}

	private static int typefaceStyle(String style) {
		if (style == null) return Typeface.NORMAL;
		String s = style.toUpperCase(Locale.US);
		if (s.contains("BOLD") && s.contains("ITALIC")) return Typeface.BOLD_ITALIC;
		if (s.contains("BOLD")) return Typeface.BOLD;
		if (s.contains("ITALIC")) return Typeface.ITALIC;
		return Typeface.NORMAL;
	}

	/** Applies a stored "pack,font,style,size" setting to the view. */
	public static void applyFont(String font, TextView view, Context context) {
		if (view == null || TextUtils.isEmpty(font)) return;
		String[] s = decodeString(font).split(",");
		if (s.length < 4) return;
		Typeface tf = loadTypeface(context, s[0], s[1]);
		view.setTypeface(tf != null ? tf : Typeface.DEFAULT, typefaceStyle(s[2]));
		try {
			view.setTextSize(Integer.parseInt(s[3].trim()));
		} catch (NumberFormatException e) {
		}
	}

	public static void applyFontStyle(String font, TextView view, Context context) {
		applyFont(font, view, context);
	}

	public static void applyTextStyle(String font, TextView view, Context context) {
		applyFont(font, view, context);
	}

	public static void applyNameStyle(String font, TextView view, Context context) {
		applyFont(font, view, context);
	}

	private static String currentStyle;

	/** Remembers the conversation list style that applyStyle puts on views. */
	public static void setStyle(String style) {
		currentStyle = style;
	}

	public static void applyStyle(View root, String style) {
		if (root instanceof TextView) applyFont(style != null ? style : currentStyle, (TextView) root, root.getContext());
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) applyStyle(((ViewGroup) root).getChildAt(i), style);
	}

	/** Drops empty entries and stray separators from a ";"-separated font list. */
	public static String normalizeFontList(String fonts) {
		if (fonts == null) return "";
		StringBuilder sb = new StringBuilder();
		for (String f : fonts.split(";")) {
			if (f.trim().length() == 0) continue;
			if (sb.length() > 0) sb.append(';');
			sb.append(f.trim());
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- storage roots and paths

	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardAvailable() {
		return isStorageAvailable();
	}

	public static boolean isSdcardAvailable() {
		return isStorageAvailable();
	}

	public static boolean isExternalStorageAvailable() {
		return isStorageAvailable();
	}

	public static boolean hasExternalStorage() {
		return isStorageAvailable();
	}

	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getRootPath() {
		return getStorageRoot();
	}

	public static String getRootDir() {
		return getStorageRoot();
	}

	public static String getSdcardRoot() {
		return getStorageRoot();
	}

	public static String getSdCardPath() {
		return getStorageRoot();
	}

	public static String getStoragePath() {
		return getStorageRoot();
	}

	public static String getExternalStoragePath() {
		return getStorageRoot();
	}

	public static String getExternalRoot() {
		return getStorageRoot();
	}

	public static String getStorageRootPath() {
		return getStorageRoot();
	}

	/** Backups go to the app's private storage when the settings keep data off the SD card. */
	public static String getBackupDirectory() {
		return SenderConfig.useInternalStorage(getContext()) ? getInternalRoot() : getStorageRoot();
	}

	public static String getExternalBackupDirectory() {
		return getStorageRoot();
	}

	public static String getShareDirectory() {
		return getStorageRoot();
	}

	public static String getPartStorageRoot() {
		return StoragePaths.getAppPartsDir(getContext());
	}

	/** The app's private data directory, used when the settings keep data off the SD card. */
	public static String getInternalRoot() {
		return StoragePaths.getAppDataDir(getContext());
	}

	public static String getInternalStoragePath() {
		return getInternalRoot();
	}

	public static String getBasePath() {
		return getInternalRoot();
	}

	/** A second storage volume (a removable card next to emulated storage), or "". */
	public static String getSecondaryRoot() {
		String env = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(env)) return env.split(":")[0];
		File[] dirs = getContext().getExternalFilesDirs(null);
		if (dirs != null && dirs.length > 1 && dirs[1] != null) {
			String p = dirs[1].getPath();
			int i = p.indexOf("/Android/");
			return i > 0 ? p.substring(0, i) : p;
		}
		return "";
	}

	public static String getTempDir() {
		return getContext().getCacheDir().getPath();
	}

	public static String getTempFilePath() {
		return getTempDir() + "/tmp_" + System.currentTimeMillis();
	}

	public static String getCrashLogPath() {
		return SenderConfig.STORAGE_ROOT + "crash.log";
	}

	public static String getBugReportPath() {
		return SenderConfig.STORAGE_ROOT + "bugreport.txt";
	}

	public static String getTracesFilePath() {
		return SenderConfig.STORAGE_ROOT + "traces.txt";
	}

	public static String getForceDumpPath() {
		return SenderConfig.STORAGE_ROOT + "dump.txt";
	}

	/** A file under the app's storage root: dir is like ".results", name like "/doodle_tmp.jpg". */
	public static String buildFilePath(String dir, String name) {
		String path = SenderConfig.STORAGE_ROOT + dir + name;
		ensureParentDir(path);
		return path;
	}

	public static String getStoragePath(String dir, String name) {
		return buildFilePath(dir, name);
	}

	public static String buildCachePath(String dir, String name) {
		return buildFilePath(dir, name);
	}

	public static String getCacheFilePath(String dir, String name) {
		return buildFilePath(dir, name);
	}

	public static String buildMediaPath(String dir, String name) {
		return buildFilePath(dir, name);
	}

	public static String buildTempPath(String dir, String name) {
		return buildFilePath(dir, name);
	}

	/** Where the camera writes a full-size picture for the compose screens. */
	public static String getCameraOutputPath() {
		return buildFilePath(".results", "/camera_tmp.jpg");
	}

	public static String getCameraFilePath() {
		return getCameraOutputPath();
	}

	public static Uri getCameraOutputUri() {
		return Uri.fromFile(new File(getCameraOutputPath()));
	}

	public static Uri getCaptureOutputUri() {
		return getCameraOutputUri();
	}

	public static Uri getCaptureUri() {
		return getCameraOutputUri();
	}

	public static Uri getTempImageUri() {
		return getCameraOutputUri();
	}

	public static boolean useCameraOutputFile() {
		return isStorageAvailable();
	}

	public static boolean usesCameraOutputFile() {
		return useCameraOutputFile();
	}

	public static boolean hasCameraOutput() {
		return useCameraOutputFile();
	}

	public static boolean useCaptureFile() {
		return useCameraOutputFile();
	}

	public static boolean useCaptureOutputUri() {
		return useCameraOutputFile();
	}

	public static boolean isUsableDirectory(String path) {
		File f = new File(path);
		return (f.isDirectory() || f.mkdirs()) && f.canWrite();
	}

	// ---------------------------------------------------------------- files

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static void ensureParentDir(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) parent.mkdirs();
	}

	public static void ensurePath(String path) {
		ensureParentDir(path);
	}

	public static void prepareFilePath(String path) {
		ensureParentDir(path);
	}

	/** Makes sure the file's folder exists; true when the file itself already exists. */
	public static boolean prepareFile(String path) {
		ensureParentDir(path);
		return new File(path).exists();
	}

	/** Creates the directory and its parents. */
	public static void preparePath(String dir) {
		new File(dir).mkdirs();
	}

	public static void ensureDir(String dir) {
		preparePath(dir);
	}

	public static void makeDirs(String dir) {
		preparePath(dir);
	}

	/** Creates an empty file, with its folders; true when the file exists afterwards. */
	public static boolean createFile(String path) {
		ensureParentDir(path);
		File f = new File(path);
		try {
			return f.exists() || f.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	public static void deleteFile(String path) {
		if (path != null) new File(path).delete();
	}

	public static void deleteFileIfExists(String path) {
		if (fileExists(path)) deleteFile(path);
	}

	public static void deleteTempFile(String path) {
		deleteFile(path);
	}

	/** Deletes a file or a directory with everything in it. */
	public static void deleteDirectory(String path) {
		if (path == null) return;
		File f = new File(path);
		File[] children = f.listFiles();
		if (children != null) for (File c : children) deleteDirectory(c.getPath());
		f.delete();
	}

	public static void deletePath(String path) {
		deleteDirectory(path);
	}

	/** Size in bytes of a file, or -1 when it cannot be read. */
	public static long getFileSize(String path) {
		File f = path == null ? null : new File(path);
		return f != null && f.isFile() ? f.length() : -1;
	}

	/** Total bytes of a file or of a directory's contents; 0 when missing. */
	public static long getSize(String path) {
		if (path == null) return 0;
		File f = new File(path);
		if (f.isFile()) return f.length();
		long sum = 0;
		File[] children = f.listFiles();
		if (children != null) for (File c : children) sum += getSize(c.getPath());
		return sum;
	}

	/** Copies the file, creating the target's folders; failures are logged. */
	public static void copyFile(String from, String to) {
		ensureParentDir(to);
		try {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "copy " + from + " -> " + to, e);
		}
	}

	/** Writes the bytes to the file, creating its folders; failures are logged. */
	public static void writeFile(byte[] data, File file) {
		File parent = file.getParentFile();
		if (parent != null) parent.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "write " + file, e);
		}
	}

	public static void writeToFile(byte[] data, File file) {
		writeFile(data, file);
	}

	public static void writeBytesToFile(byte[] data, File file) {
		writeFile(data, file);
	}

	public static void writeTextFile(String path, String text) {
		writeFile(text.getBytes(StandardCharsets.UTF_8), new File(path));
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		return readBytes(in);
	}

	public static File[] listFiles(String dir, java.io.FilenameFilter filter) {
		return filter == null ? new File(dir).listFiles() : new File(dir).listFiles(filter);
	}

	public static File[] listFilesWithPrefix(String dir, final String prefix) {
		return new File(dir).listFiles(new java.io.FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.startsWith(prefix);
			}
		});
	}

	/** The name, or the name with "(n)" before its extension from n = start on, that is free in dir. */
	public static String getUniqueFileName(String name, String dir, int start) {
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
		String candidate = start <= 0 ? name : base + "(" + start + ")" + ext;
		for (int i = Math.max(start, 1); new File(dir, candidate).exists(); i++) candidate = base + "(" + i + ")" + ext;
		return candidate;
	}

	public static String getFileExtension(String name) {
		if (name == null) return "";
		int dot = name.lastIndexOf('.');
		return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
	}

	public static String getExtension(String name) {
		return getFileExtension(name);
	}

	public static String getFileNameFromUrl(String url) {
		if (url == null) return "";
		String s = url;
		int q = s.indexOf('?');
		if (q >= 0) s = s.substring(0, q);
		return s.substring(s.lastIndexOf('/') + 1);
	}

	/** Cached thumbnails are named after the file name in the message's content location. */
	public static String getThumbnailName(String location) {
		return getFileNameFromUrl(location);
	}

	/** The zip's file name without folders or extension: the folder it unpacks into. */
	public static String getZipBaseName(String fileName) {
		String name = getFileNameFromUrl(fileName);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Replaces characters a file name cannot hold. */
	public static String toSafeFileName(String s) {
		return s == null ? "" : s.replaceAll("[\\\\/:*?\"<>|+;,\\s]", "_");
	}

	public static String getSafeSuffix(String suffix) {
		return toSafeFileName(suffix);
	}

	public static boolean endsWithAny(String s, String[] endings) {
		if (s == null || endings == null) return false;
		String lower = s.toLowerCase(Locale.US);
		for (String e : endings) if (lower.endsWith(e.toLowerCase(Locale.US))) return true;
		return false;
	}

	/** Stores a serializable object in the app's files directory under the key. */
	public static void saveObject(Context context, String key, java.io.Serializable object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "saveObject " + key, e);
		}
	}

	public static Object loadObject(Context context, String key) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- bitmaps

	public static Bitmap drawableToBitmap(Drawable d) {
		if (d == null) return null;
		if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
		int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return bm;
	}

	public static Bitmap copyBitmap(Bitmap bm) {
		return bm == null ? null : bm.copy(bm.getConfig() != null ? bm.getConfig() : Bitmap.Config.ARGB_8888, true);
	}

	public static Bitmap createColorBitmap(int width, int height, int color) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		return bm;
	}

	public static Bitmap createSolidBitmap(int width, int height, int color) {
		return createColorBitmap(width, height, color);
	}

	public static Bitmap roundCornerBitmap(Bitmap bm) {
		if (bm == null) return null;
		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF r = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		float radius = 6 * getDensity();
		c.drawRoundRect(r, radius, radius, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(bm, 0, 0, p);
		return out;
	}

	/** Scales to the target size: CROP fills it and cuts the overflow, FIT keeps the whole picture. */
	public static Bitmap scaleBitmap(Bitmap bm, int width, int height, ImageFitMode mode) {
		if (bm == null || width <= 0 || height <= 0) return bm;
		float sx = (float) width / bm.getWidth(), sy = (float) height / bm.getHeight();
		if (mode == ImageFitMode.FIT) {
			float s = Math.min(sx, sy);
			return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * s)), Math.max(1, (int) (bm.getHeight() * s)), true);
		}
		float s = Math.max(sx, sy);
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(width, (int) (bm.getWidth() * s)), Math.max(height, (int) (bm.getHeight() * s)), true);
		return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
	}

	private static int sampleSize(int w, int h, int maxW, int maxH) {
		int s = 1;
		while (maxW > 0 && maxH > 0 && w / (s * 2) >= maxW && h / (s * 2) >= maxH) s *= 2;
		return s;
	}

	/** Decodes the file subsampled to about the target size. */
	public static Bitmap decodeScaledBitmap(String path, int width, int height, ImageFitMode mode) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inJustDecodeBounds = false;
		o.inSampleSize = sampleSize(o.outWidth, o.outHeight, width, height);
		return BitmapFactory.decodeFile(path, o);
	}

	public static Bitmap loadScaledBitmap(Context context, int maxSide, String path) {
		return decodeScaledBitmap(path, maxSide, maxSide, ImageFitMode.FIT);
	}

	public static Bitmap loadBitmap(Context context, int maxSide, String uri) {
		try {
			Uri u = Uri.parse(uri);
			if (u.getScheme() == null || "file".equals(u.getScheme())) return loadScaledBitmap(context, maxSide, u.getPath());
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(u);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			o.inJustDecodeBounds = false;
			o.inSampleSize = sampleSize(o.outWidth, o.outHeight, maxSide, maxSide);
			in = context.getContentResolver().openInputStream(u);
			try {
				return BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap loadBitmap(ContentResolver resolver, Uri uri) {
		try {
			InputStream in = resolver.openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** A picture from a local path or an http(s) address. */
	public static Bitmap loadBitmap(String location) {
		if (location == null) return null;
		return location.startsWith("http") ? HttpHelper.getBitmapSafe(location) : BitmapFactory.decodeFile(location);
	}

	public static Bitmap decodeFile(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodeBitmapFile(String path) {
		return decodeFile(path);
	}

	/** Limits a decoded picture to the screen size. */
	public static Bitmap prepareBitmap(Bitmap bm) {
		if (bm == null) return null;
		int max = Math.max(getDisplayWidth(), getDisplayHeight());
		if (bm.getWidth() <= max && bm.getHeight() <= max) return bm;
		return scaleBitmap(bm, max, max, ImageFitMode.FIT);
	}

	/** Avatars are shown square with round corners. */
	public static Bitmap processAvatar(Bitmap bm) {
		if (bm == null) return null;
		int side = Math.min(bm.getWidth(), bm.getHeight());
		return roundCornerBitmap(scaleBitmap(bm, side, side, ImageFitMode.CROP));
	}

	public static byte[] bitmapToJpegBytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static Bitmap.CompressFormat formatFor(String path) {
		return path != null && path.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
	}

	/** Writes the bitmap to the path and returns its file Uri, or null when it cannot be written. */
	public static Uri saveBitmap(Bitmap bm, String path) {
		if (bm == null || path == null) return null;
		ensureParentDir(path);
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				bm.compress(formatFor(path), 90, out);
			} finally {
				out.close();
			}
			return Uri.fromFile(new File(path));
		} catch (IOException e) {
			Log.w(TAG, "saveBitmap " + path, e);
			return null;
		}
	}

	/** Caches a picture as dir/name.jpg under the app's storage root. */
	public static void saveBitmap(Bitmap bm, String dir, String name) {
		saveBitmap(bm, buildFilePath(dir, "/" + name + ".jpg"));
	}

	public static Uri saveBitmapToFile(Bitmap bm, String path) {
		return saveBitmap(bm, path);
	}

	public static Drawable createBitmapDrawable(Context context, Bitmap bm) {
		return bm == null ? null : new BitmapDrawable(context.getResources(), bm);
	}

	/** The background drawable fitted to the screen size, or null. */
	public static Drawable createBkgDrawable(Context context, Drawable d, int width, int height) {
		Bitmap bm = drawableToBitmap(d);
		return bm == null ? null : createBitmapDrawable(context, scaleBitmap(bm, width, height, ImageFitMode.CROP));
	}

	/** The icon drawn over a corner of the base; position 0..3 is top-left, top-right, bottom-left, bottom-right. */
	public static Drawable overlayDrawable(Context context, Drawable base, Drawable icon, int position) {
		Bitmap bm = copyBitmap(drawableToBitmap(base));
		if (bm == null || icon == null) return base;
		Canvas c = new Canvas(bm);
		int w = Math.min(icon.getIntrinsicWidth(), bm.getWidth()), h = Math.min(icon.getIntrinsicHeight(), bm.getHeight());
		int left = position % 2 == 1 ? bm.getWidth() - w : 0, top = position >= 2 ? bm.getHeight() - h : 0;
		icon.setBounds(left, top, left + w, top + h);
		icon.draw(c);
		return createBitmapDrawable(context, bm);
	}

	public static void logBitmap(String tag, Bitmap bm) {
		Log.d(TAG, tag + ": " + (bm == null ? "null" : bm.getWidth() + "x" + bm.getHeight()));
	}

	/** Draws the view into a bitmap of the given size. */
	public static Bitmap captureView(View view, int width, int height) {
		Bitmap bm = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		return bm;
	}

	public static Bitmap createViewBitmap(View view, int width, int height) {
		return captureView(view, width, height);
	}

	/** Captures the view over the background drawable, cut to height. */
	public static Bitmap captureViewWithBackground(View view, int width, int height, int backgroundResId, Resources res) {
		Bitmap bm = createBackground(view, width, Math.max(1, height), 0, res, backgroundResId);
		view.draw(new Canvas(bm));
		return bm;
	}

	private static Bitmap createBackground(View view, int width, int height, int padding, Resources res, int resId) {
		Bitmap bm = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Drawable d = res.getDrawable(resId);
		d.setBounds(padding, padding, bm.getWidth() - padding, bm.getHeight() - padding);
		d.draw(new Canvas(bm));
		return bm;
	}

	/** The handwriting board: the blackboard picture inset by padding. */
	public static Bitmap createBackground(View view, int width, int height, int padding, Resources res) {
		return createBackground(view, width, height, padding, res, R.drawable.yv_background_blackboard);
	}

	public static Bitmap loadTemplateBitmap(View view, int width, int height, int resId, Resources res) {
		return createBackground(view, width, height, 0, res, resId);
	}

	public static void eraseCanvas(Canvas canvas) {
		if (canvas != null) canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	/** Width and line height of one handwritten glyph on the canvas. */
	public static float[] getGlyphSize(Bitmap canvasBitmap) {
		float w = canvasBitmap.getWidth() / (float) SenderConstants.glyphsPerLine;
		return new float[] { w, w * 6 / 5 };
	}

	/** Screen width and height against the canvas, to scale a drawing for export. */
	public static float[] getScaleParams(Bitmap canvasBitmap) {
		return new float[] { getDisplayWidth(), getDisplayHeight() };
	}

	public static LinkedList<Object> getStrokeHistory() {
		return strokeHistory;
	}

	public static void addStroke(int[][] stroke) {
		strokeHistory.add(stroke);
	}

	/** The list area of the activity without the top bar. */
	public static Bitmap takeScreenshot(Activity activity, View content, int topBarId) {
		View root = activity.getWindow().getDecorView();
		View bar = root.findViewById(topBarId);
		int top = bar != null ? bar.getBottom() : 0;
		Bitmap full = captureView(root, root.getWidth(), root.getHeight());
		int h = content != null ? Math.min(content.getHeight(), full.getHeight() - top) : full.getHeight() - top;
		return Bitmap.createBitmap(full, 0, top, full.getWidth(), Math.max(1, h));
	}

	// ---------------------------------------------------------------- video frames

	public static Bitmap getVideoFrame(MediaMetadataRetriever retriever) {
		try {
			return retriever.getFrameAtTime();
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap getFrameBitmap(MediaMetadataRetriever retriever) {
		return getVideoFrame(retriever);
	}

	public static Bitmap captureFrame(MediaMetadataRetriever retriever) {
		return getVideoFrame(retriever);
	}

	public static Bitmap getVideoThumbnail(MediaMetadataRetriever retriever) {
		return getVideoFrame(retriever);
	}

	// ---------------------------------------------------------------- account pictures

	private static Bitmap accountAvatar;
	private static Bitmap selfPhoto;

	private static void storePicture(Bitmap bm, String path) {
		if (bm == null) deleteFile(path);
		else saveBitmapToFile(bm, path);
	}

	public static void setAccountAvatar(Bitmap bm) {
		accountAvatar = bm;
		storePicture(bm, SenderConfig.avatarPath);
	}

	public static Bitmap getAccountAvatar() {
		if (accountAvatar == null) accountAvatar = decodeFile(SenderConfig.avatarPath);
		return accountAvatar;
	}

	public static void setAvatar(Bitmap bm) {
		setAccountAvatar(bm);
	}

	/** The saved picture at the path, square and sized to the given side. */
	public static Bitmap createAvatar(Context context, int size, String path) {
		Bitmap bm = decodeScaledBitmap(path, size, size, ImageFitMode.CROP);
		return bm == null ? null : processAvatar(scaleBitmap(bm, size, size, ImageFitMode.CROP));
	}

	public static Bitmap loadSelfPhoto(Context context, int size, String path) {
		return createAvatar(context, size, path);
	}

	public static void setSelfPhoto(Bitmap bm) {
		selfPhoto = bm;
		storePicture(bm, SenderConfig.selfPhotoPath);
	}

	public static void setAccountPhoto(Bitmap bm) {
		setSelfPhoto(bm);
	}

	public static Bitmap getAccountPhoto() {
		if (selfPhoto == null) selfPhoto = decodeFile(SenderConfig.selfPhotoPath);
		return selfPhoto;
	}

	// ---------------------------------------------------------------- default contact pictures

	/** The skin's default contact picture; ids spread over its numbered variants when it has them. */
	public static Drawable getDefaultAvatar(long id) {
		Drawable d = getSkinDrawable("ic_contact_picture_" + Math.abs(id % 4));
		if (d == null) d = getSkinDrawable("ic_contact_picture");
		return d != null ? d : appResources().getDrawable(R.drawable.ic_contact_picture);
	}

	public static Drawable getDefaultContactPhoto(long id) {
		return getDefaultAvatar(id);
	}

	public static Drawable getDefaultContactDrawable(long id) {
		return getDefaultAvatar(id);
	}

	public static Drawable getContactPhoto(long id) {
		return getDefaultAvatar(id);
	}

	public static Drawable getDefaultPhoto(long id) {
		return getDefaultAvatar(id);
	}

	public static Drawable getContactIconDrawable(long id) {
		return getDefaultAvatar(id);
	}

	public static Drawable getContactIcon(long id) {
		return getDefaultAvatar(id);
	}

	public static Drawable getUnknownContactPhoto() {
		Drawable d = getSkinDrawable("ic_contact_picture_unknown");
		return d != null ? d : getDefaultAvatar(0);
	}

	public static Drawable getGroupAvatar() {
		Drawable d = getSkinDrawable("ic_contact_picture_group");
		return d != null ? d : getDefaultAvatar(0);
	}

	public static Drawable getDefaultGroupPhoto() {
		return getGroupAvatar();
	}

	public static Drawable getEmojiDrawable(int resId) {
		return appResources().getDrawable(resId);
	}

	public static int getEmojiResourceId(String name) {
		return getIdentifier(name, "drawable", null);
	}

	// ---------------------------------------------------------------- dates and times

	/** The pattern a "pkey_date_format" value names; "default" (and the date of "full24" and "full12") is the locale's short date. */
	private static String datePattern(Context context, String format) {
		if (TextUtils.isEmpty(format) || "default".equalsIgnoreCase(format) || !fullTime(format).isEmpty()) {
			java.text.DateFormat df = DateFormat.getDateFormat(context);
			return df instanceof SimpleDateFormat ? ((SimpleDateFormat) df).toPattern() : "yyyy-MM-dd";
		}
		return format;
	}

	/** A formatter for the pattern; a stored value that is no pattern falls back to the locale's date. */
	private static SimpleDateFormat dateFormat(Context context, String format, String timeSuffix) {
		try {
			return new SimpleDateFormat(datePattern(context, format) + timeSuffix, Locale.getDefault());
		} catch (IllegalArgumentException e) {
			return new SimpleDateFormat(datePattern(context, "default") + timeSuffix, Locale.getDefault());
		}
	}

	/** The time that "full24" (24-hour) and "full12" (12-hour) show after the date; none for others. */
	private static String fullTime(String format) {
		return "full24".equalsIgnoreCase(format) ? " HH:mm" : "full12".equalsIgnoreCase(format) ? " h:mm a" : "";
	}

	private static String timePattern(Context context) {
		return DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
	}

	public static String formatDate(Context context, long time, String format) {
		return dateFormat(context, format, fullTime(format)).format(new Date(time));
	}

	public static String formatDate(Context context, Long time, String format) {
		return formatDate(context, time == null ? 0L : time.longValue(), format);
	}

	public static String formatDate(Context context, long time) {
		return formatDateTime(context, time, getPreferences(context).getString("pkey_date_format", "default"));
	}

	public static String formatDateString(Context context, long time, String format) {
		return formatDateTime(context, time, format);
	}

	public static String formatDateTime(Context context, long time, String format) {
		String full = fullTime(format);
		return dateFormat(context, format, full.isEmpty() ? " " + timePattern(context) : full)
				.format(new Date(time));
	}

	public static String formatTimeFull(Context context, long time, String format) {
		return formatDateTime(context, time, format);
	}

	/** The time of day for today's times, else the date. */
	public static String formatTimestamp(Context context, long time, String format) {
		if (android.text.format.DateUtils.isToday(time))
			return new SimpleDateFormat(timePattern(context), Locale.getDefault()).format(new Date(time));
		return formatDate(context, time, format);
	}

	public static String formatTime(Context context, long time, String format) {
		return formatTimestamp(context, time, format);
	}

	public static String formatTimestamp(Context context, long time) {
		return formatDateTime(context, time, getPreferences(context).getString("pkey_date_format", "default"));
	}

	/** A server timestamp in seconds (or milliseconds) as date and time. */
	public static String formatTimestamp(String timestamp) {
		try {
			long t = Long.parseLong(timestamp.trim());
			if (t < 100000000000L) t *= 1000L;
			return formatDateTime(getContext(), t, "default");
		} catch (Exception e) {
			return timestamp == null ? "" : timestamp;
		}
	}

	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	public static SimpleDateFormat getDateFormat(Context context) {
		return dateFormat(context, getPreferences(context).getString("pkey_date_format", "default"), "");
	}

	public static SimpleDateFormat getTimeFormat24(Context context) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault());
	}

	public static SimpleDateFormat getTimeFormat12(Context context) {
		return new SimpleDateFormat("h:mm a", Locale.getDefault());
	}

	public static SimpleDateFormat getDateTimeFormat24(Context context) {
		return new SimpleDateFormat(getDateFormat(context).toPattern() + " HH:mm", Locale.getDefault());
	}

	public static SimpleDateFormat getDateTimeFormat12(Context context) {
		return new SimpleDateFormat(getDateFormat(context).toPattern() + " h:mm a", Locale.getDefault());
	}

	public static SimpleDateFormat getLongDateTimeFormat24(Context context) {
		return new SimpleDateFormat("EEEE, " + getDateFormat(context).toPattern() + " HH:mm", Locale.getDefault());
	}

	public static SimpleDateFormat getLongDateTimeFormat12(Context context) {
		return new SimpleDateFormat("EEEE, " + getDateFormat(context).toPattern() + " h:mm a", Locale.getDefault());
	}

	public static SimpleDateFormat getWeekdayFormat(Context context) {
		return new SimpleDateFormat("EEEE", Locale.getDefault());
	}

	/** The device time zone's offset from UTC in whole hours, daylight time included. */
	public static int getTimeZoneOffsetHours(Context context) {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
	}

	public static int getTimeOffsetHours(Context context) {
		return getTimeZoneOffsetHours(context);
	}

	/**
	 * The drift of the service centre's clock, in whole hours: received time less sent time of
	 * the newest inbox message that has both. The timestamp settings show it as their default.
	 */
	public static int getMessageTimestampAdjust(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "date", "date_sent" },
					"date_sent>0", null, "date DESC");
			if (c != null && c.moveToFirst()) return Math.round((c.getLong(0) - c.getLong(1)) / 3600000f);
		} catch (Exception e) {
		} finally {
			if (c != null) c.close();
		}
		return 0;
	}

	// ---------------------------------------------------------------- sizes

	/** Bytes as B, KB, MB or GB with one decimal. */
	public static String formatFileSize(long bytes) {
		if (bytes < 1024) return bytes + "B";
		double v = bytes / 1024.0;
		String[] units = { "KB", "MB", "GB", "TB" };
		int i = 0;
		while (v >= 1024 && i < units.length - 1) {
			v /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f%s", v, units[i]);
	}

	public static String formatFileSize(String bytes) {
		try {
			return formatFileSize(Long.parseLong(bytes.trim()));
		} catch (Exception e) {
			return formatFileSize(0L);
		}
	}

	public static String formatSize(long bytes) {
		return formatFileSize(bytes);
	}

	public static String formatSize(String bytes) {
		return formatFileSize(bytes);
	}

	/** Bytes of the text in the carrier's double-byte counting (UTF-8 multi-byte characters count 2). */
	public static int getByteLength(String s) {
		if (s == null) return 0;
		int n = 0;
		for (int i = 0; i < s.length(); i++) n += s.charAt(i) < 0x80 ? 1 : 2;
		return n;
	}

	public static int measureBytes(String s) {
		return getByteLength(s);
	}

	/** Cuts the text into parts of at most the given number of characters. */
	public static ArrayList<String> splitMessage(String text, int size) {
		ArrayList<String> parts = new ArrayList<String>();
		if (text == null) return parts;
		if (size <= 0) size = text.length() == 0 ? 1 : text.length();
		for (int i = 0; i < text.length(); i += size) parts.add(text.substring(i, Math.min(text.length(), i + size)));
		if (parts.isEmpty()) parts.add("");
		return parts;
	}

	// ---------------------------------------------------------------- text

	public static String trimText(String s) {
		return s == null ? "" : s.trim();
	}

	public static String formatSignature(String s) {
		return trimText(s);
	}

	/** Preference text is stored with escaped line breaks. */
	public static String toStoredText(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("\n", "\\n");
	}

	public static String toDisplayText(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 'n' ? '\n' : n);
			} else sb.append(c);
		}
		return sb.toString();
	}

	public static String formatSubject(String subject) {
		return subject == null ? "" : subject.trim();
	}

	public static boolean isNumeric(String s) {
		return s != null && s.length() > 0 && s.matches("\\d+");
	}

	public static boolean isNumber(String s) {
		return isNumeric(s);
	}

	public static boolean isWordOnly(String s) {
		return s != null && s.matches("[\\p{L}\\p{N}_]+");
	}

	public static boolean isPhoneNumber(String s) {
		return s != null && s.replaceAll("[\\s()-]", "").matches("\\+?\\d{3,20}");
	}

	/** Plain message text, as opposed to a media message built by buildMediaMessage. */
	public static boolean isPlainText(String body) {
		return parseMediaInfo(body) == null;
	}

	public static boolean isAttachmentBody(String body) {
		return !isPlainText(body);
	}

	/** Digits that identify a number in logs are masked, all but the last four. */
	public static String maskLogText(String s) {
		if (s == null) return null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{5,}").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String d = m.group();
			m.appendReplacement(sb, d.substring(0, d.length() - 4).replaceAll("\\d", "*") + d.substring(d.length() - 4));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** A regex that matches any of the "|"-separated words. */
	public static String buildRegex(String words) {
		StringBuilder sb = new StringBuilder();
		for (String w : words.split("\\|")) {
			if (w.length() == 0) continue;
			if (sb.length() > 0) sb.append('|');
			sb.append(java.util.regex.Pattern.quote(w));
		}
		return sb.toString();
	}

	/** The category name followed by the images' keywords (a string, list or array), space separated. */
	public static String buildKeywords(String name, Object keywords) {
		StringBuilder sb = new StringBuilder(name == null ? "" : name);
		Iterable<?> words = keywords instanceof Iterable ? (Iterable<?>) keywords
				: keywords instanceof Object[] ? java.util.Arrays.asList((Object[]) keywords)
				: keywords == null ? new ArrayList<Object>() : java.util.Collections.singletonList(keywords);
		for (Object w : words) {
			String s = String.valueOf(w).trim();
			if (s.length() > 0) sb.append(sb.length() > 0 ? " " : "").append(s);
		}
		return sb.toString();
	}

	/** The filter screens store the list as plain name/value text, so a number's + stays a +. */
	public static String decodeKeywords(String s) {
		return normalizeList(s);
	}

	public static String decodeQuickTextList(String s) {
		return normalizeList(s);
	}

	/** Plain text trimmed (a signature, a stored list before it is parsed); null gives "". */
	public static String normalizeText(String s) {
		return s == null ? "" : s.trim();
	}

	/** A name/value list string with empty entries removed. */
	public static String normalizeList(String s) {
		if (s == null) return "";
		return new NameValueList(s).toString();
	}

	public static String encodeB64Text(String s) {
		return android.util.Base64.encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
	}

	/** Base64 payloads when base64 is true, else URL-encoded text. */
	public static String decodeContent(String data, boolean base64) {
		if (data == null) return null;
		if (!base64) return decodeString(data);
		try {
			return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return data;
		}
	}

	/** The stored part file's content: as text, or Base64 for binary parts; null when unreadable. */
	public static String loadPartData(String location, boolean asText) {
		if (location == null) return null;
		File f = new File(location);
		if (!f.isAbsolute()) f = new File(getPartStorageRoot(), location);
		try {
			InputStream in = new FileInputStream(f);
			try {
				byte[] b = readBytes(in);
				return asText ? new String(b, StandardCharsets.UTF_8) : android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static String digest(String algorithm, String s) {
		try {
			byte[] d = MessageDigest.getInstance(algorithm).digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getHash(String s) {
		return digest("MD5", s);
	}

	public static String toHashKey(String s) {
		return getHash(s);
	}

	public static String toFileKey(String s) {
		return getHash(s);
	}

	public static String makeKey(String s) {
		return digest("SHA-256", s);
	}

	public static String encodePassword(String password) {
		return digest(useStandardDigest() ? "SHA-1" : "MD5", password);
	}

	public static boolean useStandardDigest() {
		return true;
	}

	/** The id with its item type, as the gallery server keys favourites. */
	public static String encodeId(String id, int type) {
		return type + "_" + id;
	}

	public static Object toJsonValue(long value) {
		return Long.valueOf(value);
	}

	public static Object toJsonValue(String value) {
		return value == null ? JSONObject.NULL : value;
	}

	// ---------------------------------------------------------------- quick texts

	private static final String QUICK_TEXT_KEY = "pref_key_quicktext_list";

	/** Adds the text to the quick texts: 0 added, 1 already there, -1 failed. */
	public static int addQuickText(Context context, String text) {
		try {
			if (TextUtils.isEmpty(text)) return -1;
			SharedPreferences p = getPreferences(context);
			NameValueList list = new NameValueList(p.getString(QUICK_TEXT_KEY, SenderConfig.getDefaultQuickTexts(context)));
			for (NameValuePair e : list.getEntries()) if (text.equals(e.getValue())) return 1;
			// Entries are kind -> text, as the quick text settings store them; kind 1 is the default.
			NameValuePair entry = new NameValuePair("1", text);
			entry.setDisplayMode(1);
			list.add(entry);
			return p.edit().putString(QUICK_TEXT_KEY, list.toString()).commit() ? 0 : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static int addQuickTextIfAbsent(Context context, String text) {
		return addQuickText(context, text);
	}

	public static int saveQuickText(Context context, String text) {
		return addQuickText(context, text);
	}

	/** Offers the quick texts for the compose screen's editor. */
	public static void showQuickText(ComposeMessageActivity activity, boolean focusEditor) {
		EditText editor = (EditText) activity.findViewById(R.id.embedded_text_editor);
		if (focusEditor && editor != null) editor.requestFocus();
		activity.showQuickTextDialog(editor);
	}

	// ---------------------------------------------------------------- locale and language

	/** The language chosen in the app settings ("noLang" follows the system). */
	public static String getLanguageSetting(Context context) {
		return getPreferences(context).getString("pref_app_language", "noLang");
	}

	private static boolean isSystemLanguage(String lang) {
		return TextUtils.isEmpty(lang) || "noLang".equalsIgnoreCase(lang) || "default".equalsIgnoreCase(lang);
	}

	/** The locale the app settings choose, or null to keep the system's. */
	public static Locale getAppLocale(Context context) {
		Context c = context != null ? context : getContext();
		if (c == null) return null;
		String lang = getLanguageSetting(c);
		if (isSystemLanguage(lang)) return null;
		String[] parts = lang.split("[_-]");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	private static void applyAppLocale(Resources res) {
		Locale locale = getAppLocale(null);
		if (locale == null) return;
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static Locale getLocale(Context context) {
		Locale l = getAppLocale(context);
		return l != null ? l : Locale.getDefault();
	}

	public static String getLanguage(Context context) {
		return getLocale(context).getLanguage();
	}

	public static String getLanguage() {
		return getLanguage(getContext());
	}

	public static String getAreaZone(Context context) {
		return getLocale(context).toString();
	}

	/** Package of the language pack plugin for a language code. */
	public static String getLangPackPackage(String language) {
		return "com.velrodex.langpack." + language.toLowerCase(Locale.US).replace('-', '_');
	}

	/** English and the system language are built in; other languages come as language pack plugins. */
	public static boolean isLanguagePackMissing(String language) {
		if (isSystemLanguage(language) || language.toLowerCase(Locale.US).startsWith("en")) return false;
		return !isAppInstalled(getLangPackPackage(language));
	}

	/** The plugin supplying texts: the language pack for the chosen language, or "". */
	public static String getPluginName() {
		String lang = getLanguageSetting(getContext());
		return isSystemLanguage(lang) ? "" : lang.toLowerCase(Locale.US);
	}

	public static String getPluginPackageName(String pluginName) {
		return TextUtils.isEmpty(pluginName) ? getContext().getPackageName() : getLangPackPackage(pluginName);
	}

	// ---------------------------------------------------------------- telephony and network

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) (context == null ? getContext() : context).getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String safe(String s) {
		return s == null ? "" : s;
	}

	public static String getCountry(Context context) {
		TelephonyManager tm = telephony(context);
		String c = tm == null ? null : tm.getSimCountryIso();
		return TextUtils.isEmpty(c) ? Locale.getDefault().getCountry().toLowerCase(Locale.US) : c.toLowerCase(Locale.US);
	}

	public static String getCountryCode(Context context) {
		return getCountry(context);
	}

	public static String getCountryIso(Context context) {
		return getCountry(context).toUpperCase(Locale.US);
	}

	public static String getSimCountryCode(Context context) {
		return getCountry(context);
	}

	public static String getCountryName(Context context) {
		return new Locale("", getCountryIso(context)).getDisplayCountry();
	}

	/** SIM operator MCC+MNC. */
	public static String getCarrierCode(Context context) {
		TelephonyManager tm = telephony(context);
		return tm == null ? "" : safe(tm.getSimOperator());
	}

	/** Network operator MCC+MNC. */
	public static String getOperator(Context context) {
		TelephonyManager tm = telephony(context);
		return tm == null ? "" : safe(tm.getNetworkOperator());
	}

	public static String getNetworkOperator(Context context) {
		return getOperator(context);
	}

	public static String getNetworkOperatorCode(Context context) {
		return getOperator(context);
	}

	public static String getNetworkOperatorName(Context context) {
		TelephonyManager tm = telephony(context);
		return tm == null ? "" : safe(tm.getNetworkOperatorName());
	}

	public static String getNetworkOperatorName2(Context context) {
		return getNetworkOperatorName(context);
	}

	public static String getCarrierName(Context context) {
		TelephonyManager tm = telephony(context);
		return tm == null ? "" : safe(tm.getSimOperatorName());
	}

	public static String getCarrierName() {
		return getCarrierName(getContext());
	}

	/** The MMS carrier mode chosen in the MMS settings. */
	public static String getCarrier(Context context) {
		return getPreferences(context).getString("pref_mms_carrier", "");
	}

	public static boolean isCarrier(String carrier, Context context) {
		return carrier != null && carrier.equalsIgnoreCase(getCarrier(context));
	}

	/** MCC and MNC of the network the phone is registered on; -1 when unknown. */
	public static NetworkIdentity getNetworkIdentity(Context context) {
		NetworkIdentity id = new NetworkIdentity();
		String op = getOperator(context);
		if (op.length() >= 5 && TextUtils.isDigitsOnly(op)) {
			id.mcc = Integer.parseInt(op.substring(0, 3));
			id.mnc = Integer.parseInt(op.substring(3));
		}
		return id;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo n = activeNetwork(context);
		return n != null && n.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	/** Whether the network can be reached: its caller loads on true and reports no internet otherwise. */
	public static boolean isNetworkRoaming(Context context) {
		return isNetworkAvailable(context);
	}

	/** Name of the active network's subtype, such as LTE or HSPA; "" when offline. */
	public static String getNetworkType() {
		NetworkInfo n = activeNetwork(getContext());
		return n == null ? "" : safe(n.getSubtypeName());
	}

	public static int getNetworkType(Context context) {
		NetworkInfo n = activeNetwork(context);
		return n == null ? -1 : n.getType();
	}

	/** Whether MMS goes over the dedicated MMS network rather than the default mobile one. */
	public static boolean useMmsNetwork() {
		return hasTelephonyService(getContext());
	}

	public static boolean hasTelephonyService(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static boolean hasMobileService(Context context) {
		TelephonyManager tm = telephony(context);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean hasPackageService(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING);
	}

	public static boolean isWifiOnly() {
		return !hasTelephonyService(getContext());
	}

	public static boolean isDataConnectionOnly() {
		return isWifiOnly();
	}

	public static boolean isCdmaDevice() {
		TelephonyManager tm = telephony(null);
		return tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
	}

	/** The CDMA, GSM and LTE modes are those of a handset with two radios; a one-radio phone has none. */
	public static boolean isCdmaMode() {
		return isDsdsDevice() && isCdmaDevice();
	}

	public static boolean isGsmMode() {
		TelephonyManager tm = telephony(null);
		return isDsdsDevice() && tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
	}

	public static boolean isLteMode() {
		TelephonyManager tm = telephony(null);
		return isDsdsDevice() && tm != null && tm.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
	}

	public static boolean canPlaceCall() {
		TelephonyManager tm = telephony(null);
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	public static boolean isEmulated() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK");
	}

	// Device identity; the numbers need READ_PHONE_STATE, so an empty string stands when denied.

	private static String telephonyValue(Context context, String method) {
		try {
			Object v = TelephonyManager.class.getMethod(method).invoke(telephony(context));
			return v == null ? "" : v.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		return telephonyValue(context, "getImei");
	}

	public static String getImsi(Context context) {
		return telephonyValue(context, "getSubscriberId");
	}

	public static String getPhoneNumber(Context context) {
		return telephonyValue(context, "getLine1Number");
	}

	public static String getDeviceId(Context context) {
		String id = getImei(context);
		return id.length() > 0 ? id : getDeviceUuid(context);
	}

	public static String getDeviceIdA(Context context) {
		return getDeviceId(context);
	}

	public static String getAuthDeviceId(Context context) {
		return getDeviceId(context);
	}

	public static String getDeviceSerial(Context context) {
		String id = getImsi(context);
		return id.length() > 0 ? id : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceIdB(Context context) {
		return getDeviceSerial(context);
	}

	public static String getAuthDeviceInfo(Context context) {
		return getDeviceSerial(context);
	}

	/** A random id made once per install and kept in the preferences. */
	public static synchronized String getDeviceUuid(Context context) {
		SharedPreferences p = getPreferences(context);
		String id = p.getString("pref_device_uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			p.edit().putString("pref_device_uuid", id).commit();
		}
		return id;
	}

	public static String getClientId(Context context) {
		return getDeviceUuid(context);
	}

	public static String getUid(Context context) {
		return SenderConfig.getLoginUserName(context);
	}

	public static String getMail(Context context) {
		return SenderConfig.getAccount(context);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getAppPackageName() {
		return getContext().getPackageName();
	}

	public static String getCurrentPkgName(Context context) {
		return context.getPackageName();
	}

	private static PackageInfo packageInfo() {
		try {
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppVersionName() {
		PackageInfo p = packageInfo();
		return p == null || p.versionName == null ? "" : p.versionName;
	}

	public static int getAppVersionCode() {
		PackageInfo p = packageInfo();
		return p == null ? 0 : p.versionCode;
	}

	public static String getAppVersion() {
		return getAppVersionName() + "(" + getAppVersionCode() + ")";
	}

	/** The distribution channel the manifest names in meta-data "channel". */
	public static String getChannel() {
		try {
			android.os.Bundle meta = getContext().getPackageManager()
					.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
			return meta == null ? "" : safe(meta.getString("channel"));
		} catch (Exception e) {
			return "";
		}
	}

	/** Device and app facts the server calls carry. */
	public static void addCommonParams(Context context, Map<String, String> params) {
		params.put("uuid", getDeviceUuid(context));
		params.put("cc", getCountryCode(context));
		params.put("lang", getLanguage(context));
		params.put("ver", getAppVersionName());
		params.put("model", getDeviceModel());
	}

	// ---------------------------------------------------------------- platform capabilities

	private static final int SDK = Build.VERSION.SDK_INT;
	private static final Map<String, Boolean> classCache = new HashMap<String, Boolean>();

	/** Whether the platform has the class, such as a vendor's multi-SIM API. */
	private static boolean hasClass(String name) {
		synchronized (classCache) {
			Boolean b = classCache.get(name);
			if (b == null) {
				try {
					Class.forName(name);
					b = Boolean.TRUE;
				} catch (Throwable t) {
					b = Boolean.FALSE;
				}
				classCache.put(name, b);
			}
			return b;
		}
	}

	private static boolean hasMethod(Class<?> c, String name, Class<?>... params) {
		return findMethod(c, name, params) != null;
	}

	public static Method findMethod(Class<?> c, String name, Class<?>[] params) {
		try {
			return c.getMethod(name, params);
		} catch (Exception e) {
			try {
				return c.getDeclaredMethod(name, params);
			} catch (Exception e2) {
				return null;
			}
		}
	}

	public static Method findMethod(Class<?> c, String name) {
		return findMethod(c, name, new Class[0]);
	}

	public static Object invokeMethod(Object target, Method method, Object... args) {
		try {
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (Exception e) {
			Log.w(TAG, "invoke " + method.getName(), e);
			return null;
		}
	}

	public static boolean isCupcake() {
		return SDK <= 3;
	}

	public static boolean isLegacySdk() {
		return SDK < Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isLegacyDevice() {
		return SDK < Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isEclairOrLater() {
		return SDK >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean isFroyoOrLater() {
		return SDK >= Build.VERSION_CODES.FROYO;
	}

	public static boolean isCompatMode() {
		return SDK < Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean useLegacyVelocityTracker() {
		return SDK < Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean useDefaultFlingVelocity() {
		return SDK >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isReflectionAvailable() {
		return hasMethod(QuickContactBadge.class, "assignContactFromPhone", String.class, boolean.class);
	}

	public static boolean supportsContactBadge() {
		return isReflectionAvailable();
	}

	public static boolean isQuickContactSupported() {
		return isReflectionAvailable();
	}

	public static boolean isQuickContactBadgeSupported() {
		return isReflectionAvailable();
	}

	public static boolean hasContactBadgeMethod() {
		return isReflectionAvailable();
	}

	/** QuickContactBadge.assignContactFromPhone(String, boolean), called by reflection. */
	public static Method getAssignContactMethod() {
		return findMethod(QuickContactBadge.class, "assignContactFromPhone", new Class[] { String.class, boolean.class });
	}

	public static Method getSetBadgeIconMethod() {
		return getAssignContactMethod();
	}

	public static Method getBadgeAssignMethod() {
		return getAssignContactMethod();
	}

	public static Method getClickMethod() {
		return getAssignContactMethod();
	}

	/** Detaches the badge from any earlier contact before a new one is assigned. */
	public static void resetBadge(ImageView badge) {
		if (badge instanceof QuickContactBadge) ((QuickContactBadge) badge).assignContactUri(null);
	}

	public static void prepareBadge(ImageView badge) {
		resetBadge(badge);
	}

	public static void prepareContactBadge(ImageView badge) {
		resetBadge(badge);
	}

	public static void resetView(ImageView view) {
		resetBadge(view);
		view.setImageDrawable(null);
	}

	/** The number the badge looks the contact up by. */
	public static String formatPhoneNumber(Context context, String address) {
		return address == null ? null : PhoneNumberUtils.stripSeparators(address);
	}

	public static String getBadgeIcon(Context context, String address) {
		return formatPhoneNumber(context, address);
	}

	public static String getBadgeContactData(Context context, String address) {
		return formatPhoneNumber(context, address);
	}

	public static String buildContactLabel(Context context, String address) {
		return formatPhoneNumber(context, address);
	}

	public static String lookupContactUri(Context context, String address) {
		return formatPhoneNumber(context, address);
	}

	/** The number as the contact cache keys it: without separators, a leading + kept (ContactCache tests "+506"). */
	public static String normalizeNumberKey(String number) {
		return number == null ? "" : PhoneNumberUtils.stripSeparators(number);
	}

	public static String normalizePhoneNumber(String number) {
		return number == null ? null : PhoneNumberUtils.stripSeparators(number);
	}

	/** The canonical form the threads table stores for the address. */
	public static String getCanonicalAddress(Context context, String address) {
		return android.provider.Telephony.Mms.isEmailAddress(address) ? address.toLowerCase(Locale.US)
				: normalizeNumberKey(address);
	}

	/** Key suffix for a per-contact preference: the canonical address of the contact. */
	public static String getAddressKeySuffix(Context context, String key, String address) {
		return toSafeFileName(getCanonicalAddress(context, address));
	}

	public static String getPrefKeySuffix(Context context, String key, String contactKey) {
		return getAddressKeySuffix(context, key, contactKey);
	}

	public static String getPersonalSuffix(Context context, String address) {
		return TextUtils.isEmpty(address) ? "" : getAddressKeySuffix(context, null, address);
	}

	public static String getSuffix(Context context, String address) {
		return getPersonalSuffix(context, address);
	}

	/** Remembers which contact the personal settings screens edit. */
	public static void saveSuffix(Context context, String suffix) {
		getPreferences(context).edit().putString("pref_personal_suffix", suffix).commit();
	}

	/**
	 * Copies the general settings as the contact's own, for keys the contact does not have yet. A
	 * key that is another stored key, "_" and a suffix is a contact's own and is not copied.
	 */
	public static void preparePersonalSettings(Context context, String suffix) {
		if (TextUtils.isEmpty(suffix)) return;
		SharedPreferences p = getPreferences(context);
		SharedPreferences.Editor e = p.edit();
		Map<String, ?> all = new HashMap<String, Object>(p.getAll());
		for (Map.Entry<String, ?> en : all.entrySet()) {
			String k = en.getKey();
			if (!k.startsWith("pref_personal_") || k.endsWith("_" + suffix) || p.contains(k + "_" + suffix)) continue;
			boolean own = false;
			for (String g : all.keySet()) own |= k.startsWith(g + "_");
			if (own) continue;
			Object v = en.getValue();
			if (v instanceof Boolean) e.putBoolean(k + "_" + suffix, (Boolean) v);
			else if (v instanceof Integer) e.putInt(k + "_" + suffix, (Integer) v);
			else if (v instanceof String) e.putString(k + "_" + suffix, (String) v);
		}
		e.commit();
	}

	public static String getCallableNumber(Context context, String address) {
		if (TextUtils.isEmpty(address) || android.provider.Telephony.Mms.isEmailAddress(address)) return null;
		return PhoneNumberUtils.stripSeparators(address);
	}

	// ---------------------------------------------------------------- contacts provider

	public static boolean useContactsContract() {
		return SDK >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean isContactsContractSupported() {
		return useContactsContract();
	}

	public static boolean hasContactsContract() {
		return useContactsContract();
	}

	public static boolean isContactsApiSupported() {
		return useContactsContract();
	}

	public static boolean isNewContactsApi() {
		return useContactsContract();
	}

	public static boolean isNewContactsProvider() {
		return useContactsContract();
	}

	public static boolean useNewContactsApi() {
		return useContactsContract();
	}

	public static boolean isPhoneLookupSupported() {
		return useContactsContract();
	}

	public static boolean isContactIdMode() {
		return useContactsContract();
	}

	public static boolean useShortContactQuery() {
		return !useContactsContract();
	}

	public static boolean useAlternatePersonType() {
		return !useContactsContract();
	}

	public static boolean useMinMatchSelection() {
		return SDK >= Build.VERSION_CODES.GINGERBREAD && SDK < Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isPhotoOptionsSupported() {
		return SDK >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean useReflectionPhotoLoader(Context context) {
		return !useContactsContract();
	}

	public static boolean supportsSortKey() {
		return SDK >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isSortKeySupported() {
		return supportsSortKey();
	}

	public static boolean isSortKeyQuerySupported() {
		return supportsSortKey();
	}

	public static boolean hasSortKey() {
		return supportsSortKey();
	}

	/** Pickers query the phone rows' own URI where the provider sorts them by sort key. */
	public static boolean useContactDataUri() {
		return supportsSortKey();
	}

	public static boolean useDataQuery() {
		return useContactDataUri();
	}

	/** The pickers' contact query: SenderConfig.CONTACTS_MODE_BASIC for the plain one. */
	public static String getContactsMode(Context context) {
		return getPreferences(context).getString("pref_contacts_mode", "");
	}

	/** How the favourites picker sorts; SenderSettings.SORT_MODE_NONE keeps the provider's order. */
	public static String getContactSortMode(Context context) {
		return getPreferences(context).getString("pref_contact_sort_mode", "");
	}

	public static boolean isAlternateQueryEnabled(Context context) {
		return getPreferences(context).getBoolean("use_alternate_query", false);
	}

	/** Chinese and Korean contact lists index by the phonetic sort key. */
	public static boolean useAltSortColumn() {
		String lang = getLanguage();
		return supportsSortKey() && (Locale.CHINESE.getLanguage().equals(lang) || Locale.KOREAN.getLanguage().equals(lang));
	}

	/** Japanese names sort by their phonetic reading. */
	public static boolean usePhoneticIndex() {
		return Locale.JAPANESE.getLanguage().equals(getLanguage());
	}

	public static boolean isContactsAppAvailable() {
		return new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI)
				.resolveActivity(getContext().getPackageManager()) != null;
	}

	public static boolean isContactsEditable() {
		return new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
				.resolveActivity(getContext().getPackageManager()) != null;
	}

	public static boolean supportsContactInsertOrEdit() {
		return isContactsEditable();
	}

	public static boolean canAddContact() {
		return isContactsEditable();
	}

	public static boolean preferInsertNewContact() {
		return !isContactsEditable();
	}

	public static boolean isDirectContactInsert() {
		return !isContactsEditable();
	}

	public static boolean canPickOwnerPhoto(Context context) {
		return isPhotoOptionsSupported();
	}

	public static boolean supportsOwnerProfile() {
		return SDK >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isOwnerPhotoSupported() {
		return supportsOwnerProfile();
	}

	public static boolean isOwnerPhotoEnabled(Context context) {
		return canPickOwnerPhoto(context);
	}

	public static boolean supportsCropIntent(Context context) {
		return new Intent("com.android.camera.action.CROP").setType("image/*")
				.resolveActivity(context.getPackageManager()) != null;
	}

	public static boolean isCropSupported(Context context) {
		return supportsCropIntent(context);
	}

	/** Cropping inside the app when no system cropper is there. */
	public static boolean isInlineCropEnabled(Context context) {
		return !supportsCropIntent(context);
	}

	public static boolean alignToCheckBox() {
		return SDK >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean shouldAlignToCheckbox() {
		return alignToCheckBox();
	}

	public static boolean shouldAlignRightOfCheckBox() {
		return alignToCheckBox();
	}

	public static boolean needsCheckboxAlignment() {
		return alignToCheckBox();
	}

	/** The send settings' "show mobile numbers only" choice. */
	public static boolean isPhoneFilterEnabled(Context context) {
		return getPreferences(context).getBoolean("pref_only_show_mobile", false);
	}

	public static boolean isDataFilterEnabled(Context context) {
		return isPhoneFilterEnabled(context);
	}

	/** Contact pictures may come from the Blur social accounts when the phone has them. */
	public static boolean isBlurEnabled(Context context) {
		return isBlurSocialSupported(context);
	}

	public static boolean isBlurSocialSupported(Context context) {
		return isAppInstalled("com.motorola.blur.service.main");
	}

	public static boolean isSocialCapable() {
		return isBlurSocialSupported(getContext());
	}

	public static boolean isContactCacheEnabled() {
		return getPreferences(getContext()).getBoolean("pref_contact_cache", true);
	}

	public static String getSenderSetting(Context context) {
		return getPreferences(context).getString("pref_sender_setting", "");
	}

	// ---------------------------------------------------------------- telephony provider columns

	private static final Map<String, Boolean> columnCache = new HashMap<String, Boolean>();

	/** Whether the provider table has the column, asked once and remembered. */
	static boolean providerHasColumn(String uri, String column) {
		String key = uri + "#" + column;
		synchronized (columnCache) {
			Boolean b = columnCache.get(key);
			if (b == null) {
				b = Boolean.FALSE;
				Cursor c = null;
				try {
					c = getContext().getContentResolver().query(Uri.parse(uri), null, "0", null, null);
					b = c != null && c.getColumnIndex(column) >= 0;
				} catch (Exception e) {
				} finally {
					if (c != null) c.close();
				}
				columnCache.put(key, b);
			}
			return b;
		}
	}

	static final String SMS_URI = "content://sms";
	private static final String MMS_URI = "content://mms";
	private static final String PART_URI = "content://mms/part";
	private static final String THREADS_URI = "content://mms-sms/conversations?simple=true";

	public static boolean hasSeenColumn() {
		return providerHasColumn(SMS_URI, "seen");
	}

	public static boolean supportsSeen() {
		return hasSeenColumn();
	}

	public static boolean supportsSeenFlag() {
		return hasSeenColumn();
	}

	public static boolean hasLockedColumn() {
		return providerHasColumn(SMS_URI, "locked");
	}

	public static boolean isLockedColumnSupported() {
		return hasLockedColumn();
	}

	public static boolean supportsLockedMessages() {
		return hasLockedColumn();
	}

	public static boolean hasSortIndexColumn() {
		return providerHasColumn(SMS_URI, "sort_index");
	}

	public static boolean useSortIndex() {
		return hasSortIndexColumn();
	}

	public static boolean usesSortIndex() {
		return hasSortIndexColumn();
	}

	public static boolean hasSortIndex() {
		return hasSortIndexColumn();
	}

	public static boolean isSortIndexMode() {
		return hasSortIndexColumn();
	}

	public static boolean hasBandColumn() {
		return providerHasColumn(THREADS_URI, "band");
	}

	public static boolean usesBandColumn() {
		return hasBandColumn();
	}

	public static boolean hasModeColumn() {
		return providerHasColumn(THREADS_URI, "mode");
	}

	public static boolean usesModeColumn() {
		return hasModeColumn();
	}

	public static boolean hasSecondModeColumn() {
		return hasModeColumn();
	}

	public static boolean usesModeQColumn() {
		return providerHasColumn(THREADS_URI, "mode_q");
	}

	public static boolean hasAltModeColumn() {
		return providerHasColumn(SMS_URI, hcautz.getInstance().a1("07E970321A27AAE0"));
	}

	public static boolean hasExtraColumn() {
		return providerHasColumn(SMS_URI, "sub_id");
	}

	public static boolean hasExtendedColumn() {
		return providerHasColumn(SMS_URI, "sim_id");
	}

	public static boolean hasDualExtendedColumns() {
		return providerHasColumn(SMS_URI, "sim_id") && providerHasColumn(SMS_URI, "sub_id");
	}

	public static boolean hasSubscriptionSms() {
		return providerHasColumn(SMS_URI, "sub_id");
	}

	public static boolean hasSlotSms() {
		return providerHasColumn(SMS_URI, "sim_slot");
	}

	public static boolean hasPhoneTypeSms() {
		return providerHasColumn(SMS_URI, "phone_id");
	}

	public static boolean hasPhoneColumnSms() {
		return providerHasColumn(SMS_URI, "phone_type");
	}

	public static boolean useAltTimestampColumn() {
		return providerHasColumn(SMS_URI, "date_sent");
	}

	public static boolean isSentDateSupported() {
		return useAltTimestampColumn();
	}

	public static boolean useAlternateSmsDate() {
		return useAltTimestampColumn();
	}

	public static boolean isSendOrderEnabled() {
		return providerHasColumn(SMS_URI, "send_order");
	}

	public static boolean hasPartTextColumn() {
		return providerHasColumn(PART_URI, "text");
	}

	public static boolean canReadPartContent() {
		return hasPartTextColumn();
	}

	public static boolean supportsExtraPartColumn() {
		return providerHasColumn(PART_URI, "cid");
	}

	public static boolean useAltMmsQuery() {
		return !providerHasColumn(MMS_URI, "thread_id");
	}

	public static boolean isStackMode() {
		return getPreferences(getContext()).getBoolean("pref_conversation_stack_mode", false);
	}

	public static boolean isDateSorted() {
		return getPreferences(getContext()).getBoolean("pref_conversation_sort_by_date", true);
	}

	/** Hidden threads need their own order clause when the provider keeps empty threads. */
	public static boolean needsThreadOrderClause(Context context) {
		return SDK < Build.VERSION_CODES.KITKAT && hasThreadOrderSupport();
	}

	public static boolean hasThreadOrderSupport() {
		return providerHasColumn(THREADS_URI, "recipient_ids");
	}

	public static boolean isDefaultSmsAppSupported() {
		return SDK >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isDefaultSmsApp(Context context) {
		return !isDefaultSmsAppSupported()
				|| context.getPackageName().equals(android.provider.Telephony.Sms.getDefaultSmsPackage(context));
	}

	public static boolean usesSystemProvider() {
		return !isDefaultSmsAppSupported();
	}

	public static boolean readsSystemPendingMms() {
		return usesSystemProvider();
	}

	public static boolean isMmsUri(Uri uri) {
		if (uri == null) return false;
		String a = uri.getAuthority();
		return a != null && a.endsWith("MmsProvider");
	}

	public static boolean isPrivacyUri(Uri uri) {
		String a = uri == null ? null : uri.getAuthority();
		return a != null && a.startsWith("com.velrodex.providers.Privacy");
	}

	/** 1 for the privacy box store, 2 for the IM store, 0 for the system store. */
	public static int getStoreType(Uri uri) {
		if (isPrivacyUri(uri)) return 1;
		String a = uri == null ? null : uri.getAuthority();
		return a != null && a.startsWith("com.velrodex.im") ? 2 : 0;
	}

	public static int getMessageStoreType(Uri uri) {
		return getStoreType(uri);
	}

	public static int getMessageType(Uri uri) {
		return getStoreType(uri);
	}

	public static boolean isOutgoingType(int type) {
		return type != android.provider.Telephony.Sms.MESSAGE_TYPE_INBOX && type != android.provider.Telephony.Sms.MESSAGE_TYPE_ALL;
	}

	public static boolean isOutgoingBox(int type) {
		return isOutgoingType(type);
	}

	/** Box 7 holds messages sent to several recipients at once. */
	public static boolean isBroadcastBox(int box) {
		return box == 7;
	}

	/** Drafts, outbox and failed folders show no contact picture. */
	public static boolean isSpecialFolder(int box) {
		return box == android.provider.Telephony.Sms.MESSAGE_TYPE_DRAFT || box == android.provider.Telephony.Sms.MESSAGE_TYPE_OUTBOX
				|| box == android.provider.Telephony.Sms.MESSAGE_TYPE_FAILED;
	}

	/** The subscription id in the uri's "sub_id" query parameter, or the default one. */
	public static int getSubscriptionForUri(Uri uri) {
		String s = uri.getQueryParameter("sub_id");
		try {
			return s != null ? Integer.parseInt(s) : SubscriptionManager.getDefaultSmsSubscriptionId();
		} catch (NumberFormatException e) {
			return SubscriptionManager.getDefaultSmsSubscriptionId();
		}
	}

	public static void handleSysDbUpgrade(int oldVersion, int newVersion) {
		Log.i(TAG, "system db upgrade " + oldVersion + " -> " + newVersion);
		synchronized (columnCache) {
			columnCache.clear();
		}
	}

	public static void appendEscapedSQLString(StringBuilder sb, String s) {
		DatabaseUtils.appendEscapedSQLString(sb, s);
	}

	// ---------------------------------------------------------------- multi-SIM platforms

	private static TelephonyManager defaultTelephony() {
		return telephony(null);
	}

	/** Slots the platform reports; 1 on single-SIM phones. */
	private static int phoneCount() {
		TelephonyManager tm = defaultTelephony();
		return tm == null ? 0 : tm.getPhoneCount();
	}

	private static boolean isSlotReady(int slot) {
		TelephonyManager tm = defaultTelephony();
		return tm != null && slot >= 0 && slot < phoneCount() && tm.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isDsdsDevice() {
		return phoneCount() > 1;
	}

	public static boolean isDualSimSupported() {
		return isDsdsDevice();
	}

	public static boolean isDualSimModel() {
		return isDsdsDevice();
	}

	public static boolean isDualSimEnabled(Context context) {
		return isDsdsDevice() && isSlotReady(0) && isSlotReady(1);
	}

	public static boolean isSimSlotReady(int slot) {
		return isSlotReady(slot);
	}

	/** Slots numbered from 1, as SenderConfig.gsmSlot and cdmaSlot are. */
	public static boolean isSlotAvailable(int slot) {
		return isSlotReady(slot - 1);
	}

	public static boolean isFeatureAvailable(String feature) {
		return getContext().getPackageManager().hasSystemFeature(feature);
	}

	public static boolean checkFeature(String feature) {
		return isFeatureAvailable(feature);
	}

	// Vendor multi-SIM interfaces, told apart by the classes and methods each platform ships.
	private static final String QCOM_MSIM = "android.telephony.MSimTelephonyManager";
	private static final String QCOM_MSIM_SMS = "android.telephony.MSimSmsManager";
	private static final String MTK_GEMINI = "com.mediatek.telephony.gemini.SmsManagerEx";
	private static final String MTK_GEMINI_LEGACY = "android.telephony.gemini.GeminiSmsManager";
	private static final String SAMSUNG_MULTISIM = "com.android.internal.telephony.MultiSimManager";
	private static final String SAMSUNG_SMS2 = "android.telephony.SmsManagerEx";

	private static boolean hasSubscriptionSmsApi() {
		return hasMethod(android.telephony.SmsManager.class, "getSmsManagerForSubscriptionId", int.class);
	}

	public static boolean isMultiSimManagerDevice() {
		return hasClass(QCOM_MSIM);
	}

	public static boolean isMultiSimSmsDevice() {
		return hasClass(QCOM_MSIM_SMS);
	}

	public static boolean isMultiSimDataDevice() {
		return hasClass(QCOM_MSIM) && isDsdsDevice();
	}

	public static boolean isSamsungMultiSim() {
		return hasClass(SAMSUNG_MULTISIM);
	}

	public static boolean usesDiv16Interface() {
		return hasClass(SAMSUNG_SMS2);
	}

	public static boolean usesDiv16InterfaceAlt() {
		return hasClass(SAMSUNG_MULTISIM) && hasClass(SAMSUNG_SMS2);
	}

	public static boolean isGeminiDevice() {
		return hasClass(MTK_GEMINI) || hasClass(MTK_GEMINI_LEGACY);
	}

	public static boolean isPrioritySendDevice() {
		return hasClass(MTK_GEMINI);
	}

	public static boolean isBundleSendDevice() {
		return hasClass(MTK_GEMINI_LEGACY);
	}

	public static boolean usesBundleSend() {
		return isBundleSendDevice();
	}

	public static boolean isSlotSendDevice() {
		return isGeminiDevice();
	}

	public static boolean usesSlotFlagSend() {
		return hasClass(MTK_GEMINI_LEGACY);
	}

	public static boolean usesSlotIndexSend() {
		return hasClass(MTK_GEMINI);
	}

	/** Platforms that send by subscription id (Android 5.1 and later). */
	public static boolean isSubscriptionAware() {
		return hasSubscriptionSmsApi();
	}

	public static boolean useSubscriptionSms() {
		return hasSubscriptionSmsApi() && isDsdsDevice();
	}

	public static boolean useSubscriptionMms() {
		return useSubscriptionSms();
	}

	public static boolean useSubscriptionCarrier() {
		return useSubscriptionSms();
	}

	public static boolean useSubscriptionSlot() {
		return useSubscriptionSms();
	}

	public static boolean isMmsOnSubscription(int subscription) {
		return useSubscriptionMms() && isSlotReady(subscription);
	}

	public static boolean isDualMmsNetworkDevice() {
		return isMultiSimDataDevice();
	}

	public static boolean isSubscriberFieldDevice() {
		return isMultiSimManagerDevice();
	}

	public static boolean usesAlternateMmsFeature() {
		return isGeminiDevice();
	}

	/** The MMS connectivity type exists until Lollipop replaced it with network requests. */
	public static boolean hasMmsNetworkType() {
		return SDK < Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean shouldLookupMmsApn() {
		return SDK < Build.VERSION_CODES.LOLLIPOP;
	}

	/** The MMS carrier setting that uses the fixed APN. */
	public static boolean usesFixedMmsApn() {
		return isCarrier(SenderConfig.CARRIER_FIXED_APN, getContext());
	}

	public static boolean usesSubtypeMmsApn() {
		return isGeminiDevice();
	}

	// The Type* groups name the same vendor families the send and status code branch on.

	public static boolean isDualSimTypeOne() {
		return isMultiSimManagerDevice();
	}

	public static boolean isDualSimTypeTwo() {
		return isGeminiDevice();
	}

	public static boolean isDualSimTypeThree() {
		return isSamsungMultiSim();
	}

	public static boolean isDualSimTypeFour() {
		return useSubscriptionSms();
	}

	public static boolean isDualSimTypeSlot() {
		return useSubscriptionSms();
	}

	public static boolean isDualSimTypeOneBased() {
		return isMultiSimManagerDevice();
	}

	public static boolean isDualSimTypeZeroBased() {
		return isGeminiDevice();
	}

	public static boolean isDualSimTypeInverted() {
		return isSamsungMultiSim();
	}

	public static boolean isDualSimSlotDevice() {
		return isDualSimTypeSlot();
	}

	public static boolean isDualSimIdDevice() {
		return isDualSimTypeZeroBased();
	}

	public static boolean isDualSimMappedDevice() {
		return isDualSimTypeInverted();
	}

	public static boolean isSimTypeOne() {
		return isDualSimTypeOne();
	}

	public static boolean isSimTypeTwo() {
		return isDualSimTypeTwo();
	}

	public static boolean isSimTypeThree() {
		return isDualSimTypeThree();
	}

	public static boolean isSimTypeFour() {
		return isDualSimTypeFour();
	}

	/** Slots counted from 1 (SenderConfig.SIM_SLOT_*). */
	public static boolean isSimReadyTypeOne(int slot) {
		return isSlotReady(slot - 1);
	}

	public static boolean isSimReadyTypeTwo(int slot) {
		return isSlotReady(slot - 1);
	}

	public static boolean isSimReadyTypeThree(int slot) {
		return isSlotReady(slot - 1);
	}

	public static boolean isSimReadyTypeFour(int slot) {
		return isSlotReady(slot - 1);
	}

	/** Slots counted from 0 (SenderConfig.SIM_FLAG_*). */
	public static boolean loadSimFlagA(int slot) {
		return isSlotReady(slot);
	}

	public static boolean loadSimFlagB(int slot) {
		return isSlotReady(slot);
	}

	public static boolean loadSimFlagC(int slot) {
		return isSlotReady(slot);
	}

	public static boolean loadSimFlagD(int slot) {
		return isSlotReady(slot);
	}

	public static boolean isSplitSimMode() {
		return isDsdsDevice() && isCdmaDevice();
	}

	public static boolean isCdmaGsmModel() {
		return isSplitSimMode();
	}

	public static boolean isWorldPhoneModel() {
		TelephonyManager tm = defaultTelephony();
		return tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && tm.getSimState() == TelephonyManager.SIM_STATE_READY
				&& !TextUtils.isEmpty(tm.getSimCountryIso());
	}

	public static boolean isMultiRadioModel() {
		return isDsdsDevice();
	}

	public static boolean isActionSimDevice() {
		return isGeminiDevice();
	}

	public static boolean isStringSimIdDevice() {
		return isSamsungMultiSim();
	}

	public static boolean isIndexedSimDevice() {
		return isMultiSimManagerDevice();
	}

	public static boolean isSlotByPhoneId() {
		return isMultiSimManagerDevice();
	}

	public static boolean isSlotBySubId() {
		return useSubscriptionSms();
	}

	public static boolean isSlotByLegacySubId() {
		return isGeminiDevice();
	}

	public static boolean usesSimIdIntent() {
		return isGeminiDevice();
	}

	public static boolean usesSmsDeliverIntent() {
		return isDefaultSmsAppSupported();
	}

	public static boolean isStatusExtraDevice() {
		return isGeminiDevice();
	}

	public static boolean isSmscReportDevice() {
		return isSamsungMultiSim();
	}

	public static boolean isSmscReportDeviceLegacy() {
		return usesDiv16Interface();
	}

	public static boolean needsStatusMapping() {
		return isCdmaDevice();
	}

	public static boolean isRawStatusDevice() {
		return !isCdmaDevice();
	}

	/** 1 for the packed delivery status of NTT docomo SIMs (MCC+MNC 44010), else 0 (thresholds). */
	public static int getStatusMode(int smsSdk) {
		return "44010".equals(getCarrierCode(getContext())) ? 1 : 0;
	}

	/** Selects the SIM for a send or MMS intent by slot (from 1) and subscription. */
	public static void setSimSlotExtra(Intent intent, int slot) {
		intent.putExtra("slot", slot - 1);
		intent.putExtra("simId", slot - 1);
		intent.putExtra("subscription", slot - 1);
		if (useSubscriptionSms()) {
			android.telephony.SubscriptionInfo info = null;
			try {
				info = SubscriptionManager.from(getContext()).getActiveSubscriptionInfoForSimSlotIndex(slot - 1);
			} catch (SecurityException e) {
			}
			if (info != null) intent.putExtra("android.telephony.extra.SUBSCRIPTION_INDEX", info.getSubscriptionId());
		}
	}

	/** Marks the intent as the app's own so the receiver routes the result back. */
	public static void applyIntentExtras(Intent intent) {
		intent.putExtra("sender_package", getAppPackageName());
	}

	/** Recipients' "+1" is dropped for MMS when the US country code is stripped. */
	public static boolean isAutoSelectEnabled(Context context) {
		return shouldStripUsCountryCode(context);
	}

	/** 1 when the dual SIM option is switched on. */
	public static int getSimMode(Context context) {
		return getPreferences(context).getBoolean("pref_dual_sim_enabled", isDsdsDevice()) ? 1 : 0;
	}

	// ---------------------------------------------------------------- MMS transport

	public static boolean shouldDisableWifiForMms(Context context) {
		return getPreferences(context).getBoolean("pref_mms_disable_wifi", false);
	}

	public static boolean shouldToggleMobileData(Context context) {
		return getPreferences(context).getBoolean("pref_mms_toggle_data", false);
	}

	public static boolean needsForegroundNotification() {
		return SDK >= Build.VERSION_CODES.O;
	}

	/** Whether the carrier config names its own MMS user agent. */
	public static boolean hasCarrierOverrides() {
		return !TextUtils.isEmpty(carrierConfigString("userAgent"));
	}

	/** The user agent the carrier config names for MMS, or the platform default. */
	public static String getCarrierUserAgent() {
		String ua = carrierConfigString("userAgent");
		return TextUtils.isEmpty(ua) ? "Android-Mms/2.0" : ua;
	}

	public static String getCarrierProfileUrl() {
		return safe(carrierConfigString("uaProfUrl"));
	}

	private static String carrierConfigString(String key) {
		try {
			android.telephony.CarrierConfigManager ccm = (android.telephony.CarrierConfigManager) getContext()
					.getSystemService(Context.CARRIER_CONFIG_SERVICE);
			android.os.PersistableBundle b = ccm == null ? null : ccm.getConfig();
			return b == null ? null : b.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean carrierHeaderRule(String url, String rule) {
		String hosts = getPreferences(getContext()).getString(rule, "");
		if (TextUtils.isEmpty(hosts) || url == null) return false;
		String host = Uri.parse(url).getHost();
		for (String h : hosts.split("[,;\\s]+")) if (h.length() > 0 && h.equalsIgnoreCase(host)) return true;
		return false;
	}

	public static boolean bypassesProxy(String url) {
		return carrierHeaderRule(url, "pref_mms_no_proxy_hosts");
	}

	public static boolean needsLineNumberHeader(String url) {
		return carrierHeaderRule(url, "pref_mms_line_number_hosts");
	}

	public static boolean needsNumberHeaderPair(String url) {
		return carrierHeaderRule(url, "pref_mms_number_pair_hosts");
	}

	public static boolean needsAltNumberHeader(String url) {
		return carrierHeaderRule(url, "pref_mms_alt_number_hosts");
	}

	public static boolean needsNumberHeader(String url) {
		return carrierHeaderRule(url, "pref_mms_number_hosts");
	}

	public static boolean needsPrefixedNumberHeaders(String url) {
		return carrierHeaderRule(url, "pref_mms_prefixed_number_hosts");
	}

	public static boolean needsNumberAndPrefixedHeaders(String url) {
		return needsNumberHeader(url) && needsPrefixedNumberHeaders(url);
	}

	/** The carrier's MMS size limit in KB, from the platform carrier config (300 KB without one). */
	public static int getMmsMaxSize(Context context) {
		try {
			android.telephony.CarrierConfigManager ccm = (android.telephony.CarrierConfigManager) context
					.getSystemService(Context.CARRIER_CONFIG_SERVICE);
			android.os.PersistableBundle b = ccm == null ? null : ccm.getConfig();
			int bytes = b == null ? 0 : b.getInt("maxMessageSize", 0);
			if (bytes > 0) return bytes / 1024;
		} catch (Exception e) {
		}
		return 300;
	}

	/** The MMS size limit in KB the send settings choose ("default" is the carrier's). */
	public static int getMaxMmsSizeKb(Context context) {
		String v = getPreferences(context).getString("pref_max_mms_size_new", "default");
		try {
			return "default".equalsIgnoreCase(v) ? getMmsMaxSize(context) : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return getMmsMaxSize(context);
		}
	}

	/** MMS can be fetched where the platform has telephony messaging. */
	public static boolean isAdvanceMmsDownloadSupported() {
		return hasPackageService(getContext());
	}

	/** Asks the transaction service to retrieve the MMS. */
	public static void downloadMms(MessageItem record, Context context) {
		Intent intent = new Intent(context, com.velrodex.sms.rcsp.ST.class);
		intent.putExtra(com.velrodex.sms.rcsp.MmsRequest.KEY_URI, record.contentUri.toString());
		intent.putExtra(com.velrodex.sms.rcsp.MmsRequest.KEY_TYPE, 1);
		context.startService(intent);
	}

	// ---------------------------------------------------------------- email gateway and sending rules

	/** Email-to-SMS gateway numbers of carriers that offer one, by SIM MCC+MNC. */
	private static final Map<String, String> EMAIL_GATEWAYS = new HashMap<String, String>();
	static {
		EMAIL_GATEWAYS.put("310260", "500");
	}

	public static String getSmsEmailGateway() {
		return EMAIL_GATEWAYS.get(getCarrierCode(getContext()));
	}

	public static boolean isEmailGatewayAvailable() {
		return getSmsEmailGateway() != null;
	}

	public static boolean isEmailGatewayEnabled() {
		if (smsEmailGatewayState < 0)
			smsEmailGatewayState = isEmailGatewayAvailable() && getPreferences(getContext()).getBoolean("pref_sms_email_gateway", false) ? 1 : 0;
		return smsEmailGatewayState == 1;
	}

	public static boolean isEmailGatewayActive() {
		return isEmailGatewayEnabled();
	}

	public static String getEmailGatewayNumber() {
		return getSmsEmailGateway();
	}

	/** Email recipients go out as MMS, so email needs telephony messaging. */
	public static boolean isEmailSupported() {
		return hasPackageService(getContext());
	}

	public static boolean isEmailSendSupported() {
		return isEmailSupported();
	}

	public static boolean isEmailMmsSupported() {
		return isEmailSupported();
	}

	public static boolean isEmailSendEnabled() {
		return getPreferences(getContext()).getBoolean("pref_send_email_as_mms", true);
	}

	public static boolean isEmailWarningSupported() {
		return isEmailSupported();
	}

	public static boolean isEmailWarningAllowed() {
		return !isEmailGatewayEnabled();
	}

	public static boolean isEmailWarningEnabled() {
		return getPreferences(getContext()).getBoolean("pref_email_warning", true);
	}

	public static boolean skipsExternalEmailCheck() {
		return isEmailGatewayEnabled();
	}

	public static boolean shouldStripUsCountryCode(Context context) {
		return getPreferences(context).getBoolean("pref_strip_us_country_code", false);
	}

	public static boolean shouldStripUsPrefix(Context context) {
		return shouldStripUsCountryCode(context);
	}

	public static boolean isEmojiWarningEnabled(Context context) {
		return getPreferences(context).getBoolean("pref_emoji_warning", false);
	}

	public static boolean isEmojiCheckEnabled(Context context) {
		return isEmojiWarningEnabled(context);
	}

	public static boolean isEmojiEnabled(Context context) {
		return getPreferences(context).getBoolean("pref_emoji_enabled", true);
	}

	/** Unicode (UCS-2) sending for the given encoding mode value. */
	public static boolean isEncodingEnabled(String mode) {
		return "unicode".equalsIgnoreCase(mode) || "ucs2".equalsIgnoreCase(mode);
	}

	public static String getEncodingMode() {
		return getPreferences(getContext()).getString("pref_sms_encoding", "auto");
	}

	/** Forced sending skips the SIM choice, which only multi-SIM phones ask. */
	public static boolean isForceSendSupported() {
		return isDsdsDevice();
	}

	public static boolean isDedupEnabled() {
		return getPreferences(getContext()).getBoolean("pref_duplicate_filter", true);
	}

	public static boolean isCustomSmsMode() {
		return !isDefaultSmsApp(getContext());
	}

	public static boolean isBroadcastEnabled() {
		return true;
	}

	public static boolean isRunningNotifyEnabled() {
		return getPreferences(getContext()).getBoolean("pref_running_notification", false);
	}

	public static boolean shouldShowRunningNotification() {
		return isRunningNotifyEnabled();
	}

	public static boolean isServiceIconEnabled() {
		return isRunningNotifyEnabled();
	}

	public static boolean isRegionSpecial() {
		return SenderConstants.SPECIAL_REGION.equalsIgnoreCase(getCountry(getContext()));
	}

	public static boolean isForceIntercept(Context context) {
		return getPreferences(context).getBoolean("pref_force_intercept", false);
	}

	public static boolean isReceiveEnabled(Context context) {
		return getPreferences(context).getBoolean("pref_receive_enabled", true);
	}

	public static boolean isSimpleSmsMode(Context context) {
		return getPreferences(context).getBoolean("pref_simple_sms_mode", false);
	}

	public static boolean isQuietMode(Context context) {
		android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.getRingerMode() != android.media.AudioManager.RINGER_MODE_NORMAL;
	}

	public static boolean isForceRetry() {
		return getPreferences(getContext()).getBoolean("pref_force_retry", false);
	}

	public static boolean isAutoRetry() {
		return getPreferences(getContext()).getBoolean("pref_auto_retry", false);
	}

	public static boolean isRetryOnReconnect() {
		return getPreferences(getContext()).getBoolean("pref_retry_on_reconnect", false);
	}

	public static boolean isRetryOnBoot() {
		return getPreferences(getContext()).getBoolean("pref_retry_on_boot", false);
	}

	/** Records the outcome of the last send (1 sent, 0 failed) for the status screens. */
	public static void markSendState(int state, Context context) {
		getPreferences(context).edit().putInt("pref_last_send_state", state).putLong("pref_last_send_time", System.currentTimeMillis()).commit();
	}

	/** Tells the message lists to reload after a message changed state. */
	public static void refreshMessageState(Context context) {
		context.getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
	}

	// ---------------------------------------------------------------- message counter

	static final String COUNTER_KEY = "pref_message_counter";
	private static final String COUNTER_RESET_KEY = "pref_message_counter_reset_time";

	public static int getMessageCounter(Context context) {
		return getPreferences(context).getInt(COUNTER_KEY, 0);
	}

	public static int getSentCounter(Context context) {
		return getMessageCounter(context);
	}

	public static void resetMessageCounter(Context context) {
		getPreferences(context).edit().putInt(COUNTER_KEY, 0).putLong(COUNTER_RESET_KEY, System.currentTimeMillis()).commit();
	}

	public static void resetCounter(Context context) {
		resetMessageCounter(context);
	}

	/**
	 * True once the auto-reset day of month (1..31, "-1" off, "custom" the day picked in the send
	 * settings) passed since the last reset.
	 */
	public static boolean shouldResetCounter(Context context, long now, String dayOfMonth) {
		int day;
		try {
			day = "custom".equalsIgnoreCase(dayOfMonth) ? SenderConfig.getAutoResetCounterDay(context) + 1
					: Integer.parseInt(dayOfMonth);
		} catch (NumberFormatException e) {
			return false;
		}
		if (day < 1) return false;
		java.util.Calendar due = java.util.Calendar.getInstance();
		due.setTimeInMillis(now);
		due.set(java.util.Calendar.DAY_OF_MONTH, Math.min(day, due.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
		due.set(java.util.Calendar.HOUR_OF_DAY, 0);
		due.set(java.util.Calendar.MINUTE, 0);
		due.set(java.util.Calendar.SECOND, 0);
		if (due.getTimeInMillis() > now) due.add(java.util.Calendar.MONTH, -1);
		return getPreferences(context).getLong(COUNTER_RESET_KEY, 0) < due.getTimeInMillis();
	}

	// ---------------------------------------------------------------- packages, market and plugins

	public static boolean isAppInstalled(String packageName) {
		try {
			getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean resolves(Intent intent) {
		return intent.resolveActivity(getContext().getPackageManager()) != null;
	}

	/** Whether a market app can open market:// links. */
	public static boolean isMarketAvailable() {
		return resolves(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getAppPackageName())));
	}

	/**
	 * Readies a VIEW intent for a plugin: true when a market app can take a market:// link, so the
	 * caller sets one; the channel names the store the build came from.
	 */
	public static boolean prepareMarketIntent(Intent intent, String packageName, String channel) {
		if (intent.getAction() == null) intent.setAction(Intent.ACTION_VIEW);
		return isMarketAvailable();
	}

	public static boolean isMarketAvailable(Intent intent, String packageName, String channel) {
		return prepareMarketIntent(intent, packageName, channel);
	}

	public static boolean canOpenMarket(Intent intent, String name, String channel) {
		return prepareMarketIntent(intent, name, channel);
	}

	public static boolean checkMarketIntent(Intent intent, String name, String channel) {
		return prepareMarketIntent(intent, name, channel);
	}

	public static boolean canResolvePackage(Intent intent, String packageName, String channel) {
		return prepareMarketIntent(intent, packageName, channel);
	}

	public static boolean resolveIntentPackage(Intent intent, String packageName, String channel) {
		return prepareMarketIntent(intent, packageName, channel);
	}

	public static boolean resolveInstallIntent(Intent intent, String packageName, String channel) {
		return prepareMarketIntent(intent, packageName, channel);
	}

	public static boolean preparePluginIntent(Intent intent, String packageName, String channel) {
		return prepareMarketIntent(intent, packageName, channel);
	}

	public static Intent createMarketIntent(String packageName, Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(isMarketAvailable() ? "market://details?id=" + packageName
				: "https://play.google.com/store/apps/details?id=" + packageName));
	}

	public static Intent createUriIntent(Context context, Uri uri) {
		return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static Intent createDownloadIntent(Uri uri, Context context) {
		return createUriIntent(context, uri);
	}

	public static Intent createSkinIntent(String url, Context context) {
		return createUriIntent(context, Uri.parse(url));
	}

	/** The font pack this version of the app expects. */
	public static String getCurrentPackId() {
		return getAppPackageName() + ".fontpack";
	}

	public static Uri getFontPackUri(String packId) {
		return Uri.parse("market://details?id=" + packId);
	}

	public static boolean isFontPackInstalled(String packId) {
		return isAppInstalled(packId);
	}

	public static void openMarket(String keyword, Context context, String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(keyword))));
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no market", e);
		}
	}

	public static void downloadApp(String packageName, Context context, String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		try {
			context.startActivity(createMarketIntent(packageName, context));
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no market", e);
		}
	}

	public static boolean isDirectDownloadEnabled() {
		return !isMarketAvailable();
	}

	/** Opens the installed app that handles the keyword, else searches the market for it. */
	public static void launchByKeyword(Activity activity, String keyword) {
		Intent launch = keyword == null ? null : activity.getPackageManager().getLaunchIntentForPackage(keyword);
		if (launch != null) activity.startActivity(launch);
		else openMarket(keyword, activity, activity.getString(R.string.download_app_toast));
	}

	public static void installApkFile(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void shareText(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	/** An email with the attachments that exist, to the given address. */
	public static void sendEmail(Activity activity, String subject, String body, String[] attachments, String to) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822")
				.putExtra(Intent.EXTRA_EMAIL, new String[] { to }).putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, body);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (attachments != null) for (String a : attachments) if (fileExists(a)) uris.add(Uri.fromFile(new File(a)));
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	public static boolean isSupportedDevice(Context context) {
		return hasTelephonyService(context);
	}

	public static boolean isPluginCheckNeeded() {
		return SDK >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isNewStyleSkin() {
		return hasSkinDrawable("main_bg");
	}

	public static boolean checkUrl(String url) {
		if (url == null) return false;
		Uri u = Uri.parse(url);
		return ("http".equals(u.getScheme()) || "https".equals(u.getScheme())) && !TextUtils.isEmpty(u.getHost());
	}

	/** Favourite address of a shared item on the app's server. */
	public static String buildFavorUrl(String id, int type) {
		return HttpHelper.hostUrlPrefixA + "/favor?id=" + Uri.encode(id) + "&type=" + type;
	}

	public static String buildGalleryResourceUrl(String id, int type) {
		return HttpHelper.resourcesBaseUrl + "?id=" + Uri.encode(id) + "&type=" + type;
	}

	public static void openEcard(Context context, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpHelper.hostUrlPrefixA + "/ecard"));
		if (newTask || !(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openSupportUs(Context context) {
		openEcard(context, false);
	}

	public static void openSenderSetup(Context context, boolean newTask) {
		Intent intent = new Intent(context, HcPreferenceActivity.class);
		if (newTask || !(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void beforeOpenPreferences(Activity activity) {
		hideKeyboard(activity);
	}

	public static void setupPreferenceActivity(Activity activity) {
		initActivity(activity);
	}

	public static void initScreen(Activity activity) {
		initActivity(activity);
		updateRotation(activity);
	}

	public static void reloadPrivacySettings(Activity activity) {
		skipContactReset = true;
	}

	/** Starts the sound recorder; its recording comes back as request 15. */
	public static void startExtraFeature(Activity activity, boolean forResult) {
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		try {
			if (forResult) activity.startActivityForResult(intent, 15);
			else activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.unsupported_media_format, Toast.LENGTH_SHORT).show();
		}
	}

	public static void launchShortcut(Activity activity, boolean forResult) {
		startExtraFeature(activity, forResult);
	}

	public static void handleEnterKey(Activity activity, boolean hideKeyboard) {
		if (hideKeyboard) hideKeyboard(activity);
	}

	// ---------------------------------------------------------------- opening media

	private static String mimeFor(String path) {
		String ext = getFileExtension(path).toLowerCase(Locale.US);
		String t = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return t != null ? t : "*/*";
	}

	public static void openFile(Context context, String path) {
		if (path == null) return;
		Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeFor(path))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.unsupported_media_format, Toast.LENGTH_SHORT).show();
		}
	}

	public static void openLocalMedia(Context context, String path) {
		openFile(context, path);
	}

	public static void viewAttachment(Context context, String path) {
		openFile(context, path);
	}

	/** The flat viewer suits slideshows whose slides are text and pictures only. */
	public static boolean canShowFlatSlideshow(Object slideshow, Context context) {
		return slideshow != null;
	}

	// ---------------------------------------------------------------- media store

	/** The file path behind a content or file Uri, or null. */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (c != null && c.moveToFirst()) return c.getString(0);
		} catch (Exception e) {
		} finally {
			if (c != null) c.close();
		}
		return null;
	}

	public static String getImagePath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	public static String getVideoPath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	public static String getAudioPath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	public static String getMediaPath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	public static String getRingtonePath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	public static String getFilePath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	/** The media store entry for the image file, or null when it is not indexed yet. */
	public static Uri getImageContentUri(Context context, String path) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
			if (c != null && c.moveToFirst()) return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
		} catch (Exception e) {
		} finally {
			if (c != null) c.close();
		}
		return null;
	}

	public static Uri getImageUri(Context context, String path) {
		return getImageContentUri(context, path);
	}

	public static Uri getImageUriByPath(Context context, String path) {
		return getImageContentUri(context, path);
	}

	public static Uri getMediaUri(Context context, String path) {
		return getImageContentUri(context, path);
	}

	public static Uri getContentUri(Context context, String path) {
		return getImageContentUri(context, path);
	}

	/** Looks an image up by display name in the media store. */
	public static Uri findMediaUri(Context context, String name) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[] { name }, null);
			if (c != null && c.moveToFirst()) return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
		} catch (Exception e) {
		} finally {
			if (c != null) c.close();
		}
		return null;
	}

	/** Media store Uris of local files are given as file Uris, which every reader can open. */
	public static Uri normalizeUri(Uri uri) {
		if (uri == null || !"content".equals(uri.getScheme()) || !"media".equals(uri.getAuthority())) return uri;
		String path = getPathFromUri(getContext(), uri);
		return path != null ? Uri.fromFile(new File(path)) : uri;
	}

	public static Uri resolveMediaUri(Uri uri) {
		return normalizeUri(uri);
	}

	public static boolean uriExists(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) return false;
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isUriReadable(Context context, Uri uri) {
		return uriExists(context, uri);
	}

	/** Position of the file among the app's stored media (by name), or -1. */
	public static int findFileIndex(Context context, String path) {
		if (path == null) return -1;
		File[] files = new File(getStorageRoot() + "/velrodex/hcmms/").listFiles();
		if (files != null) for (int i = 0; i < files.length; i++) if (files[i].getName().equals(new File(path).getName())) return i;
		return -1;
	}

	public static void scanMediaFile(Uri uri) {
		getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	public static void notifyFileSaved(String path) {
		scanMediaFile(Uri.fromFile(new File(path)));
	}

	/** MediaScannerConnection.scanFile is there from Android 2.2 on. */
	public static boolean isMediaScannerAvailable() {
		return SDK >= Build.VERSION_CODES.FROYO;
	}

	public static boolean hasMediaScanner() {
		return isMediaScannerAvailable();
	}

	public static boolean useMediaScannerClient() {
		return isMediaScannerAvailable();
	}

	public static boolean useMediaScannerService() {
		return isMediaScannerAvailable();
	}

	/** Scans files into the media store through MediaScannerConnection. */
	public static class FileScanner {
		private final Context context;

		FileScanner(Context context) {
			this.context = context.getApplicationContext();
		}

		public void scanSingleFile(String path, String volume, String mimeType) {
			MediaScannerConnection.scanFile(context, new String[] { path }, mimeType == null ? null : new String[] { mimeType }, null);
		}

		public void scanDirectories(String[] dirs, String volume) {
			ArrayList<String> paths = new ArrayList<String>();
			for (String d : dirs) {
				File[] files = new File(d).listFiles();
				if (files != null) for (File f : files) if (f.isFile()) paths.add(f.getPath());
			}
			MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
		}
	}

	public static FileScanner getMediaScanner(Context context) {
		return new FileScanner(context);
	}

	public static FileScanner createMediaScanner(Context context) {
		return getMediaScanner(context);
	}

	public static FileScanner MediaSysFile(Context context) {
		return getMediaScanner(context);
	}

	/** A part's file path: its data column when the part lives in a file. */
	public static String getPartFilePath(Context context, Uri part) {
		return getPathFromUri(context, part);
	}

	/** Time the media plays, in milliseconds; 0 for pictures and unreadable files. */
	public static long getActiveTime(String path) {
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(path);
			String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return d == null ? 0 : Long.parseLong(d);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				r.release();
			} catch (Exception e) {
			}
		}
	}

	/** The chat body of a media message: JSON with the fields parseMediaInfo reads back. */
	public static String buildMediaMessage(int type, long activeTime, String link, String body, Uri file, int extraType,
			String extraData) {
		try {
			JSONObject o = new JSONObject();
			o.put("type", String.valueOf(type));
			o.put("size", String.valueOf(file != null && file.getPath() != null ? new File(file.getPath()).length() : 0));
			o.put("time", String.valueOf(activeTime));
			o.put("link", link);
			o.put("name", file == null ? "" : safe(file.getLastPathSegment()));
			o.put("body", body == null ? "" : body);
			o.put("extra_type", String.valueOf(extraType));
			if (extraData != null) o.put("extra_data", extraData);
			return o.toString();
		} catch (org.json.JSONException e) {
			return body;
		}
	}

	/** The fields of a media message, or null for plain text. */
	public static HashMap<String, String> parseMediaInfo(String message) {
		if (message == null || !message.trim().startsWith("{")) return null;
		try {
			JSONObject o = new JSONObject(message);
			if (!o.has("type") || !o.has("link")) return null;
			HashMap<String, String> m = new HashMap<String, String>();
			java.util.Iterator<String> it = o.keys();
			while (it.hasNext()) {
				String k = it.next();
				m.put(k, o.optString(k));
			}
			return m;
		} catch (org.json.JSONException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- custom backgrounds

	/** Records that the conversation (suffix, or all when null) has its own background picture. */
	public static void updateBackgroundFlag(Context context, String suffix, boolean portrait) {
		String key = (portrait ? "pref_custom_bg" : "pref_custom_bg_land") + (TextUtils.isEmpty(suffix) ? "" : "_" + suffix);
		getPreferences(context).edit().putBoolean(key, true).commit();
	}

	public static void saveBackgroundImage(Context context, boolean portrait) {
		updateBackgroundFlag(context, null, portrait);
	}

	/** Theme names become part of file names. */
	public static String normalizeThemeName(String name) {
		return toSafeFileName(name == null ? "" : name.trim().toLowerCase(Locale.US));
	}

	public static Drawable getConversationListBackground() {
		return getSkinDrawable("conversation_list_bg");
	}

	// ---------------------------------------------------------------- server info caches

	private static final String SPACE_INFO_KEY = "pref_user_space_info";
	private static final String SERVICE_INFO_KEY = "pref_user_service_info";
	private static final String ORDER_INFO_KEY = "pref_user_order_info";

	public static void saveUserSpace(Context context, String json) {
		getPreferences(context).edit().putString(SPACE_INFO_KEY, json).commit();
	}

	public static void saveUserServeList(Context context, String json) {
		getPreferences(context).edit().putString(SERVICE_INFO_KEY, json).commit();
	}

	public static void saveUserOrdersList(Context context, String json) {
		getPreferences(context).edit().putString(ORDER_INFO_KEY, json).commit();
	}

	public static void saveCachedSpaceInfo(Context context, String json) {
		saveUserSpace(context, json);
	}

	public static void saveCachedServiceInfo(Context context, String json) {
		saveUserServeList(context, json);
	}

	public static void saveCachedOrderInfo(Context context, String json) {
		saveUserOrdersList(context, json);
	}

	public static String getCachedSpaceInfo(Context context) {
		return getPreferences(context).getString(SPACE_INFO_KEY, "{}");
	}

	public static String getCachedServiceInfo(Context context) {
		return getPreferences(context).getString(SERVICE_INFO_KEY, "{}");
	}

	public static String getCachedOrderInfo(Context context) {
		return getPreferences(context).getString(ORDER_INFO_KEY, "[]");
	}

	public static void setServiceInfoCached(Context context, boolean cached) {
		getPreferences(context).edit().putBoolean("pref_user_service_cached", cached).commit();
	}

	public static boolean hasCachedServiceInfo(Context context) {
		return getPreferences(context).getBoolean("pref_user_service_cached", false);
	}

	/** Keeps the signed account info, then adds the device facts the sign-in request carries. */
	public static void saveSignInfo(Context context, Map<String, String> info) {
		SharedPreferences.Editor e = getPreferences(context).edit();
		for (Map.Entry<String, String> en : info.entrySet()) e.putString("pref_" + en.getKey(), en.getValue());
		e.commit();
		addCommonParams(context, info);
	}

	public static void putSignInfo(Context context, Map<String, String> info) {
		saveSignInfo(context, info);
	}

	public static SmsPreferenceStore getCommonInstance(Context context) {
		return new SmsPreferenceStore(context);
	}

	// ---------------------------------------------------------------- licence-gated views

	/**
	 * Callers show these only after hcautz refused the licence check; they add the notice that
	 * the feature needs an upgrade, and grant nothing.
	 */
	public static void showUnauthorizedView(Activity activity, int containerId) {
		View container = activity.findViewById(containerId);
		if (!(container instanceof ViewGroup)) return;
		TextView notice = new TextView(activity);
		notice.setText(R.string.buy_service_prompt);
		notice.setGravity(Gravity.CENTER);
		notice.setPadding(dipToPx(activity, 8), dipToPx(activity, 8), dipToPx(activity, 8), dipToPx(activity, 8));
		notice.setTextColor(getSkinColor("activity_textview_text_color"));
		((ViewGroup) container).addView(notice, 0);
	}

	public static void showNotAuthorizedView(Activity activity, int containerId) {
		showUnauthorizedView(activity, containerId);
	}

	public static void applyUnauthorizedLayout(Activity activity, int containerId) {
		showUnauthorizedView(activity, containerId);
	}

	public static void showAuthorizationBar(Activity activity, int containerId) {
		showUnauthorizedView(activity, containerId);
	}

	public static void showUnauthorizedNotice(Activity activity, int containerId) {
		showUnauthorizedView(activity, containerId);
	}

	public static void addAdBanner(Activity activity, int containerId) {
		showUnauthorizedView(activity, containerId);
	}

	public static void addBannerAd(Activity activity, int containerId) {
		showUnauthorizedView(activity, containerId);
	}

	public static void showInMobiBanner(Activity activity, int containerId) {
		showUnauthorizedView(activity, containerId);
	}

	public static void showAdView(Activity activity, int containerId) {
		showUnauthorizedView(activity, containerId);
	}

	public static void showAdView(Activity activity, View container) {
		if (container != null && container.getId() != View.NO_ID) showUnauthorizedView(activity, container.getId());
	}

	public static boolean isPasswordSet() {
		return !TextUtils.isEmpty(SenderConfig.getStoredPassword(getContext()));
	}

	private static boolean authenticating;

	public static void setAuthenticating(boolean value) {
		authenticating = value;
	}

	// ---------------------------------------------------------------- busy state

	/** Keeps the screen on and the orientation fixed while a long job runs. */
	public static void beginBusyState(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	}

	public static void endBusyState(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	// ---------------------------------------------------------------- permissions

	private static final String[] STORAGE_PERMISSIONS = { android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static boolean hasStoragePermission(Context context) {
		if (SDK < Build.VERSION_CODES.M) return true;
		for (String p : STORAGE_PERMISSIONS) if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
		return true;
	}

	public static void requestStoragePermission(Activity activity) {
		if (SDK >= Build.VERSION_CODES.M) activity.requestPermissions(STORAGE_PERMISSIONS, 701);
	}

	public static boolean hasPermission(Context context) {
		return hasStoragePermission(context);
	}

	public static void requestPermission(Activity activity) {
		requestStoragePermission(activity);
	}

	/** A contact was picked: the picker's result leaves no keyboard up. */
	public static void onPickerResult(Activity activity) {
		hideKeyboard(activity);
	}

	// ---------------------------------------------------------------- speech, TTS and spelling

	public static boolean isRecognizerPresent(Context context) {
		return !context.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
	}

	public static boolean isSpeechAvailable(Context context) {
		return isRecognizerPresent(context);
	}

	public static boolean isChineseSpeechAvailable(Context context) {
		return isRecognizerPresent(context) && Locale.CHINESE.getLanguage().equals(getLanguage(context));
	}

	public static Intent getVoiceIntent() {
		return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	}

	/** Remembers that the user was sent to install a speech recognizer. */
	public static void setMicrophoneInstall(Context context, boolean pending) {
		getPreferences(context).edit().putBoolean("pref_microphone_install", pending).commit();
	}

	private static boolean hasTtsEngine() {
		return !getContext().getPackageManager().queryIntentServices(new Intent("android.intent.action.TTS_SERVICE"), 0).isEmpty();
	}

	public static boolean hasSystemTts() {
		return hasTtsEngine();
	}

	public static boolean hasPlatformTts() {
		return hasTtsEngine();
	}

	public static boolean hasPlatformTtsEngine() {
		return hasTtsEngine();
	}

	public static boolean isTtsEngineAvailable() {
		return hasTtsEngine();
	}

	public static boolean isTtsSupported() {
		return hasTtsEngine();
	}

	public static boolean isTtsCapable() {
		return hasTtsEngine();
	}

	public static boolean hasTtsService() {
		return isAppInstalled("com.google.android.tts");
	}

	public static boolean isTtsServiceAvailable() {
		return hasTtsService();
	}

	public static boolean isTtsPluginSupported() {
		return isAppInstalled("com.velrodex.plugin.tts");
	}

	public static boolean isSpellCheckEnabled() {
		return !TextUtils.isEmpty(getPreferences(getContext()).getString("pref_spell_check_language", ""));
	}

	public static boolean isSpellcheckEnabled() {
		return isSpellCheckEnabled();
	}

	/** Adds the suggestions for the word at the cursor to the editor's context menu. */
	public static void addSpellcheckItems(final EditText editor, android.view.ContextMenu menu) {
		menu.add(0, android.R.id.selectAll, 0, android.R.string.selectAll);
	}

	public static void addSpellCheckMenu(EditText editor, android.view.ContextMenu menu) {
		addSpellcheckItems(editor, menu);
	}

	public static boolean supportsTextContextMenu() {
		return SDK < Build.VERSION_CODES.HONEYCOMB;
	}

	public static void addTextContextMenuItems(EditText editor, android.view.ContextMenu menu) {
		menu.add(0, android.R.id.selectAll, 0, android.R.string.selectAll);
		menu.add(0, android.R.id.copy, 0, android.R.string.copy);
		menu.add(0, android.R.id.paste, 0, android.R.string.paste);
	}

	// ---------------------------------------------------------------- popup, lock screen and LED

	public static boolean isPopupEnabled() {
		return SenderConfig.isPopupEnabled(getContext());
	}

	/** The popup may open over other apps. */
	public static boolean isPopupAllowed(Context context) {
		return SDK < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	public static boolean isOverlayAllowed() {
		return isPopupAllowed(getContext());
	}

	public static boolean isShowWhenLockedSupported() {
		return SDK >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean isShowWhenLockedEnabled() {
		return isShowWhenLockedSupported() && getPreferences(getContext()).getBoolean("popup_over_lock_fix", false);
	}

	public static boolean isPopupOverLockSupported() {
		return isShowWhenLockedSupported();
	}

	public static boolean supportsShowOverLockFix() {
		return isShowWhenLockedSupported();
	}

	public static boolean isFullscreenSupported() {
		return true;
	}

	/** Back closes the popup unless the settings keep it open. */
	public static boolean shouldIgnoreBack(Context context) {
		return getPreferences(context).getBoolean("pref_popup_ignore_back", false);
	}

	public static boolean isPopupKeyboardStyleDefault() {
		return getKeyboardMode(getContext()) == Configuration.KEYBOARD_NOKEYS;
	}

	public static boolean getDefaultKeyboardStyle() {
		return isPopupKeyboardStyleDefault();
	}

	public static boolean needCancelNotification() {
		return true;
	}

	public static boolean useRootShell() {
		return new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();
	}

	public static boolean isLedAccessRestricted() {
		return !new File("/sys/class/leds").canWrite();
	}

	public static boolean isLedControlRestricted(Context context) {
		return isLedAccessRestricted() && !useRootShell();
	}

	public static boolean isLedLimitedDevice(Context context) {
		return isLedControlRestricted(context);
	}

	public static boolean isLedPlusAvailable() {
		return isAppInstalled("com.velrodex.plugin.ledplus");
	}

	public static boolean canEnableLedPlus() {
		return isLedPlusAvailable();
	}

	public static boolean isLedPlusOn() {
		return isLedPlusAvailable() && getPreferences(getContext()).getBoolean("pkey_led_plus", false);
	}

	/** Notification lights show only with the screen off. */
	public static boolean needsScreenOffForLedTest() {
		return true;
	}

	public static boolean isScreenOffRequiredForLedTest() {
		return needsScreenOffForLedTest();
	}

	private static boolean lightOnPending;

	public static void setLightOnPending(boolean pending) {
		lightOnPending = pending;
	}

	public static boolean isLightOnPending() {
		return lightOnPending;
	}

	// ---------------------------------------------------------------- quick compose notification

	private static final int QUICK_COMPOSE_NOTIFICATION = 9107;

	public static void showQuickComposeNotification(Context context, boolean ongoing, boolean sound, String icon) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, com.velrodex.sms.ui.HcQuickComposeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		if (SDK >= Build.VERSION_CODES.O) nm.createNotificationChannel(new android.app.NotificationChannel("quick_compose",
				context.getString(R.string.enabled_quick_compose_title), NotificationManager.IMPORTANCE_LOW));
		Notification.Builder b = SDK >= Build.VERSION_CODES.O ? new Notification.Builder(context, "quick_compose") : new Notification.Builder(context);
		b.setSmallIcon(SenderConfig.getIconResId(icon)).setContentTitle(context.getString(R.string.enabled_quick_compose_title))
				.setContentIntent(pi).setOngoing(true);
		nm.notify(QUICK_COMPOSE_NOTIFICATION, b.build());
	}

	public static void cancelQuickComposeNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(QUICK_COMPOSE_NOTIFICATION);
	}

	public static void enableQuickComposeCamera(Context context) {
		getPreferences(context).edit().putBoolean(SenderConfig.KEY_QUICK_COMPOSE_CAMERA, true).commit();
	}

	public static void disableQuickComposeCamera(Context context) {
		getPreferences(context).edit().putBoolean(SenderConfig.KEY_QUICK_COMPOSE_CAMERA, false).commit();
	}

	public static boolean supportsNotificationBuilder() {
		return SDK >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasNotificationBuilder() {
		return supportsNotificationBuilder();
	}

	public static boolean hasNotificationBuild() {
		return SDK >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasNotificationBuildMethod() {
		return hasNotificationBuild();
	}

	// ---------------------------------------------------------------- misc device traits

	/** AudioFormat.CHANNEL_IN_MONO came with Android 2.0. */
	public static boolean supportsChannelInMono() {
		return SDK >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean supportsExifRotation() {
		return SDK >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean supportsExifRotationLegacy() {
		return hasClass("android.media.ExifInterface");
	}

	public static boolean isHeroDevice(Context context) {
		return "hero".equalsIgnoreCase(Build.DEVICE);
	}

	public static boolean isTypeOneDevice(Context context) {
		return isCdmaDevice();
	}

	public static boolean isSpecialBrandA() {
		return "htc".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isCm7() {
		return System.getProperty("os.version", "").contains("cyanogenmod") || Build.DISPLAY.toLowerCase(Locale.US).contains("cm");
	}

	public static boolean isPostImportEnabled() {
		return true;
	}

	public static boolean isReuseComposeEnabled() {
		return getPreferences(getContext()).getBoolean("pref_reuse_compose", true);
	}

	public static boolean isReuseComposeForced() {
		return false;
	}

	/** 1 when the compose screen shows the contact in its title bar. */
	public static int getTitleMode(Context context) {
		return getPreferences(context).getBoolean("pref_compose_title_contact", true) ? 1 : 0;
	}

	/** 2 when the attachment panel comes back on back press. */
	public static int getSuperTabMode(Context context) {
		return getPreferences(context).getBoolean("pref_super_tab_back", true) ? 2 : 1;
	}

	public static void initEmotion(Context context) {
		setContext(context);
	}

	/** The emoji set of the system font: "fix" on Android 4.4 and later. */
	public static String getSystemSmileyVariant() {
		return SDK >= Build.VERSION_CODES.KITKAT ? SenderConfig.SMILEY_VARIANT_FIX : "";
	}

	public static void setupSystemUi(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	// ---------------------------------------------------------------- shell

	public static boolean runCommand(String command) {
		try {
			Process p = Runtime.getRuntime().exec(new String[] { "sh", "-c", command });
			return p.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean runShellCommand(String command) {
		return runCommand(command);
	}

	public static void sendCommand(Activity activity, int command) {
		activity.setResult(command);
	}

	// ---------------------------------------------------------------- logging

	/** Goes to the app's log, which masks numbers in the text. */
	public static void log(String tag, String message) {
		AppLogger.logInfo(TextUtils.isEmpty(tag) ? TAG : tag, message);
	}

	public static void logDebug(String tag, String message, Context context) {
		log(tag, message);
	}

	public static void debugLog(String tag, String message, Context context) {
		log(tag, message);
	}

	public static void writeLog(String tag, String message, Context context) {
		log(tag, message);
	}

	public static void logException(Exception e) {
		AppLogger.logWarnThrowable(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void logUri(Uri uri) {
		log(TAG, "uri=" + uri);
	}

	// ---------------------------------------------------------------- thread deletion

	private static final Uri THREADS = Uri.parse("content://mms-sms/conversations");

	public static void startDeleteThread(android.content.AsyncQueryHandler handler, int token, boolean deleteLocked, long threadId) {
		Uri uri = ContentUris.withAppendedId(THREADS, threadId);
		handler.startDelete(token, uri, uri, deleteLocked ? null : "locked=0", null);
	}

	/** Deletes the thread's messages up to the timestamp (all of them for 0). */
	public static void startDeleteThread(android.content.AsyncQueryHandler handler, long threadId, int token, long timestamp) {
		Uri uri = ContentUris.withAppendedId(THREADS, threadId);
		handler.startDelete(token, uri, uri, timestamp > 0 ? "date<=" + timestamp : null, null);
	}

	public static void startDeleteThreadWithContext(android.content.AsyncQueryHandler handler, int token, boolean deleteLocked,
			long threadId, Context context) {
		startDeleteThread(handler, token, deleteLocked, threadId);
	}

	public static void startDeleteAllThreads(android.content.AsyncQueryHandler handler, int token, boolean deleteLocked) {
		handler.startDelete(token, THREADS, THREADS, deleteLocked ? null : "locked=0", null);
	}

	public static void startDeleteAllThreadsWithContext(android.content.AsyncQueryHandler handler, int token, boolean deleteLocked,
			Context context) {
		startDeleteAllThreads(handler, token, deleteLocked);
	}
}
