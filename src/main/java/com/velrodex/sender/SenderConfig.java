package com.velrodex.sender;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.common.NameValueList;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.model.HcSkin;
import com.velrodex.sms.ui.BubbleStyles;
import com.velrodex.sms.ui.privacy.PrivacyItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The app's settings: preference keys and their defaults, the stored account, lock and privacy-box
 * settings, per-conversation look (a value stored under key + "_" + address overrides the global
 * key), storage paths, SIM and network numbering, and device switches. Values live in the default
 * SharedPreferences, except the privacy box's, which PrivacyPreference keeps in its own file.
 */
public class SenderConfig {

    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // A per-conversation setting is stored as key + "_" + suffix, which the per-contact screens
    // make from the address with SenderUtils.getSuffix; while it is unset the global key applies.
    static String keyFor(Context context, String key, String suffix) {
        if (suffix == null || suffix.length() == 0) {
            return key;
        }
        String own = key + "_" + suffix;
        if (!prefs(context).contains(own)) {
            own = key + "_" + SenderUtils.getSuffix(context, suffix);
        }
        return prefs(context).contains(own) ? own : key;
    }

    static String keyFor(String key, String suffix) {
        return suffix == null || suffix.length() == 0 ? key : key + "_" + suffix;
    }

    // ---- storage paths (on external storage, each ending as its callers append to it) ----
    public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/velrodex/";
    public static String storagePath = STORAGE_ROOT;
    public static String storageRootPath = STORAGE_ROOT;
    public static String basePath = STORAGE_ROOT;
    public static final String AVATAR_DIR = STORAGE_ROOT + "avatar/";
    public static final String AVATAR_PATH = AVATAR_DIR + "avatar.png";
    public static String avatarPath = AVATAR_PATH;
    public static final String ACCOUNT_PICTURE_PATH = AVATAR_DIR + "account.png";
    public static String accountPicturePath = ACCOUNT_PICTURE_PATH;
    public static String selfPhotoPath = AVATAR_DIR + "self.png";
    public static final String BACKGROUND_FILE = STORAGE_ROOT + "background/background.png";
    // Conversation and conversation-list backgrounds: the CONV*/BG/COMPOSE names of one picture
    // share the file, so what one screen saves the others show and back up.
    public static final String BG_PATH = STORAGE_ROOT + "background/conversation.png";
    public static final String BG_LAND_PATH = STORAGE_ROOT + "background/conversation_land.png";
    public static final String CONVLIST_BG_PATH = STORAGE_ROOT + "background/convlist.png";
    public static final String CONVLIST_BG_LAND_PATH = STORAGE_ROOT + "background/convlist_land.png";
    public static final String CONV_LIST_BKG_PORT_PATH = CONVLIST_BG_PATH;
    public static final String CONV_LIST_BKG_LAND_PATH = CONVLIST_BG_LAND_PATH;
    public static final String CONV_LIST_BKG_FILE = CONVLIST_BG_PATH;
    public static final String CONV_LIST_BKG_LAND_FILE = CONVLIST_BG_LAND_PATH;
    public static String convListBackground = CONVLIST_BG_PATH;
    public static String convListBackgroundLand = CONVLIST_BG_LAND_PATH;
    public static String convListBackgroundPath = CONVLIST_BG_PATH;
    public static String convListBackgroundLandPath = CONVLIST_BG_LAND_PATH;
    public static String backgroundConvListPath = CONVLIST_BG_PATH;
    public static String backgroundConvListLandPath = CONVLIST_BG_LAND_PATH;
    // Compose backgrounds are stored as prefix + ["_" + address] + ".png".
    public static final String COMPOSE_BKG_PATH = STORAGE_ROOT + "background/compose";
    public static final String COMPOSE_BKG_LAND_PATH = STORAGE_ROOT + "background/compose_land";
    public static final String COMPOSE_BKG_PORT_PREFIX = COMPOSE_BKG_PATH;
    public static final String COMPOSE_BKG_LAND_PREFIX = COMPOSE_BKG_LAND_PATH;
    public static String composeBackgroundPathPrefix = COMPOSE_BKG_PATH;
    public static String composeBackgroundLandPathPrefix = COMPOSE_BKG_LAND_PATH;
    public static String convBackgroundPrefix = COMPOSE_BKG_PATH;
    public static String convBackgroundLandPrefix = COMPOSE_BKG_LAND_PATH;
    public static String themeBackgroundPrefix = COMPOSE_BKG_PATH;
    public static String themeBackgroundLandPrefix = COMPOSE_BKG_LAND_PATH;
    public static String composeBackgroundPath = BG_PATH;
    public static String composeBackgroundLandPath = BG_LAND_PATH;
    public static String convBackground = BG_PATH;
    public static String convBackgroundLand = BG_LAND_PATH;
    public static String backgroundPath = BG_PATH;
    public static String backgroundLandPath = BG_LAND_PATH;
    public static final String POPUP_BG_PORTRAIT_PATH = STORAGE_ROOT + "background/popup.png";
    public static final String POPUP_BG_LANDSCAPE_PATH = STORAGE_ROOT + "background/popup_land.png";
    public static final String POPUP_IMAGE_PATH = POPUP_BG_PORTRAIT_PATH;
    public static final String PIC_PATH_PRIMARY = POPUP_BG_PORTRAIT_PATH;
    public static final String PIC_PATH_SECONDARY = POPUP_BG_LANDSCAPE_PATH;
    public static final String POPUP_LAND_IMAGE_PATH = POPUP_BG_LANDSCAPE_PATH;
    // Theme files and their preview thumbnails.
    public static String convListSettingsPath = STORAGE_ROOT + "theme/convlist_settings.xml";
    public static String convSettingsPath = STORAGE_ROOT + "theme/conversation_settings.xml";
    public static String convListThemeFile = convListSettingsPath;
    public static String convThemeFile = convSettingsPath;
    public static final String CONVERSATION_LIST_THUMB_PATH = STORAGE_ROOT + "theme/convlist_thumb.png";
    public static final String CONVERSATION_THUMB_PATH = STORAGE_ROOT + "theme/conversation_thumb.png";
    public static String convListThumbPath = CONVERSATION_LIST_THUMB_PATH;
    public static String convThumbPath = CONVERSATION_THUMB_PATH;
    public static String convListThumbnail = CONVERSATION_LIST_THUMB_PATH;
    public static String convThumbnail = CONVERSATION_THUMB_PATH;
    // A settings restore writes the backed-up backgrounds back to their own files, in the order
    // CloudBackup uploads them.
    public static String firstRestorePath = CONVLIST_BG_PATH;
    public static String secondRestorePath = BG_PATH;
    public static String thirdRestorePath = CONVLIST_BG_LAND_PATH;
    public static String fourthRestorePath = BG_LAND_PATH;
    // The same four backgrounds as SmsBackupService names them when it downloads a settings backup.
    public static String primarySettingDir = BG_LAND_PATH;
    public static String secondarySettingDir = CONVLIST_BG_LAND_PATH;
    public static String tertiarySettingDir = CONVLIST_BG_PATH;
    public static String quaternarySettingDir = BG_PATH;

    // ---- network types, SIM slots and subscriptions ----
    public static final int NETWORK_TYPE_GSM = 1;
    public static final int NETWORK_TYPE_CDMA = 2;
    public static final int NETWORK_TYPE_HC = 3;
    public static final int NETWORK_TYPE_IM = 4;
    public static final int NETWORK_TYPE_G = NETWORK_TYPE_GSM;
    public static final int NETWORK_TYPE_C = NETWORK_TYPE_CDMA;
    public static final int NETWORK_GSM = NETWORK_TYPE_GSM;
    public static final int NETWORK_CDMA = NETWORK_TYPE_CDMA;
    public static final int NETWORK_INTERNET = NETWORK_TYPE_HC;
    public static final int NETWORK_DEFAULT = NETWORK_TYPE_GSM;
    public static final int NETWORK_ALT = NETWORK_TYPE_CDMA;
    public static final int NETWORK_ALTERNATE = NETWORK_TYPE_CDMA;
    public static final int BOX_TYPE_IM = 100;
    // Slots are numbered from 1, SIM ids, phone ids and subscriptions from 0.
    public static final int SLOT_FIRST = 1;
    public static final int SLOT_SECOND = 2;
    public static final int PRIMARY_SIM = SLOT_FIRST;
    public static final int SECOND_SLOT = SLOT_SECOND;
    public static final int SIM_SLOT_ONE = SLOT_FIRST;
    public static final int SIM_SLOT_TWO = SLOT_SECOND;
    public static int gsmSlot = SLOT_FIRST;
    public static int cdmaSlot = SLOT_SECOND;
    public static final int SIM_ID_FIRST = 0;
    public static final int SIM_ID_SECOND = 1;
    public static final int SIM_ONE = 0;
    public static final int SIM_TWO = 1;
    public static final int SIM_FLAG_A = 0;
    public static final int SIM_FLAG_B = 1;
    public static final int SUB_PRIMARY = 0;
    public static final int SUB_SECONDARY = 1;
    public static final int PHONE_FIRST = 0;
    public static final int PHONE_SECOND = 1;
    public static final String DUAL_SIM_FEATURE_PRIMARY = "android.hardware.telephony.gsm";
    public static final String DUAL_SIM_FEATURE_SECONDARY = "android.hardware.telephony.cdma";
    public static final String ACTION_MMS_PUSH = "android.provider.Telephony.WAP_PUSH_DELIVER";
    public static final String ACTION_WAP_PUSH_FIRST_SIM = "android.provider.Telephony.WAP_PUSH_RECEIVED";

    // ---- lock and security ----
    public static String lockTypeKey = "pref_lock_type";
    public static String defaultLockType = "0";
    public static String securityLevelKey = "pref_security_level";
    public static String defaultSecurityLevel = "0";
    public static String visiblePatternKey = "pref_visible_pattern";
    public static boolean defaultVisiblePattern = true;
    public static String tactileFeedbackKey = "pref_tactile_feedback";
    public static boolean defaultTactileFeedback = true;
    public static String rememberPasswordKey = "pref_remember_password";
    public static final String DEFAULT_LOCK_TYPE = "0";
    public static final boolean DEFAULT_LOCK_VISIBLE_PATTERN = true;
    public static final boolean DEFAULT_LOCK_TACTILE_FEEDBACK = true;

    // ---- keys handed to hcautz's natives (the stand-in uses them as given) ----
    public static final byte[] CRYPT_KEY = "nextsms-crypt-01".getBytes();
    public static final byte[] DECRYPT_KEY = CRYPT_KEY;
    public static byte[] cryptKey = CRYPT_KEY;
    public static final byte[] TOKEN_KEY = "nextsms-token-01".getBytes();
    public static final byte[] CODE_KEY = "nextsms-code-001".getBytes();
    public static final String COMPRESS_KEY = "nextsms-compress";
    public static final String ENCRYPT_KEY = "nextsms-encrypt1";
    public static final String URL_ENCRYPT_KEY = "nextsms-url-key1";
    public static final byte[] CLIENT_ID_KEY = "nextsms-client01".getBytes();
    public static final String SUFFIX = "_nextsms";

    // ---- skins ----
    public static final String DEFAULT_SKIN = "iphone";
    public static final String DEFAULT_SKIN_TYPE = DEFAULT_SKIN;
    public static final String SKIN_ID_DEFAULT = "default";
    public static final String SKIN_ID_BUILTIN = "blue";
    public static final String SKIN_ID_BUILTIN_ALT = "black";
    public static final String SKIN_ID_EXTERNAL = "external";
    public static final String SKIN_TYPE_PACKAGE = "package";
    public static final String SKIN_TYPE_CUSTOM = "custom";
    public static final String PREF_SKIN = "skin_type";
    public static final String KEY_SKIN_PACKAGE = "pref_skin_package_name";
    public static String skinPackageKey = KEY_SKIN_PACKAGE;
    public static final String PREF_SKIN_THEME = "pkey_theme_type";
    // Cached skin values; set to null to have them read again.
    public static Object cachedSkin = null;
    public static Object skinCache = null;
    public static Object settingsCache = null;

    // ---- doodle canvas, filled in by DoodleActivity; until it measures the view, the canvas is the screen ----
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int canvasWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int canvasHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int barHeight = 0;

    public static Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
    public static final String PKG_NAME = "com.velrodex.nextsms";
    public static final String DEFAULT_PRIVACY_PACKAGE = PKG_NAME;

    // ---- defaults of the settings screens ----
    public static final boolean DEFAULT_ALWAYS_BACK_TO_MAIN = false;
    public static final boolean ALWAYS_BACK_DEFAULT = DEFAULT_ALWAYS_BACK_TO_MAIN;
    public static final String DEFAULT_SHOW_CLOSE_DIALOG = "true";
    public static final boolean DEFAULT_USE_PICTURE_EDITOR = true;
    public static final String DEFAULT_SCREEN_DISPLAY_MODE = "0";
    public static final String PREF_SCREEN_DISPLAY_MODE = "pref_screen_display_mode";
    public static final int DEFAULT_NIGHT_BRIGHTNESS = 30;
    public static final boolean DEFAULT_SCHEDULE_AUTO_DELETE = false;
    public static final boolean DEFAULT_SCHEDULE_RUN_NOTIFICATION = true;
    public static final String DEFAULT_NOTIF_ICON = "0";
    public static final boolean DEFAULT_NOTIF_PRIVACY = false;
    public static final boolean DEFAULT_NOTIF_LOCK_SCREEN = true;
    public static final boolean DEFAULT_NOTIF_SCREEN_ON = false;
    public static final boolean DEFAULT_NOTIFICATION_SCREEN_ON = false;
    public static final boolean DEFAULT_BLINK_LED = true;
    public static final boolean DEFAULT_CUSTOM_LED = false;
    public static final int DEFAULT_CUSTOM_LED_COLOR = 0xFF00FF00;
    public static final boolean DEFAULT_NOTIF_REPEAT = false;
    public static final boolean DEFAULT_NOTIF_REPEAT_SCREEN_ON = false;
    // Patterns are comma separated millisecond lengths: on, off, on, ...
    public static final String DEFAULT_FLASHLED_PATTERN = "1000,1000";
    public static final String DEFAULT_VIBRATE_PATTERN = "0,1200";
    public static final String DEFAULT_CUSTOM_LED_PATTERN = DEFAULT_FLASHLED_PATTERN;
    public static final String DEFAULT_CUSTOM_VIBRATE_PATTERN = DEFAULT_VIBRATE_PATTERN;
    public static final String defaultVibratePattern = DEFAULT_VIBRATE_PATTERN;
    public static final boolean defaultEnabled = true;
    public static final boolean DEFAULT_PRIVACY_ENABLE = true;
    public static final boolean DEFAULT_HIDDEN_CONTENT = true;
    public static final boolean DEFAULT_POPUP_ENABLE = false;
    public static final boolean DEFAULT_MMS_AUTO_RETRIEVAL = true;
    public static final boolean DEFAULT_AUTO_BACKUP = false;
    public static final boolean DEFAULT_AUTO_MOVE = true;
    public static final boolean DEFAULT_SHOW_MOVE_TOAST = true;
    public static final boolean SELF_CHECK_DEFAULT = true;
    public static final boolean HCMMS_AUTO_DOWNLOAD_DEFAULT = true;
    public static final boolean DEFAULT_HCMMS_AUTO_CONVERT = false;
    public static final boolean DEFAULT_AUTO_CONVERT_MMS = true;
    public static final boolean DEFAULT_USE_ANDROID_TTS = false;
    public static final boolean DEFAULT_USE_CHINESE_SPEECH = false;
    public static final String DEFAULT_CHINESE_ASR_RATE = "16000";
    public static final String DEFAULT_CHINESE_TTS_ROLE = "0";
    public static final String DEFAULT_CHINESE_TTS_SPEED = "50";
    public static final String DEFAULT_CHINESE_TTS_VOLUME = "50";
    public static final boolean DEFAULT_CHINESE_TTS_MUSIC = false;
    public static final boolean EDITOR_INITIAL_LINES_DEFAULT = false;
    public static final boolean DEFAULT_SOCIAL_SHOW_CONTACT = true;
    public static final boolean DEFAULT_FAST_POPUP = false;
    public static final boolean DEFAULT_POPUP_SCREEN_ON = true;
    public static final boolean DEFAULT_SCREEN_ON = DEFAULT_POPUP_SCREEN_ON;
    public static final boolean DEFAULT_DIM_SCREEN = true;
    public static final boolean DEFAULT_PRIVACY = false;
    public static final boolean DEFAULT_MARK_READ = false;
    public static final boolean MARK_READ_DEFAULT = DEFAULT_MARK_READ;
    public static final boolean DEFAULT_SHOW_ON_KEYGUARD = true;
    public static final boolean DEFAULT_QUICK_REPLY_KB = false;
    public static final boolean DEFAULT_POPUP_AUTOLINK = true;
    public static final boolean DEFAULT_POPUP_BACKKEY = true;
    public static final boolean DEFAULT_CONFIRM_DELETION = true;
    public static final boolean DEFAULT_DELETION_DETAIL = false;
    public static final boolean DEFAULT_DISABLE_KEYGUARD = false;
    public static final boolean DEFAULT_OVER_LOCK_FIX = false;
    public static final boolean DEFAULT_POPUP_OVER_LOCK_FIX = DEFAULT_OVER_LOCK_FIX;
    public static final boolean DEFAULT_POPUP_ENABLED = true;
    public static final boolean DEFAULT_AUTOCAP = true;
    public static final boolean DEFAULT_AUTOTEXT = false;
    public static final boolean MMS_SUBJECT_ENCODING_DEFAULT = false;
    public static final boolean MMS_ENABLE_DATA_TEMP_DEFAULT = false;
    public static final boolean DEFAULT_ANIMATION_BETWEEN_WINDOWS = true;
    public static final boolean DEFAULT_COLORFUL_AVATAR = true;
    public static final boolean DEFAULT_WIDGET_SHOW_ZERO = false;
    public static final boolean DEFAULT_WIDGET_SHOW_NAME = true;
    public static final boolean DEFAULT_WIDGET_AUTO_LOCK = false;
    public static final boolean DEFAULT_SHOW_BLOCK = false;
    public static final String DEFAULT_HCTALK_MODE = "enable";
    public static final String MODE_TIME_RANGE = "time";
    public static final String SCHEDULE_ENABLED = DEFAULT_HCTALK_MODE;
    public static final String SCHEDULE_DISABLED = "disable";
    public static final String SCHEDULE_BY_TIME = MODE_TIME_RANGE;
    public static final boolean DEFAULT_QUICK_COMPOSE_ENABLED = false;
    public static final boolean DEFAULT_QUICK_COMPOSE_CAMERA = false;
    public static final boolean DEFAULT_QUICK_COMPOSE_NOTIFICATION = false;
    public static final String DEFAULT_QUICK_COMPOSE_NOTIF_ICON = "0";
    public static final boolean BUBBLE_SHOW_NAME_DEFAULT = false;
    public static final boolean DEFAULT_FILTER_TAG_AS_READ = false;
    public static final boolean DEFAULT_FILTER_UNKNOWN = false;
    public static final String DEFAULT_FILTER_KEYWORD = "";
    public static final String DEFAULT_FILTER_PREFIX = "";
    public static final int DEFAULT_SEND_MODE = 0;
    public static final int DEFAULT_CONV_LIST_BKG_COLOR = 0xFFFFFFFF;
    // Divider colour 0 (transparent) means "no own colour": the themed divider is drawn.
    public static final int DIVIDER_NONE = 0;
    public static final int DEFAULT_DIVIDER_COLOR = DIVIDER_NONE;
    public static int defaultDividerColor = DIVIDER_NONE;
    public static final String SMILEY_TYPE_CUSTOM = "custom";
    public static final String CONTACTS_MODE_BASIC = "basic";
    // A font setting is "package,font,style,size" (stored through SenderUtils.decodeString); the
    // default is the system font at 18.
    public static final String DEFAULT_FONT = "default,default,normal,18";
    public static final String MODEL_DESIRE = "HTC Desire";
    public static final String MODEL_EVO = "PC36100";
    public static final String MODEL_EVO_VARIANT = "ADR6300";
    public static final String MODEL_EVO_LIKE = "HTC Glacier";
    public static final String MODEL_EVO_LIKE_ALT = "HTC Vision";
    public static final String MODEL_SIDEKICK_4G = "SGH-T839";
    public static final String MODEL_NO_LED_COLOR = "Nexus One";
    public static final String MODEL_NO_LED_COLOR_ALT = "Nexus S";
    public static final String MODEL_NO_TRACKBALL = "Galaxy Nexus";
    public static final String directLedModel = "MB860";
    public static final String rootLedModelFirst = "MB525";
    public static final String rootLedModelSecond = "MB526";
    public static final String rootLedModelThird = "ME525";
    public static final String rootLedModelFourth = "ME525+";
    public static final String rootLedModelFifth = "MB855";
    public static final String ledGroupCModel = "GT-I9100";
    public static final String LANGUAGE_KO = "ko";
    public static final String JAPANESE = "ja";
    public static final String SPECIAL_LANGUAGE = "zh";
    public static final String AUG = "aug";
    public static final String SMILEY_VARIANT_FIX = "emoji";
    // Operator codes (MCC+MNC) that the compose and popup screens treat specially.
    public static final String KOREAN_CODE_1 = "45005";
    public static final String KOREAN_CODE_2 = "45008";
    public static final String KOREAN_CARRIER_PRIMARY = KOREAN_CODE_1;
    public static final String KOREAN_CARRIER_SECONDARY = KOREAN_CODE_2;
    public static final String OPERATOR_CODE_A = "46003";
    public static final String OPERATOR_CODE_B = "46011";
    public static final String FORCE_SEND_FEATURE = "android.hardware.telephony";
    // The screens that start the recognizer name its target field under these; RecgReceiver reads
    // it back as EXTRA_RECOGNIZE_TYPE, so all of them are the one extra.
    public static final String RECOGNIZE_TARGET_KEY = "recognize_type";
    public static final String RECOGNIZER_REQUEST_KEY = "recognize_type";
    public static final String KEY_RECOGNIZE_SOURCE = "recognize_type";
    public static final String EXTRA_RECOGNIZE_TYPE = "recognize_type";

    // ---- conversation-list look: one key per setting, whichever screen writes it ----
    public static final String CONTACT_FONT_COLOR_KEY = "contact_font_color";
    public static final String SUBJECT_FONT_COLOR_KEY = "text_font_color";
    public static final String DATE_FONT_COLOR_KEY = "date_font_color";
    public static final String PREF_DIVIDER_COLOR = "divider_color";
    public static final String PREF_CONV_LIST_CONTACT_COLOR = CONTACT_FONT_COLOR_KEY;
    public static final String PREF_CONVLIST_CONTACT_FONT_COLOR = CONTACT_FONT_COLOR_KEY;
    public static final String convListContactColorKey = CONTACT_FONT_COLOR_KEY;
    public static final String PREF_CONV_LIST_SUBJECT_COLOR = SUBJECT_FONT_COLOR_KEY;
    public static final String PREF_CONVLIST_SUBJECT_FONT_COLOR = SUBJECT_FONT_COLOR_KEY;
    public static final String convListSubjectColorKey = SUBJECT_FONT_COLOR_KEY;
    public static final String PREF_CONV_LIST_DATE_COLOR = DATE_FONT_COLOR_KEY;
    public static final String PREF_CONVLIST_DATE_FONT_COLOR = DATE_FONT_COLOR_KEY;
    public static final String convListDateColorKey = DATE_FONT_COLOR_KEY;
    public static final String PREF_CONV_LIST_DIVIDER_COLOR = PREF_DIVIDER_COLOR;
    public static final String PREF_CONVLIST_DIVIDER_COLOR = PREF_DIVIDER_COLOR;
    public static final String PREF_CONV_LIST_BKG_COLOR = "conv_list_bkg_color";
    public static final String convListBackgroundColorKey = PREF_CONV_LIST_BKG_COLOR;
    public static final String PREF_UNREAD_INDICATOR_COLOR = "unread_indicator_color";
    public static final String convListUnreadColorKey = PREF_UNREAD_INDICATOR_COLOR;
    public static final String PREF_CONVLIST_USE_PICTURE = "conv_use_pic";
    public static final String PREF_CONV_LIST_BKG_IMAGE = PREF_CONVLIST_USE_PICTURE;
    public static final String convListUsePicKey = PREF_CONVLIST_USE_PICTURE;
    public static final String PREF_COMPOSE_BKG_IMAGE = "pref_key_usepic";
    public static final String POPUP_BG_IMAGE_KEY = "pref_key_popup_usepic";

    // ---- message filter: the settings screen and the receiver share these keys. The status is
    // "disable", "blacklist" (filter items block) or "notionly" (filtered messages also marked
    // read when "tag as read" is on). ----
    public static final String PREF_FILTER_STATUS = "pref_filter_status";
    public static final String PREF_FILTER_MODE = PREF_FILTER_STATUS;
    public static final String FILTER_MODE_NONE = "disable";
    public static final String DEFAULT_FILTER_STATUS = FILTER_MODE_NONE;
    public static final String PREF_FILTER_TAG_AS_READ = "pref_filter_tag_as_read";
    public static final String PREF_CONTACT_CHECK = PREF_FILTER_TAG_AS_READ;
    public static final boolean DEFAULT_CONTACT_CHECK = DEFAULT_FILTER_TAG_AS_READ;
    public static final String PREF_FILTER_UNKNOWN = "pref_filter_unknown";
    public static final String PREF_UNKNOWN_BLOCK = PREF_FILTER_UNKNOWN;
    public static final boolean DEFAULT_UNKNOWN_BLOCK = DEFAULT_FILTER_UNKNOWN;
    public static final String PREF_FILTER_KEYWORD = "pref_filter_keyword";
    public static final String KEYWORD_FILTER_PREF = PREF_FILTER_KEYWORD;
    public static final String KEYWORD_FILTER_DEFAULT = DEFAULT_FILTER_KEYWORD;
    public static final String PREF_FILTER_PREFIX = "pref_filter_prefix";
    public static final String prefConvListCounter = "pref_show_threadmessages_counter";
    public static final String prefPopupSkinBg = "pref_popupbkg_mode";
    public static final String prefConvListSkinKey = "pref_convlistbkg_skin";
    public static final String prefConvSkinKey = "pref_composebkg_skin";
    // Style name of the conversation list screen, handed to SenderUtils.setStyle/applyStyle.
    public static final String convListStyle = "conversation_list";

    // ---- account: one stored login name and one stored mac (the credential hcautz hands out
    // at login). Every user/password pair that callers send to the server reads these two. ----
    static final String ACCOUNT_KEY = "account";
    static final String MAC_KEY = "mac";

    public static String getAccount(Context context) {
        return prefs(context).getString(ACCOUNT_KEY, "");
    }

    public static void setAccount(Context context, String value) {
        prefs(context).edit().putString(ACCOUNT_KEY, value).apply();
    }

    public static void saveLoginName(Context context, String value) {
        setAccount(context, value);
    }

    public static void saveAccountInfo(Context context, String value) {
        setAccount(context, value);
    }

    public static String getAccountName(Context context) { return getAccount(context); }
    public static String getAccountId(Context context) { return getAccount(context); }
    public static String getAccountUser(Context context) { return getAccount(context); }
    public static String getAccountUsername(Context context) { return getAccount(context); }
    public static String getUserName(Context context) { return getAccount(context); }
    public static String getUsername(Context context) { return getAccount(context); }
    public static String getUser(Context context) { return getAccount(context); }
    public static String getLoginName(Context context) { return getAccount(context); }
    public static String getLoginUser(Context context) { return getAccount(context); }
    public static String getLoginUserName(Context context) { return getAccount(context); }
    public static String getAuthUser(Context context) { return getAccount(context); }
    public static String getAuthName(Context context) { return getAccount(context); }
    public static String getHttpUser(Context context) { return getAccount(context); }
    public static String getServerUser(Context context) { return getAccount(context); }
    public static String getAppKey(Context context) { return getAccount(context); }
    public static String getImAccount(Context context) { return getAccount(context); }

    public static String getSavedMac(Context context) {
        return prefs(context).getString(MAC_KEY, "");
    }

    public static void setMac(Context context, String value) {
        prefs(context).edit().putString(MAC_KEY, value).apply();
    }

    public static void saveMac(Context context, String value) {
        setMac(context, value);
    }

    public static String getPassword(Context context) { return getSavedMac(context); }
    public static String getAccountPassword(Context context) { return getSavedMac(context); }
    public static String getAccountToken(Context context) { return getSavedMac(context); }
    public static String getUserPassword(Context context) { return getSavedMac(context); }
    public static String getToken(Context context) { return getSavedMac(context); }
    public static String getLoginToken(Context context) { return getSavedMac(context); }
    public static String getLoginPassword(Context context) { return getSavedMac(context); }
    public static String getAuthToken(Context context) { return getSavedMac(context); }
    public static String getAuthPassword(Context context) { return getSavedMac(context); }
    public static String getHttpPassword(Context context) { return getSavedMac(context); }
    public static String getServerPassword(Context context) { return getSavedMac(context); }
    public static String getAppSecret(Context context) { return getSavedMac(context); }
    public static String getSignKey(Context context) { return getSavedMac(context); }

    // The XMPP resource this client logs in with.
    public static String getLoginResource() {
        return "nextsms";
    }

    public static String getLocalAddress() {
        return getLoginResource();
    }

    // ---- app lock (SendPrivacy.DEFAULT) and privacy-box lock (SendPrivacy.PRIV) ----
    // Lock types: 0 none, 1 pattern, 2 numeric pin, 3 (privacy box only) notice without lock.
    static final String PRIV_LOCK_TYPE_KEY = "priv_lock_type";
    static final String PRIV_VISIBLE_PATTERN_KEY = "priv_lock_visible_pattern";
    static final String PRIV_TACTILE_KEY = "priv_lock_tactile_feedback";

    static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static int getLockType(Context context) {
        return parseInt(prefs(context).getString(lockTypeKey, defaultLockType), 0);
    }

    public static void setLockType(Context context, String value) {
        prefs(context).edit().putString(lockTypeKey, value).apply();
    }

    public static void saveLockType(Context context, String value) {
        setLockType(context, value);
    }

    public static String getLockTypeSummary(Context context) {
        switch (getLockType(context)) {
        case 1:
            return context.getString(R.string.lock_pattern_type);
        case 2:
            return context.getString(R.string.lock_numpin_type);
        default:
            return context.getString(R.string.lock_none_type);
        }
    }

    public static int getPrivacyLockType(Context context) {
        return parseInt(privacyPrefs(context).getString(PRIV_LOCK_TYPE_KEY, DEFAULT_LOCK_TYPE), 0);
    }

    public static void setPrivacyLockType(Context context, String value) {
        privacyPrefs(context).edit().putString(PRIV_LOCK_TYPE_KEY, value).apply();
    }

    public static int getNotificationLockType(Context context) {
        return getPrivacyLockType(context);
    }

    public static int getAppLockMode(Context context) {
        return getLockType(context);
    }

    public static void setSecurityLockEnabled(Context context, String value) {
        prefs(context).edit().putString("security_lock_enabled", value).apply();
    }

    public static boolean isLockEnabled(Context context) {
        return "1".equals(prefs(context).getString("security_lock_enabled", "0"));
    }

    public static void setPrivacyLockEnabled(Context context, String value) {
        prefs(context).edit().putString("privacy_lock_enabled", value).apply();
    }

    public static boolean isPrivacyLockEnabled(Context context) {
        return "1".equals(prefs(context).getString("privacy_lock_enabled", "0"));
    }

    public static boolean isLockEnabled(Context context, SendPrivacy mode) {
        return mode == SendPrivacy.PRIV ? isPrivacyLockEnabled(context) : isLockEnabled(context);
    }

    // True when the lock of this mode is a pattern lock.
    public static boolean checkLockMode(Context context, SendPrivacy mode) {
        return (mode == SendPrivacy.PRIV ? getPrivacyLockType(context) : getLockType(context)) == 1;
    }

    public static boolean isLocked(Context context) {
        return getLockType(context) != 0 && isLockEnabled(context);
    }

    public static boolean isLockFeatureOn(Context context) {
        return getLockType(context) != 0;
    }

    public static boolean isPrivacyLockSet(Context context) {
        return prefs(context).getBoolean("privacy_lock_set", false);
    }

    public static void setPrivacyLockSet(Context context, boolean value) {
        prefs(context).edit().putBoolean("privacy_lock_set", value).apply();
    }

    // "Visible pattern": whether the drawn pattern stays shown.
    public static boolean isPatternFlagSet(Context context, SendPrivacy mode) {
        return mode == SendPrivacy.PRIV
                ? privacyPrefs(context).getBoolean(PRIV_VISIBLE_PATTERN_KEY, DEFAULT_LOCK_VISIBLE_PATTERN)
                : prefs(context).getBoolean(visiblePatternKey, defaultVisiblePattern);
    }

    public static void setPatternFlag(Context context, boolean value, SendPrivacy mode) {
        (mode == SendPrivacy.PRIV ? privacyPrefs(context) : prefs(context)).edit()
                .putBoolean(mode == SendPrivacy.PRIV ? PRIV_VISIBLE_PATTERN_KEY : visiblePatternKey, value).apply();
    }

    public static boolean isKeyVibrateEnabled(Context context, SendPrivacy mode) {
        return mode == SendPrivacy.PRIV
                ? privacyPrefs(context).getBoolean(PRIV_TACTILE_KEY, DEFAULT_LOCK_TACTILE_FEEDBACK)
                : prefs(context).getBoolean(tactileFeedbackKey, defaultTactileFeedback);
    }

    public static void setTactileFeedbackEnabled(Context context, boolean value, SendPrivacy mode) {
        (mode == SendPrivacy.PRIV ? privacyPrefs(context) : prefs(context)).edit()
                .putBoolean(mode == SendPrivacy.PRIV ? PRIV_TACTILE_KEY : tactileFeedbackKey, value).apply();
    }

    public static void setPin(Context context, String value) {
        prefs(context).edit().putString("pin", value).apply();
    }

    public static void setPrivacyPin(Context context, String value) {
        prefs(context).edit().putString("privacy_pin", value).apply();
    }

    public static boolean checkPin(Context context, String entry, SendPrivacy mode) {
        String stored = prefs(context).getString(mode == SendPrivacy.PRIV ? "privacy_pin" : "pin", "");
        return stored.length() > 0 && stored.equals(entry);
    }

    public static void clearPinCode(Context context) {
        prefs(context).edit().remove("pin").apply();
    }

    public static void clearLockSettings(Context context) {
        prefs(context).edit().remove("pin").putString("security_lock_enabled", "0").apply();
    }

    public static boolean isClearLockEnabled(Context context) {
        return getLockType(context) != 0;
    }

    public static long getLockoutDeadline(Context context) {
        return prefs(context).getLong("lockout_deadline", 0L);
    }

    public static void setLockoutDeadline(Context context, long value) {
        prefs(context).edit().putLong("lockout_deadline", value).apply();
    }

    // The blacklist password as PasswordDialog saves it, encoded by SenderUtils.encodePassword.
    public static String getStoredPassword(Context context) {
        return prefs(context).getString("hc_password", "");
    }

    public static void clearPassword(Context context) {
        prefs(context).edit().remove("hc_password").apply();
    }

    public static boolean isPasswordSet(Context context) {
        return getStoredPassword(context).length() > 0;
    }

    public static boolean isPasswordEnabled(Context context) {
        return isPasswordSet(context);
    }

    public static boolean isAuthRequired(Context context) {
        return isPasswordSet(context);
    }

    // Set when the user chose to remember the account password in PasswordVerifyDialog.
    public static boolean isPasswordVerified(Context context) {
        return prefs(context).getBoolean(rememberPasswordKey, false);
    }

    public static void setRememberPassword(Context context, boolean value) {
        prefs(context).edit().putBoolean(rememberPasswordKey, value).apply();
    }

    public static void setSendPrivacy(Context context, SendPrivacy value) {
        prefs(context).edit().putString("send_privacy", value.name()).apply();
    }

    // Key for the privacy box's per-account files: the account, or "default" before login.
    public static String getPrivacyKeySuffix(Context context) {
        String account = getAccount(context);
        return account.length() == 0 ? "default" : account;
    }

    public static String getPrivacyKey(Context context) {
        return getPrivacyKeySuffix(context);
    }

    public static String getPrefsNameSuffix(Context context) {
        return getPrivacyKeySuffix(context);
    }

    public static String getDbSuffix(Context context) {
        return getPrivacyKeySuffix(context);
    }

    // ---- per-conversation bubble colours, with the bubble style's colour as default ----
    public static int getRecStartColor(Context context, String suffix, int def) {
        return prefs(context).getInt(keyFor(context, "pkey_rec_start_color", suffix), def);
    }

    public static int getRecEndColor(Context context, String suffix, int def) {
        return prefs(context).getInt(keyFor(context, "pkey_rec_end_color", suffix), def);
    }

    public static int getSendStartColor(Context context, String suffix, int def) {
        return prefs(context).getInt(keyFor(context, "pkey_send_start_color", suffix), def);
    }

    public static int getSendEndColor(Context context, String suffix, int def) {
        return prefs(context).getInt(keyFor(context, "pkey_send_end_color", suffix), def);
    }

    public static int getRecFontColor(Context context, String suffix, int def) {
        return prefs(context).getInt(keyFor(context, "pkey_rec_font_color", suffix), def);
    }

    public static int getSendFontColor(Context context, String suffix, int def) {
        return prefs(context).getInt(keyFor(context, "pkey_send_font_color", suffix), def);
    }

    public static int getRecStartColorFor(Context context, String suffix, int def) { return getRecStartColor(context, suffix, def); }
    public static int getRecEndColorFor(Context context, String suffix, int def) { return getRecEndColor(context, suffix, def); }
    public static int getSendStartColorFor(Context context, String suffix, int def) { return getSendStartColor(context, suffix, def); }
    public static int getSendEndColorFor(Context context, String suffix, int def) { return getSendEndColor(context, suffix, def); }
    public static int getRecFontColorFor(Context context, String suffix, int def) { return getRecFontColor(context, suffix, def); }
    public static int getSendFontColorFor(Context context, String suffix, int def) { return getSendFontColor(context, suffix, def); }

    // A bubble colour is solid when it is opaque.
    public static boolean isOwnSolidColor(int color) {
        return Color.alpha(color) == 0xFF;
    }

    public static boolean isOtherSolidColor(int color) {
        return Color.alpha(color) == 0xFF;
    }

    public static Boolean getFontFlag(Context context, String suffix) {
        return Boolean.valueOf(prefs(context).getBoolean(keyFor(context, FONT_FLAG_KEY, suffix), false));
    }

    public static Boolean isLiteSpace(Context context, String suffix) {
        return Boolean.valueOf(prefs(context).getBoolean(keyFor(context, "lite_space", suffix), false));
    }

    public static Boolean isMessageCounterEnabled(Context context, String suffix) {
        return Boolean.valueOf(prefs(context).getBoolean(keyFor(context, MESSAGE_COUNTER_ENABLED_KEY, suffix), true));
    }

    public static Boolean isThreadCountVisible(Context context) {
        return Boolean.valueOf(prefs(context).getBoolean(prefConvListCounter, true));
    }

    public static Boolean showHiddenThreads(Context context) {
        return Boolean.valueOf(prefs(context).getBoolean("pref_show_hidden_threads", false));
    }

    public static Boolean hasSignature(Context context, String address) {
        return Boolean.valueOf(prefs(context).getBoolean(keyFor(context, PREF_ENABLE_SIGNATURE, address), false));
    }

    // ---- animations ----
    static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(300);
        return animation;
    }

    static Animation slideVertical(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(250);
        return animation;
    }

    public static Animation slideInLeftAnim() { return slide(-1f, 0f); }
    public static Animation slideInRightAnim() { return slide(1f, 0f); }
    public static Animation slideOutLeftAnim() { return slide(0f, -1f); }
    public static Animation slideOutRightAnim() { return slide(0f, 1f); }
    public static Animation createSlideInNext() { return slideInRightAnim(); }
    public static Animation createSlideInPrev() { return slideInLeftAnim(); }
    public static Animation createSlideOutNext() { return slideOutLeftAnim(); }
    public static Animation createSlideOutPrev() { return slideOutRightAnim(); }
    public static Animation getAnimIn() { return slideInRightAnim(); }
    public static Animation getAnimOut() { return slideOutLeftAnim(); }
    public static Animation getAnimInReverse() { return slideInLeftAnim(); }
    public static Animation getAnimOutReverse() { return slideOutRightAnim(); }
    public static Animation editorShowAnim() { return slideVertical(1f, 0f); }
    public static Animation editorHideAnim() { return slideVertical(0f, 1f); }

    // ---- network type <-> SIM columns. Columns count SIMs from 0, network types are
    // NETWORK_TYPE_GSM (first SIM) and NETWORK_TYPE_CDMA (second SIM). ----
    static int indexToNetworkType(int index) {
        return index == 1 ? NETWORK_TYPE_CDMA : NETWORK_TYPE_GSM;
    }

    static int networkTypeToIndex(int networkType) {
        return networkType == NETWORK_TYPE_CDMA ? 1 : 0;
    }

    public static int bandToNetworkType(int value) { return indexToNetworkType(value); }
    public static int modeToNetworkType(int value) { return indexToNetworkType(value); }
    public static int modeQToNetworkType(int value) { return indexToNetworkType(value); }
    public static int altModeToNetworkType(int value) { return indexToNetworkType(value); }
    public static int dualSimToNetworkType(int value) { return indexToNetworkType(value); }
    public static int mapSimIndex(int value) { return indexToNetworkType(value); }
    public static int mapSimType1(int value) { return indexToNetworkType(value); }
    public static int mapSimType2(int value) { return indexToNetworkType(value); }
    public static int mapSimType3(int value) { return indexToNetworkType(value); }
    public static int mapSimType4(int value) { return indexToNetworkType(value); }
    public static int mapSimType5(int value) { return indexToNetworkType(value); }
    public static int simToNetwork(int value) { return indexToNetworkType(value); }
    public static int phoneToNetwork(int value) { return indexToNetworkType(value); }
    public static int subscriptionToNetwork(int value) { return indexToNetworkType(value); }

    public static String networkTypeToBand(int networkType) { return String.valueOf(networkTypeToIndex(networkType)); }
    public static String networkTypeToMode(int networkType) { return String.valueOf(networkTypeToIndex(networkType)); }
    public static String networkTypeToAltMode(int networkType) { return String.valueOf(networkTypeToIndex(networkType)); }
    public static String networkTypeToDualSim(int networkType) { return String.valueOf(networkTypeToIndex(networkType)); }
    public static int networkToSim(int networkType) { return networkTypeToIndex(networkType); }
    public static int networkToPhone(int networkType) { return networkTypeToIndex(networkType); }
    public static int networkToPhoneColumn(int networkType) { return networkTypeToIndex(networkType); }
    public static int networkToSubscription(int networkType) { return networkTypeToIndex(networkType); }

    // "1" marks a message of the CDMA network.
    public static String toCdmaFormat(int networkType) {
        return networkType == NETWORK_TYPE_CDMA ? "1" : "0";
    }

    // Slot numbers (SLOT_FIRST, SLOT_SECOND) to the 0-based value of a SIM column.
    static int slotToIndex(int slot) {
        return slot == SLOT_SECOND ? 1 : 0;
    }

    public static String mapSlotA(int slot) { return String.valueOf(slotToIndex(slot)); }
    public static String mapSlotB(int slot) { return String.valueOf(slotToIndex(slot)); }
    public static String mapSlotC(int slot) { return String.valueOf(slotToIndex(slot)); }
    public static String mapSlotD(int slot) { return String.valueOf(slotToIndex(slot)); }

    // 0-based SIM ids, phone ids and subscriptions to slot numbers.
    static int indexToSlot(int index) {
        return index == 1 ? SLOT_SECOND : SLOT_FIRST;
    }

    public static int phoneIdToSlot(int id) { return indexToSlot(id); }
    public static int subIdToSlot(int id) { return indexToSlot(id); }
    public static int legacySubIdToSlot(int id) { return indexToSlot(id); }
    public static int simIdToSlot(int id) { return indexToSlot(id); }
    public static int slotToSubId(int slot) { return slotToIndex(slot); }
    public static int simIdToSubId(int simId) { return simId == 1 ? 1 : 0; }
    public static int mappedSimIdToSubId(int simId) { return simId == 1 ? 1 : 0; }
    public static String subIdToSimId(int subId) { return String.valueOf(subId == 1 ? 1 : 0); }
    public static String subIdToMappedSimId(int subId) { return String.valueOf(subId == 1 ? 1 : 0); }

    public static int toSubscriptionIndex(int subId) {
        return subId > 0 ? subId - 1 : 0;
    }

    // SIM values handed to the sender: the caller names the SIM in the numbering its sender uses.
    public static int dualSimCardValue(int sim) { return sim; }
    public static int slotSimValue(int sim) { return sim; }
    public static int oneBasedSimValue(int sim) { return sim; }
    public static int zeroBasedSimValue(int sim) { return sim - 1; }

    // ---- icons ----
    static final int[] NOTIFICATION_ICONS = { R.drawable.stat_notify_sms, R.drawable.stat_notify_sms_1,
            R.drawable.stat_notify_sms_2, R.drawable.stat_notify_sms_3 };
    static final int[] STYLE_ICONS = { R.drawable.ic_style_iphone, R.drawable.ic_style_android,
            R.drawable.ic_style_velrodex };
    public static String[] progressIconLabels = { "1", "2", "3" };
    public static int[] progressIconValues = { R.drawable.progress_icon_1, R.drawable.progress_icon_2,
            R.drawable.progress_icon_3 };

    public static int getIconResIdByIndex(int index) {
        return NOTIFICATION_ICONS[index >= 0 && index < NOTIFICATION_ICONS.length ? index : 0];
    }

    public static int getIconResId(String value) {
        return getIconResIdByIndex(parseInt(value, 0));
    }

    public static int getStyleIconResId(String value) {
        int index = parseInt(value, 0);
        return STYLE_ICONS[index >= 0 && index < STYLE_ICONS.length ? index : 0];
    }

    public static int getStatusIconRes(int index) {
        return progressIconValues[index >= 0 && index < progressIconValues.length ? index : 0];
    }

    public static String getIconValue(Context context, String suffix) {
        return getNotificationIcon(context, suffix);
    }

    public static int getIconIndex(Context context, String suffix) {
        return parseInt(getIconValue(context, suffix), 0);
    }

    public static String getStyleIconValue(Context context) {
        return prefs(context).getString(PREF_SKIN_THEME, "0");
    }

    public static String getNotificationIcon(Context context, String suffix) {
        return privacyPrefs(context).getString(keyFor(KEY_NOTIFICATION_ICON, suffix), DEFAULT_NOTIF_ICON);
    }

    public static String getQuickComposeNotifIcon(Context context) {
        return prefs(context).getString(KEY_QUICK_COMPOSE_NOTIF_ICON, DEFAULT_QUICK_COMPOSE_NOTIF_ICON);
    }

    // ---- times: "hour:minute" texts and hour/minute pairs ----
    static Calendar calendarAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    static Calendar parseTime(String time) {
        String[] parts = time.split(":");
        return calendarAt(parseInt(parts[0], 0), parts.length > 1 ? parseInt(parts[1], 0) : 0);
    }

    static String formatTime(int hour, int minute) {
        return String.format(java.util.Locale.US, "%02d:%02d", hour, minute);
    }

    public static String getMode(Context context) {
        return prefs(context).getString(KEY_HCTALK_MODE, DEFAULT_HCTALK_MODE);
    }

    public static void setMode(Context context, String value) {
        prefs(context).edit().putString(KEY_HCTALK_MODE, value).apply();
    }

    public static String getScheduleMode(Context context) {
        return getMode(context);
    }

    public static String getStartTime(Context context) {
        return prefs(context).getString("hctalk_start_time", "22:00");
    }

    public static String getEndTime(Context context) {
        return prefs(context).getString("hctalk_end_time", "07:00");
    }

    public static void setStartTime(Context context, int hour, int minute) {
        prefs(context).edit().putString("hctalk_start_time", formatTime(hour, minute)).apply();
    }

    public static void setEndTime(Context context, int hour, int minute) {
        prefs(context).edit().putString("hctalk_end_time", formatTime(hour, minute)).apply();
    }

    public static Calendar getStartCalendar(Context context) { return parseTime(getStartTime(context)); }
    public static Calendar getEndCalendar(Context context) { return parseTime(getEndTime(context)); }
    public static Calendar getScheduleFrom(Context context) { return getStartCalendar(context); }
    public static Calendar getScheduleTo(Context context) { return getEndCalendar(context); }

    public static int getNightStartHour(Context context) { return prefs(context).getInt("night_start_hour", 22); }
    public static int getNightStartMinute(Context context) { return prefs(context).getInt("night_start_minute", 0); }
    public static int getNightEndHour(Context context) { return prefs(context).getInt("night_end_hour", 7); }
    public static int getNightEndMinute(Context context) { return prefs(context).getInt("night_end_minute", 0); }
    public static void setNightStartHour(Context context, int value) { prefs(context).edit().putInt("night_start_hour", value).apply(); }
    public static void setNightStartMinute(Context context, int value) { prefs(context).edit().putInt("night_start_minute", value).apply(); }
    public static void setNightEndHour(Context context, int value) { prefs(context).edit().putInt("night_end_hour", value).apply(); }
    public static void setNightEndMinute(Context context, int value) { prefs(context).edit().putInt("night_end_minute", value).apply(); }

    public static String getNightStartTimeSummary(Context context) {
        return formatTime(getNightStartHour(context), getNightStartMinute(context));
    }

    public static String getNightEndTimeSummary(Context context) {
        return formatTime(getNightEndHour(context), getNightEndMinute(context));
    }

    // Privacy auto backup time: one stored hour and minute.
    public static Integer getAutoBackupHour(Context context) {
        return Integer.valueOf(prefs(context).getInt("auto_backup_hour", 3));
    }

    public static Integer getAutoBackupMinute(Context context) {
        return Integer.valueOf(prefs(context).getInt("auto_backup_minute", 0));
    }

    public static void setAutoBackupHour(Context context, Integer value) {
        prefs(context).edit().putInt("auto_backup_hour", value.intValue()).apply();
    }

    public static void setAutoBackupMinute(Context context, Integer value) {
        prefs(context).edit().putInt("auto_backup_minute", value.intValue()).apply();
    }

    public static void setBackupHour(Context context, int value) { setAutoBackupHour(context, Integer.valueOf(value)); }
    public static void setBackupMinute(Context context, int value) { setAutoBackupMinute(context, Integer.valueOf(value)); }
    public static int getBackupHour(Context context) { return getAutoBackupHour(context); }
    public static int getBackupMinute(Context context) { return getAutoBackupMinute(context); }

    public static String getBackupTimeSummary(Context context) {
        return formatTime(getAutoBackupHour(context).intValue(), getAutoBackupMinute(context).intValue());
    }

    // ---- one-shot flags kept in memory ----
    static boolean convListStyleChanged = false;
    static boolean avatarChanged = false;

    public static void setConvListStyleChanged(boolean value) {
        convListStyleChanged = value;
    }

    // True once after the list style was changed; the list then rebuilds its adapter.
    public static boolean shouldResetAdapter() {
        boolean changed = convListStyleChanged;
        convListStyleChanged = false;
        return changed;
    }

    public static void setAvatarChanged(boolean value) {
        avatarChanged = value;
    }

    public static boolean hasPendingPrivacyEntry(Context context) {
        return prefs(context).getBoolean("pending_privacy_entry", false);
    }

    public static void clearPendingPrivacyEntry(Context context) {
        prefs(context).edit().remove("pending_privacy_entry").apply();
    }

    // The release note shows once per app version: the notice screen passes markShown when it
    // shows the note, while a plain check (markShown false) leaves it pending.
    public static boolean shouldShowReleaseNote(Context context, boolean markShown) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        boolean show = prefs(context).getInt("release_note_version", -1) != version;
        if (show && markShown) {
            prefs(context).edit().putInt("release_note_version", version).apply();
        }
        return show;
    }

    public static void saveContactGroups(Context context, String groups) {
        prefs(context).edit().putString("contact_groups", groups).apply();
    }

    public static void storeContactGroups(Context context, String groups) {
        saveContactGroups(context, groups);
    }

    // ---- look: list and conversation layout switches of this build ----
    public static boolean isAndroid40Style() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean getAndroid40Style() {
        return isAndroid40Style();
    }

    public static boolean useHeader40Layout() {
        return isAndroid40Style();
    }

    public static boolean isUnreadHighlightStyle() {
        return isAndroid40Style();
    }

    public static boolean shouldHideDivider() {
        return isAndroid40Style();
    }

    public static boolean isBubbleColorFixed() {
        return false;
    }

    public static boolean isDisplayPicOptionHidden() {
        return false;
    }

    // Skin mode: a skin package is chosen as the conversation style.
    public static boolean isSkinMode() {
        Context context = MmsApp.getContext();
        return context != null && SKIN_TYPE_PACKAGE.equals(prefs(context).getString(PREF_SKIN, DEFAULT_SKIN));
    }

    public static String getDefaultApplication() {
        return "sms";
    }

    public static String getDefaultNotifyAfterDownload() {
        return "true";
    }

    // ---- ads: this build shows no ad network, only what the settings screens pass on ----
    public static boolean isShowAds(Context context) { return prefs(context).getBoolean("show_ads", true); }
    public static int getAdSize(Context context) { return prefs(context).getInt("ad_size", 0); }

    // ---- widget, notification texts, restore lists ----
    public static String getShowModeSummary(Context context, String value) {
        if (value == null) {
            value = prefs(context).getString("widget_show_mode", "1");
        }
        String[] values = context.getResources().getStringArray(R.array.pref_widget_show_mode_values);
        String[] entries = context.getResources().getStringArray(R.array.pref_widget_show_mode_entries);
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equals(value)) {
                return entries[i];
            }
        }
        return "";
    }

    public static String getDefaultNotificationTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getDefaultNotificationMessage(Context context) {
        return context.getString(R.string.new_message);
    }

    public static String getPrivacyNotificationTitle(Context context, String suffix) {
        return privacyPrefs(context).getString(keyFor(KEY_NOTIFICATION_TITLE, suffix), getDefaultNotificationTitle(context));
    }

    public static String getPrivacyNotificationMessage(Context context, String suffix) {
        return privacyPrefs(context).getString(keyFor(KEY_NOTIFICATION_MESSAGE, suffix),
                getDefaultNotificationMessage(context));
    }

    public static void setPrivacyNotificationTitle(Context context, String value) {
        privacyPrefs(context).edit().putString(KEY_NOTIFICATION_TITLE, value).apply();
    }

    public static void setPrivacyNotificationMessage(Context context, String value) {
        privacyPrefs(context).edit().putString(KEY_NOTIFICATION_MESSAGE, value).apply();
    }

    // Privacy-box backups, where PrivacyHelper writes them: per storage (card, then phone) a header
    // row, then one child row per backup of this account, named by the backup time that
    // PrivacyHelper.importPrivacyData takes.
    public static List<PrivacyItem2> getRestoreItems(Context context) {
        List<PrivacyItem2> items = new ArrayList<PrivacyItem2>();
        String prefix = getPrivacyKey(context) + "-";
        String folder = hcautz.getInstance().a1("71FF789CEF97FC60B44D839E31BF620322A7B162898ABCDE1DE3FD905663BC66");
        String[] roots = { SenderUtils.getSdcardRoot(), SenderUtils.getInternalRoot() };
        for (int i = 0; i < roots.length; i++) {
            File dir = new File(roots[i] + folder);
            items.add(new PrivacyItem2(dir.getPath(), false, i == 0));
            String[] names = dir.list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (name.startsWith(prefix) && name.endsWith(".z")) {
                        items.add(new PrivacyItem2(name.substring(prefix.length(), name.length() - 2), true, i == 0));
                    }
                }
            }
        }
        return items;
    }

    public static List<PrivacyItem2> getRestoreDisplayItems(Context context) {
        return getRestoreItems(context);
    }

    // Skins installed as packages whose name starts with the skin package prefix.
    public static List<HcSkin> getLocalSkins(Context context) {
        List<HcSkin> skins = new ArrayList<HcSkin>();
        for (android.content.pm.PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(PKG_NAME + ".skin.")) {
                skins.add(com.velrodex.sms.util.SkinManager.buildCustomSkin(info.packageName));
            }
        }
        return skins;
    }

    // ---- LED colour and smileys, stored per conversation suffix ----
    public static String getLedColor(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pkey_led_color1", suffix), "Green");
    }

    public static String getDesireLedColor(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pkey_led_color2", suffix), "Green");
    }

    public static void setLedColor(Context context, String suffix, String value) {
        prefs(context).edit().putString(keyFor("pkey_led_color1", suffix), value).apply();
    }

    public static void setSuffixedString(Context context, String suffix, String value) {
        setLedColor(context, suffix, value);
    }

    public static String getSmileyType(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_smileyes", suffix), "velrodex");
    }

    public static void setSmileyType(Context context, String value) {
        setSmileyType(context, value, null);
    }

    public static void setSmileyType(Context context, String value, String suffix) {
        prefs(context).edit().putString(keyFor("pref_smileyes", suffix), value).apply();
    }

    public static String getSmileyPackage(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_smiley_package", suffix), "");
    }

    public static void setSmileyPackage(Context context, String value) {
        setSmileyPackage(context, value, null);
    }

    public static void setSmileyPackage(Context context, String value, String suffix) {
        prefs(context).edit().putString(keyFor("pref_smiley_package", suffix), value).apply();
    }

    // ---- conversation style: 0 iphone bubbles, 1 android list; chosen per conversation ----
    static final String CONVERSATION_STYLE_KEY = "conversation_style";

    public static String getConversationStyle(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, CONVERSATION_STYLE_KEY, suffix), 0) == 1 ? "android" : "iphone";
    }

    public static void setConversationStyle(Context context, String suffix, int value) {
        prefs(context).edit().putInt(keyFor(CONVERSATION_STYLE_KEY, suffix), value).apply();
    }

    public static void setThemeStyle(Context context, String suffix, int value) {
        setConversationStyle(context, suffix, value);
    }

    // The style the look customiser's style dialog stores (setThemeStyle is the same setting).
    public static String getThemeStyle(Context context, String suffix) {
        return getConversationStyle(context, suffix);
    }

    // Per-conversation switch of the input panel: 0 on, 1 off.
    public static int getEnabledMode(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pref_enabled_mode", suffix), 0);
    }

    public static void setEnabledMode(Context context, String suffix, int value) {
        prefs(context).edit().putInt(keyFor("pref_enabled_mode", suffix), value).apply();
    }

    public static int getPopupBackgroundColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pref_key_popup_background_color", suffix), 0xFF000000);
    }

    // ---- privacy box settings: PrivacyPreference binds its rows to a per-account preferences
    // file, so these read and write that file under the same keys. ----
    public static SharedPreferences privacyPrefs(Context context) {
        return context.getSharedPreferences(hcautz.getInstance().a1("4656709E51496FF8") + "_" + getAccountName(context),
                Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyEnabled(Context context) {
        return privacyPrefs(context).getBoolean(KEY_PRIVACY_ENABLE, DEFAULT_PRIVACY_ENABLE);
    }

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_enable_notifications", true);
    }

    public static boolean isNotificationEnabled(Context context, String suffix) {
        return privacyPrefs(context).getBoolean(keyFor("pref_key_enable_notifications", suffix), true);
    }

    public static void setNotificationEnabled(Context context, boolean value) {
        privacyPrefs(context).edit().putBoolean("pref_key_enable_notifications", value).apply();
    }

    public static boolean isPrivacyPopupEnabled(Context context, String suffix) {
        SharedPreferences p = privacyPrefs(context);
        return p.getBoolean(keyFor(KEY_POPUP_ENABLE, suffix), p.getBoolean(KEY_POPUP_ENABLE, DEFAULT_POPUP_ENABLE));
    }

    public static void setPrivacyPopupEnabled(Context context, boolean value) {
        privacyPrefs(context).edit().putBoolean(KEY_POPUP_ENABLE, value).apply();
    }

    // The general popup switch of the notification settings, read by the receiver as well.
    public static boolean isPopupEnabled(Context context) {
        return prefs(context).getBoolean("enabled", DEFAULT_POPUP_ENABLED);
    }

    public static boolean isPopupEnabled(Context context, String suffix) {
        return isPrivacyPopupEnabled(context, suffix);
    }

    public static boolean isScreenOnEnabled(Context context) {
        return privacyPrefs(context).getBoolean("notification_screenon", DEFAULT_NOTIFICATION_SCREEN_ON);
    }

    public static void setScreenOnEnabled(Context context, boolean value) {
        privacyPrefs(context).edit().putBoolean("notification_screenon", value).apply();
    }

    public static boolean isHiddenContentEnabled(Context context, String suffix) {
        SharedPreferences p = privacyPrefs(context);
        return p.getBoolean(keyFor(KEY_HIDDEN_CONTENT, suffix), p.getBoolean(KEY_HIDDEN_CONTENT, DEFAULT_HIDDEN_CONTENT));
    }

    public static void setHiddenContentEnabled(Context context, boolean value) {
        privacyPrefs(context).edit().putBoolean(KEY_HIDDEN_CONTENT, value).apply();
    }

    public static boolean isPrivacyRepeatEnabled(Context context) {
        return privacyPrefs(context).getBoolean("notif_repeat", DEFAULT_NOTIF_REPEAT);
    }

    public static boolean isPrivacyRepeatScreenOn(Context context) {
        return privacyPrefs(context).getBoolean("notif_repeat_screen_on", DEFAULT_NOTIF_REPEAT_SCREEN_ON);
    }

    public static int getPrivacyRepeatCount(Context context) {
        return parseInt(privacyPrefs(context).getString("notif_repeat_num", "3"), 3);
    }

    // Minutes between reminders.
    public static int getPrivacyRepeatInterval(Context context) {
        return parseInt(privacyPrefs(context).getString("notif_repeat_interval", "5"), 5);
    }

    public static boolean isPrivacySyncOpen(Context context) {
        return privacyPrefs(context).getBoolean("priv_sync_open", false);
    }

    public static void setPrivacySyncOpen(Context context, boolean value) {
        privacyPrefs(context).edit().putBoolean("priv_sync_open", value).apply();
    }

    public static boolean isAutoBackupEnabled(Context context) {
        return privacyPrefs(context).getBoolean(KEY_AUTO_BACKUP, DEFAULT_AUTO_BACKUP);
    }

    public static void setAutoBackupEnabled(Context context, boolean value) {
        privacyPrefs(context).edit().putBoolean(KEY_AUTO_BACKUP, value).apply();
    }

    public static String getAutoBackupValidDate(Context context) {
        return privacyPrefs(context).getString("priv_auto_backup_valid_date", "7");
    }

    public static void setAutoBackupValidDate(Context context, String value) {
        privacyPrefs(context).edit().putString("priv_auto_backup_valid_date", value).apply();
    }

    public static boolean isBackupExtSdPriority(Context context) {
        return privacyPrefs(context).getBoolean("priv_backup_ext_sdcard", false);
    }

    public static void setBackupExtSdPriority(Context context, boolean value) {
        privacyPrefs(context).edit().putBoolean("priv_backup_ext_sdcard", value).apply();
    }

    public static boolean isBackupToExternalSd(Context context) {
        return isBackupExtSdPriority(context);
    }

    public static int getCustomLedColor(Context context, String suffix) {
        return privacyPrefs(context).getInt(keyFor(KEY_CUSTOM_LED_COLOR, suffix), DEFAULT_CUSTOM_LED_COLOR);
    }

    // The MMS settings screen's auto-retrieve switch.
    public static boolean isMmsAutoRetrievalEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_mms_auto_retrieval", true);
    }

    public static boolean isMmsAutoRetrieval(Context context) {
        return privacyPrefs(context).getBoolean(KEY_MMS_AUTO_RETRIEVAL, DEFAULT_MMS_AUTO_RETRIEVAL);
    }

    // ---- quick texts: stored as a NameValueList string, one "text=text" entry per quick text ----
    public static String getDefaultQuickTexts(Context context) {
        StringBuilder sb = new StringBuilder();
        for (String text : context.getResources().getStringArray(R.array.default_quick_texts)) {
            if (sb.length() > 0) {
                sb.append(NameValueList.ENTRY_SEPARATOR);
            }
            sb.append(text).append(NameValueList.KEY_VALUE_SEPARATOR).append(text);
        }
        return sb.toString();
    }

    public static String getDefaultQuickText(Context context) {
        return getDefaultQuickTexts(context);
    }

    public static String getQuickTextDefaults(Context context) {
        return getDefaultQuickTexts(context);
    }

    // ---- ordering ----
    // Messages of a conversation: "date" orders by date, "type" keeps SMS, MMS and IM apart.
    public static String getDefaultOrderType(Context context) {
        return "date";
    }

    public static boolean isSortByDate(Context context) {
        return "date".equals(prefs(context).getString("pref_order_type", getDefaultOrderType(context)));
    }

    public static boolean isAlwaysSortByDate(Context context) {
        return isSortByDate(context);
    }

    // Scheduled tasks: "rtime" orders by the next run time.
    public static boolean isSortEnabled(Context context) {
        return "rtime".equals(prefs(context).getString("task_order_type", "rtime"));
    }

    // ---- send options ----
    // Long messages: 0 sends them as one multipart message; 160 or 70 splits them into parts of that length.
    public static int getDefaultSplit160(Context context) {
        return 0;
    }

    public static boolean getDefaultBlurPlus(Context context) {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static int getWidgetMessageLimit(Context context) {
        return parseInt(prefs(context).getString("maximum_number_of_messages", "20"), 20);
    }

    public static boolean isMessagesCounterHidden(Context context) {
        return !prefs(context).getBoolean(prefConvListCounter, true);
    }

    // ---- the conversation look that DisplaySettings caches for the message items ----
    // Layout: "list" for the android theme style, "bubble" otherwise.
    public static String getStringSettingP(Context context, String suffix) {
        return "android".equalsIgnoreCase(getThemeStyle(context, suffix)) ? "list" : "bubble";
    }

    public static boolean getFeatureFlagA(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "enable_show_earier", suffix), true);
    }

    public static boolean getBoolSettingF(Context context) {
        return isBubbleTransposition(context);
    }

    // Avatar size of the message items: "small", "normal" or "large".
    public static String getStringSettingC(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_avatar_size", suffix), "normal");
    }

    public static int getIntSettingQ(Context context, String suffix) { return getDatetimeFontColor(context, suffix); }
    public static int getIntSettingB(Context context, String suffix) { return getAndroidDatetimeFontColor(context, suffix); }
    public static int getIntSettingD(Context context, String suffix) { return getOutgoingTextlinkColor(context, suffix); }
    public static int getIntSettingE(Context context, String suffix) { return getIncomingTextlinkColor(context, suffix); }
    public static int getIntSettingR(Context context, String suffix) { return getVelrodexSendBubbleColor(context, suffix); }
    public static int getIntSettingS(Context context, String suffix) { return getVelrodexRecBubbleColor(context, suffix); }
    public static int getIntSettingT(Context context, String suffix) { return getAndroidSendBackgroundColor(context, suffix); }
    public static int getIntSettingU(Context context, String suffix) { return getAndroidRecBackgroundColor(context, suffix); }
    public static int getIntSettingX(Context context, String suffix) { return getAndroidSendFontColor(context, suffix); }
    public static int getIntSettingY(Context context, String suffix) { return getAndroidRecFontColor(context, suffix); }
    public static int getIntSettingH(Context context, String suffix) { return getProgressIcon(context, suffix); }
    public static String getStringSettingN(Context context, String suffix) { return getOutgoingFont(context, suffix); }
    public static String getStringSettingM(Context context, String suffix) { return getIncomingFont(context, suffix); }
    public static String getStringSettingO(Context context, String suffix) { return getConversationDateFont(context, suffix); }
    public static String getStringSettingJ(Context context, String suffix) { return getConversationContactFont(context, suffix); }
    public static String getStringSettingK(Context context, String suffix) { return getConversationNumbersFont(context, suffix); }
    public static String getStringSettingL(Context context, String suffix) { return getEditboxFont(context, suffix); }

    public static Boolean isShowSeparator(Context context) {
        return Boolean.valueOf(prefs(context).getBoolean(SHOW_SEPARATOR_KEY, true));
    }

    // The answer remembered from the MMS+ prompt: later images go (or do not go) the MMS+ way
    // without asking.
    public static void saveMmsPlusChoice(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("mms_plus_prompt_disabled", true).apply();
        setMmsPlusEnabled(context, enabled);
    }

    public static boolean isMmsPlusPromptDisabled(Context context) {
        return prefs(context).getBoolean("mms_plus_prompt_disabled", false);
    }

    public static boolean getNotificationsEnabled(Context context, String suffix) {
        return isNotificationEnabled(context, suffix);
    }

    public static boolean getDefaultMmsAutoRetrieval() {
        return true;
    }

    // ---- popup background: the skin's, a picture of the user's, or a plain colour ----
    public static boolean hasPopupBackground(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_key_popup_use_skin_bg", suffix), true);
    }

    public static boolean hasCustomImage(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, POPUP_BG_IMAGE_KEY, suffix), false);
    }

    // "0" shows the popup toolbar, "1" hides it.
    public static String getToolbarVisibility(Context context) {
        return prefs(context).getString("pref_popup_toolbar", "0");
    }

    // ---- editor look follows the edit box settings of the conversation ----
    public static String getEditorStyle(Context context, String suffix) { return getEditboxFont(context, suffix); }
    public static String getEditorFont(Context context, String suffix) { return getEditboxFont(context, suffix); }
    public static String getEditorTypeface(Context context) { return getEditboxFont(context, null); }
    public static int getEditorTextColor(Context context) { return getEditboxFontColor(context, null); }
    public static int getEditorTextColor(Context context, String suffix) { return getEditboxFontColor(context, suffix); }

    // ---- sending: long texts go in parts of the length chosen for the conversation (0: whole) ----
    public static int getSplitLength(Context context, String address) {
        return parseInt(getSplit160(context, address), 0);
    }

    public static int getSegmentCount(Context context, String address) {
        return getSplitLength(context, address);
    }

    public static String getSlideViewer(Context context, String suffix) { return getShowAsFlatSlideshow(context, suffix); }
    public static String getSmileyTheme(Context context, String suffix) { return getSmileyType(context, suffix); }
    public static String getStyleSetting(Context context, String suffix) { return getColorfulBubbleType(context, suffix); }

    // Saved MMS attachments go to the chosen folder on external storage.
    public static String getMmsSavePath(Context context) {
        return getSaveDirectory(context);
    }

    public static String getActivePackageName(Context context) {
        return getSkinPackage(context);
    }

    public static String getPrivacyPackage(Context context) {
        return prefs(context).getString("privacy_package", DEFAULT_PRIVACY_PACKAGE);
    }

    public static boolean canStartPrivacySync(Context context) {
        return isPrivacySyncEnabled(context) && getAccount(context).length() > 0;
    }

    // Records when the settings were last backed up and returns that time.
    public static String finishSettingsBackup(Context context) {
        String time = String.valueOf(System.currentTimeMillis());
        prefs(context).edit().putString("last_settings_backup", time).apply();
        return time;
    }

    public static boolean isDefaultSmsApp(Context context) {
        return context.getPackageName().equals(android.provider.Telephony.Sms.getDefaultSmsPackage(context));
    }

    public static boolean isDarkTheme(Context context) {
        return SKIN_ID_BUILTIN_ALT.equals(getSkinId(context));
    }

    // ---- remote SMS: RemoteSmsActivity binds "open" and "device_name" to this per-account file ----
    public static SharedPreferences remoteSmsPrefs(Context context) {
        return context.getSharedPreferences("remote_sms_" + getPrefsNameSuffix(context), Context.MODE_PRIVATE);
    }

    public static boolean isRemoteSmsOpen(Context context) {
        return remoteSmsPrefs(context).getBoolean("open", false);
    }

    public static void setRemoteSmsOpen(Context context, boolean value) {
        remoteSmsPrefs(context).edit().putBoolean("open", value).apply();
    }

    public static String getRemoteDeviceName(Context context) {
        return remoteSmsPrefs(context).getString("device_name", "");
    }

    public static void setRemoteDeviceName(Context context, String value) {
        remoteSmsPrefs(context).edit().putString("device_name", value).apply();
    }

    public static boolean isRemoteSmsEnabled(Context context) {
        return remoteSmsPrefs(context).getBoolean("enabled", false);
    }

    public static void setRemoteSmsEnabled(Context context, boolean value) {
        remoteSmsPrefs(context).edit().putBoolean("enabled", value).apply();
    }

    public static void setRemoteSmsBound(Context context, boolean value) {
        remoteSmsPrefs(context).edit().putBoolean("bound", value).apply();
    }

    public static void setRemoteSmsName(Context context, String value) {
        remoteSmsPrefs(context).edit().putString("name", value).apply();
    }

    public static boolean isRemoteDeviceUploaded(Context context) {
        return remoteSmsPrefs(context).getBoolean("uploaded", false);
    }

    public static void setRemoteDeviceUploaded(Context context, boolean value) {
        remoteSmsPrefs(context).edit().putBoolean("uploaded", value).apply();
    }

    // The privacy sync notice shows until the user ticks "don't show again".
    public static void setShowSyncNotice(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_sync_notice", show).apply();
    }

    public static boolean isPrivacySyncNoticeShown(Context context) {
        return !prefs(context).getBoolean("show_sync_notice", true);
    }

    // Syncing the privacy box needs a logged-in account.
    public static boolean isPrivacySyncAvailable(Context context) {
        return getAccount(context).length() > 0;
    }

    // The smiley panel of a conversation is chosen by its smiley setting.
    public static String getSmileyKey(Context context, String suffix) { return getSmileyType(context, suffix); }
    public static String getPluginKey(Context context, String suffix) { return getSmileyType(context, suffix); }
    public static String getRecipientLabel(Context context, String suffix) { return getSmileyType(context, suffix); }
    public static String getInitialEmojiKey(Context context, String suffix) { return getSmileyType(context, suffix); }


    /** The widget can lock itself only once an app lock is set. */
    public static boolean canAutoLock(Context context) {
        return isLockFeatureOn(context);
    }
    public static boolean confirmDelete(Context context) {
        return prefs(context).getBoolean("popup_confirm_deletion", DEFAULT_CONFIRM_DELETION);
    }
    public static int getAndroidDateTimeFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_android_datetime_font_color", suffix), 0xFF000000);
    }
    public static int getAndroidDatetimeFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_android_datetime_font_color", suffix), 0xFF000000);
    }
    public static int getAndroidRecBackgroundColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_android_rec_background_color", suffix), 0);
    }
    public static int getAndroidRecFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_android_rec_font_color", suffix), 0xFF000000);
    }
    public static int getAndroidSendBackgroundColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_android_send_background_color", suffix), 0);
    }
    public static int getAndroidSendFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_android_send_font_color", suffix), 0xFF000000);
    }
    public static int getBackgroundColor(Context context) {
        return prefs(context).getInt("pref_key_background_color", 0xFFFFFFFF);
    }
    public static int getBackgroundColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pref_key_background_color", suffix), 0xFFFFFFFF);
    }
    public static String getBalloonFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, BALLOON_FONT_KEY, suffix), "");
    }
    public static boolean getBlinkLed(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_blink_led", suffix), DEFAULT_BLINK_LED);
    }
    public static String getBlockedAddresses(Context context) {
        return prefs(context).getString("blocked_addresses", "");
    }
    public static String getBlockedThreadIds(Context context) {
        return prefs(context).getString("blocked_thread_ids", "");
    }
    public static boolean getBubbleHyperlink(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_hyperlink", suffix), true);
    }
    public static boolean getBubbleShowDate(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_showdate", suffix), false);
    }
    public static boolean getBubbleShowName(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_showname", suffix), BUBBLE_SHOW_NAME_DEFAULT);
    }
    public static int getBubbleStyle(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "bubble_style", suffix), 0);
    }
    public static String getColorfulBubbleType(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_colorful_bubble_type", suffix), "");
    }
    public static int getComposeBkgColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "compose_bkg_color", suffix), 0);
    }
    public static String getContactFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_contact_font", suffix), "");
    }
    public static int getContactFontColor(Context context) {
        return prefs(context).getInt(CONTACT_FONT_COLOR_KEY, 0xFF000000);
    }
    public static boolean getContactPictureInTitle(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_contact_picture_in_title", suffix), false);
    }
    public static int getConvListBackgroundColor(Context context) {
        return prefs(context).getInt(PREF_CONV_LIST_BKG_COLOR, DEFAULT_CONV_LIST_BKG_COLOR);
    }
    public static int getConvListBkgColor(Context context) {
        return prefs(context).getInt(PREF_CONV_LIST_BKG_COLOR, DEFAULT_CONV_LIST_BKG_COLOR);
    }
    public static int getConvListContactColor(Context context) {
        return prefs(context).getInt(CONTACT_FONT_COLOR_KEY, 0xFF000000);
    }
    public static String getConvListContactFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "conv_list_contact_font", suffix), "");
    }
    public static int getConvListDateColor(Context context) {
        return prefs(context).getInt(DATE_FONT_COLOR_KEY, 0xFF000000);
    }
    public static String getConvListDateFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "conv_list_date_font", suffix), "");
    }
    public static String getConvListLayout(Context context) {
        return prefs(context).getString(convListLayoutKey, "");
    }
    public static int getConvListSubjectColor(Context context) {
        return prefs(context).getInt(SUBJECT_FONT_COLOR_KEY, 0xFF000000);
    }
    public static String getConvListSubjectFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "conv_list_subject_font", suffix), "");
    }
    public static int getConvListUnreadColor(Context context) {
        return prefs(context).getInt(PREF_UNREAD_INDICATOR_COLOR, 0xFF3399FF);
    }
    public static String getConversationContactFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_conversation_contactfont", suffix), "");
    }
    public static int getConversationContactFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pref_conversation_contact_font_color", suffix), 0xFF000000);
    }
    public static String getConversationDateFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_conversation_date_font", suffix), "");
    }
    public static String getConversationNumbersFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_conversation_numbersfont", suffix), "");
    }
    public static int getConversationNumbersFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pref_conversation_numbers_font_color", suffix), 0xFF000000);
    }
    public static int getCountTextColor(Context context) {
        return prefs(context).getInt("count_text_color", 0xFF000000);
    }
    public static String getCounterMode(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "counter_mode", suffix), "");
    }
    public static String getCurrentSkinId(Context context) {
        return prefs(context).getString("currentId", DEFAULT_SKIN);
    }
    public static String getCurrentSkinPackage(Context context) {
        return prefs(context).getString(KEY_SKIN_PACKAGE, "");
    }
    public static String getCustomFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, CUSTOM_FONT_KEY, suffix), "");
    }
    public static String getCustomLedPattern(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "flashled_pattern_custom", suffix), DEFAULT_CUSTOM_LED_PATTERN);
    }
    public static String getCustomVibratePattern(Context context) {
        return prefs(context).getString("vibrate_pattern_custom", DEFAULT_CUSTOM_VIBRATE_PATTERN);
    }
    public static String getCustomVibratePattern(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "vibrate_pattern_custom", suffix), DEFAULT_CUSTOM_VIBRATE_PATTERN);
    }
    public static String getDateFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_date_font", suffix), "");
    }
    public static int getDateFontColor(Context context) {
        return prefs(context).getInt(DATE_FONT_COLOR_KEY, 0xFF000000);
    }
    public static int getDateTextColor(Context context) {
        return prefs(context).getInt(DATE_FONT_COLOR_KEY, SenderUtils.getThemeColor("conversation_list_date_text_color"));
    }
    public static int getDateTimeFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_datetime_font_color", suffix), -6648968);
    }
    public static int getDatetimeFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_datetime_font_color", suffix), -6648968);
    }
    public static int getDefaultBackgroundColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "default_background_color", suffix), 0);
    }
    public static String getDelaySend(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_dealy_send", suffix), "disable");
    }
    public static int getDeviceType(Context context) {
        return prefs(context).getInt("device_type", 0);
    }
    public static int getDialogButtonMode(Context context) {
        return prefs(context).getInt("dialog_button_mode", 0);
    }
    public static int getDisplayPicMode(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "display_pic_mode", suffix), 0);
    }
    public static int getDividerColor(Context context) {
        return prefs(context).getInt(PREF_DIVIDER_COLOR, DEFAULT_DIVIDER_COLOR);
    }
    public static String getEditBoxFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_editbox_font", suffix), "");
    }
    public static int getEditBoxFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_editbox_font_color", suffix), 0xFF000000);
    }
    public static int getEditboxBackgroundColor(Context context) {
        return prefs(context).getInt(editboxBackgroundColorKey, 0);
    }
    public static String getEditboxFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_editbox_font", suffix), "");
    }
    public static int getEditboxFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_editbox_font_color", suffix), 0xFF000000);
    }
    public static int getEditorLaunchMethod(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "editor_launch_method", suffix), 0);
    }
    public static String getEmojiEncoding(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_emoji_encoding", suffix), "iphone");
    }
    public static int getExtraSettingD(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, PREF_KEY_EXTRA_D, suffix), 0);
    }
    public static String getFlashLedPattern(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "flashled_pattern_custom", suffix), DEFAULT_FLASHLED_PATTERN);
    }
    public static String getFlatSlideshowDefault(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "show_as_flatslideshow1", suffix), "default");
    }
    public static String getFromFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "from_font", suffix), "");
    }
    public static int getFromTextColor(Context context) {
        return prefs(context).getInt(CONTACT_FONT_COLOR_KEY, SenderUtils.getThemeColor("conversation_list_contact_text_color"));
    }
    public static String getFullEditorFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pkey_full_editor_font", suffix), "");
    }
    public static int getFullEditorFontColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_full_editor_font_color", suffix), 0xFF000000);
    }
    public static int getGlobalDisplayPicMode(Context context) {
        return prefs(context).getInt("global_display_pic_mode", 0);
    }
    public static String getIncomingFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_incoming_font", suffix), "");
    }
    public static int getIncomingTextLinkColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_incoming_textlink_color", suffix), 0xFF0066CC);
    }
    public static int getIncomingTextlinkColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_incoming_textlink_color", suffix), 0xFF0066CC);
    }
    public static long getLastUpdateTime(Context context) {
        return prefs(context).getLong("last_update_time", 0L);
    }
    public static String getLedFrequency(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pkey_led_frequency", suffix), "1000");
    }
    public static int getListStyle(Context context) {
        return prefs(context).getInt(LIST_STYLE_KEY, 0);
    }
    public static String getMessageCounterMode(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pkey_message_counter_mode", suffix), "");
    }
    public static int getMessageCounterStyle(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "message_counter_style", suffix), 0);
    }
    public static String getNameStyle(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "name_style", suffix), "");
    }
    public static int getNameTextColor(Context context) {
        return prefs(context).getInt("name_text_color", 0xFF000000);
    }
    public static String getNameTextStyle(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "name_text_style", suffix), "");
    }
    public static int getNightBrightness(Context context) {
        return prefs(context).getInt("pref_screen_night_brightness", DEFAULT_NIGHT_BRIGHTNESS);
    }
    public static String getNotificationRingtone(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_key_ringtone", suffix), "content://settings/system/notification_sound");
    }
    public static String getOutgoingFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_outgoing_font", suffix), "");
    }
    public static int getOutgoingTextLinkColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_outgoing_textlink_color", suffix), 0xFF0066CC);
    }
    public static int getOutgoingTextlinkColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_outgoing_textlink_color", suffix), 0xFF0066CC);
    }
    public static int getPopupContactColor(Context context) {
        return prefs(context).getInt("pref_popup_contact_color", 0xFF000000);
    }
    public static String getPopupContactFont(Context context) {
        return prefs(context).getString("pref_popup_contact_font", "");
    }
    public static int getPopupContentColor(Context context) {
        return prefs(context).getInt("pref_popup_content_color", 0xFF000000);
    }
    public static String getPopupContentFont(Context context) {
        return prefs(context).getString("pref_popup_content_font", "");
    }
    public static int getPopupCountColor(Context context) {
        return getPopupIndicatorColor(context);
    }
    public static String getPopupDateFont(Context context) {
        return prefs(context).getString("popup_date_font", "");
    }
    public static int getPopupDatetimeColor(Context context) {
        return prefs(context).getInt("pref_popup_datetime_color", 0xFF000000);
    }
    public static String getPopupDatetimeFont(Context context) {
        return prefs(context).getString("pref_popup_datetime_font", "");
    }
    public static String getPopupFont(Context context) {
        return prefs(context).getString("popup_font", "");
    }
    public static int getPopupFromColor(Context context) {
        return getPopupContactColor(context);
    }
    public static String getPopupFromFont(Context context) {
        return prefs(context).getString("popup_from_font", "");
    }
    public static int getPopupIndicatorColor(Context context) {
        return prefs(context).getInt("pref_popup_indicator_color", 0xFF3399FF);
    }
    public static String getPopupIndicatorFont(Context context) {
        return prefs(context).getString("pref_popup_indicator_font", "");
    }
    public static int getPopupLinkColor(Context context) {
        return prefs(context).getInt("popup_link_color", 0xFF0066CC);
    }
    public static String getPopupMenuMode(Context context) {
        return prefs(context).getString("pkey_popup_window_mode", "0");
    }
    public static int getPopupMessageColor(Context context) {
        return getPopupContentColor(context);
    }
    public static String getPopupMessageFont(Context context) {
        return prefs(context).getString("popup_message_font", "");
    }
    public static int getPopupReplyColor(Context context) {
        return prefs(context).getInt("pref_popup_reply_color", 0xFF000000);
    }
    public static String getPopupReplyFont(Context context) {
        return prefs(context).getString("pref_popup_reply_font", "");
    }
    public static int getPopupTextColor(Context context) {
        return prefs(context).getInt("popup_text_color", 0xFF000000);
    }
    public static int getPopupTextLinkColor(Context context) {
        return prefs(context).getInt("pref_popup_textlink_color", 0xFF0066CC);
    }
    public static int getPopupTimestampColor(Context context) {
        return getPopupDatetimeColor(context);
    }
    public static String getPopupTimestampFont(Context context) {
        return prefs(context).getString("popup_timestamp_font", "");
    }
    public static int getPrimaryTextColor(Context context) {
        return prefs(context).getInt("primary_text_color", 0xFF000000);
    }
    public static String getPrimaryTextStyle(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "primary_text_style", suffix), "");
    }
    public static long getPrivacyLockExpiry(Context context) {
        return prefs(context).getLong("privacy_lock_expiry", 0L);
    }
    public static int getProgressIcon(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "progress_icon", suffix), 0);
    }
    public static String getPromotionInfo(Context context) {
        return prefs(context).getString("promotion_info", "");
    }
    public static String getPromotionUrl(Context context) {
        return prefs(context).getString("promotion_url", "");
    }
    public static int getRecBubbleColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_rec_bubble_color", suffix), 0xFFFFFFFF);
    }
    public static String getSamplingRate(Context context) {
        return prefs(context).getString(PREF_KEY_CHINESE_ASR_RATE, DEFAULT_CHINESE_ASR_RATE);
    }
    /** The folder on external storage that the settings name, as a path its callers append a file name to. */
    public static String getSaveDirectory(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/"
                + prefs(context).getString("pref_save_directory", "download") + "/";
    }
    public static int getSecondaryTextColor(Context context) {
        return prefs(context).getInt("secondary_text_color", 0xFF000000);
    }
    public static String getSecondaryTextStyle(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "secondary_text_style", suffix), "");
    }
    public static int getSendBubbleColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_send_bubble_color", suffix), 0xFFFFFFFF);
    }
    public static String getShowAsFlatSlideshow(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "show_as_flatslideshow1", suffix), "default");
    }
    public static String getShowFullEditor(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pkey_show_full_editor", suffix), "");
    }
    public static String getShowFullEditorMethod(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pkey_show_full_editor_method", suffix), "");
    }
    public static String getSignature(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, PREF_PERSONAL_SIGNATURE, suffix), "");
    }
    public static String getSkinId(Context context) {
        return prefs(context).getString("currentId", DEFAULT_SKIN);
    }
    public static String getSkinPackage(Context context) {
        return prefs(context).getString(KEY_SKIN_PACKAGE, "");
    }
    public static String getSkinPackageName(Context context) {
        return prefs(context).getString(KEY_SKIN_PACKAGE, "");
    }
    public static String getSkinType(Context context) {
        return prefs(context).getString(PREF_SKIN, DEFAULT_SKIN);
    }
    public static String getSnippetFont(Context context) {
        return prefs(context).getString(SNIPPET_FONT_KEY, "");
    }
    public static int getSnippetFontColor(Context context) {
        return prefs(context).getInt(SNIPPET_FONT_COLOR_KEY, 0xFF000000);
    }
    public static String getSpeechMusic(Context context) {
        return prefs(context).getString("speech_music", "");
    }
    public static String getSpeechRole(Context context) {
        return prefs(context).getString(PREF_KEY_CHINESE_TTS_ROLE, DEFAULT_CHINESE_TTS_ROLE);
    }
    public static String getSpeechSpeed(Context context) {
        return prefs(context).getString(PREF_KEY_CHINESE_TTS_SPEED, DEFAULT_CHINESE_TTS_SPEED);
    }
    public static String getSpeechVolume(Context context) {
        return prefs(context).getString(PREF_KEY_CHINESE_TTS_VOLUME, DEFAULT_CHINESE_TTS_VOLUME);
    }
    public static String getSplit160(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_split160_ex", suffix), String.valueOf(getDefaultSplit160(context)));
    }
    public static String getSubjectFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_subject_font", suffix), "");
    }
    public static int getSubjectFontColor(Context context) {
        return prefs(context).getInt(SUBJECT_FONT_COLOR_KEY, 0xFF000000);
    }
    public static int getSubjectTextColor(Context context) {
        return prefs(context).getInt(SUBJECT_FONT_COLOR_KEY, SenderUtils.getThemeColor("conversation_list_subject_text_color"));
    }
    public static int getSummaryTextColor(Context context) {
        return prefs(context).getInt("summary_text_color", 0xFF000000);
    }
    public static String getSummaryTextStyle(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "summary_text_style", suffix), "");
    }
    public static int getTextColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "text_color", suffix), 0xFF000000);
    }
    public static int getTextCounterStyle(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "text_counter_style", suffix), 0);
    }
    public static String getTrackballTimeout(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_key_trackballl", suffix), "0");
    }
    public static int getUnreadBackgroundColor(Context context) {
        return prefs(context).getInt("unread_background_color", 0);
    }
    public static int getUnreadIndicatorColor(Context context) {
        return prefs(context).getInt(PREF_UNREAD_INDICATOR_COLOR, 0xFF3399FF);
    }
    public static int getUnreadIndicatorMode(Context context) {
        return prefs(context).getInt(UNREAD_INDICATOR_MODE_KEY, 0);
    }
    public static boolean getUseContactPic(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_key_use_contact_pic", suffix), false);
    }
    public static int getVelrodexRecBubbleColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_velrodex_rec_bubble_color", suffix), 0xFFFFFFFF);
    }
    public static int getVelrodexSendBubbleColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "pkey_velrodex_send_bubble_color", suffix), 0xFFFFFFFF);
    }
    public static String getVibratePattern(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_key_vibrate_pattern", suffix), "default");
    }
    public static String getVibrateType(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "vibrate_type", suffix), "1");
    }
    public static String getWidgetMessageFilter(Context context) {
        return prefs(context).getString("widget_show_mode", "1");
    }
    public static boolean hasSkinUpgradeState(Context context) {
        return prefs(context).getBoolean("skin_upgrade_activated", false);
    }
    public static boolean isAllowedPopup(Context context) {
        return prefs(context).getBoolean("enabled", DEFAULT_POPUP_ENABLED);
    }
    public static boolean isAutoDownloadEnabled(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_RETRIEVE, true);
    }
    public static boolean isAutoRotateEnabled(Context context) {
        return prefs(context).getBoolean("pkey_screen_autorotate", false);
    }
    public static boolean isBackKeyClosing(Context context) {
        return prefs(context).getBoolean("popup_backkey", DEFAULT_POPUP_BACKKEY);
    }
    public static boolean isBlurEnabled(Context context) {
        return prefs(context).getBoolean("pref_blur_plus", getDefaultBlurPlus(context));
    }
    public static boolean isBubbleHyperlink(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_hyperlink", suffix), true);
    }
    public static boolean isBubbleShowDate(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_showdate", suffix), false);
    }
    public static boolean isBubbleShowName(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_showname", suffix), BUBBLE_SHOW_NAME_DEFAULT);
    }
    public static boolean isBubbleTransposition(Context context) {
        return prefs(context).getBoolean("bubble_transposition", false);
    }
    public static boolean isCameraButtonQuickComposeEnabled(Context context) {
        return prefs(context).getBoolean(KEY_QUICK_COMPOSE_CAMERA, DEFAULT_QUICK_COMPOSE_CAMERA);
    }
    public static boolean isCompactMode(Context context) {
        return prefs(context).getBoolean("compact_mode", false);
    }
    public static boolean isCompatCheckAvailable(Context context) {
        return prefs(context).getBoolean("compat_check_available", false);
    }
    public static boolean isCompatCheckEnabled(Context context) {
        return prefs(context).getBoolean("pkey_compat_check", true);
    }
    public static boolean isComposeEnabled(Context context) {
        return prefs(context).getBoolean("compose_mode", false);
    }
    public static boolean isConfigured(Context context) {
        return prefs(context).getBoolean("configured", false);
    }
    public static boolean isContactPictureInTitle(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_contact_picture_in_title", suffix), false);
    }
    public static boolean isConvListCounterShown(Context context) {
        return prefs(context).getBoolean(prefConvListCounter, true);
    }
    public static boolean isCounterEnabled(Context context) {
        return prefs(context).getBoolean("pref_popup_text_counter", true);
    }
    public static boolean isCustomTitle(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "custom_title", suffix), false);
    }
    public static boolean isDataFilterDisabled(Context context) {
        return prefs(context).getBoolean("data_filter_disabled", false);
    }
    public static boolean isDeleteConfirmEnabled(Context context) {
        return prefs(context).getBoolean("popup_confirm_deletion", DEFAULT_CONFIRM_DELETION);
    }
    public static boolean isDeleteOneTimeTaskEnabled(Context context) {
        return prefs(context).getBoolean("pkey_schedule_auto_delete", DEFAULT_SCHEDULE_AUTO_DELETE);
    }
    public static boolean isDisplayHeadEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "display_head_enabled", suffix), true);
    }
    public static boolean isDisplayHeadInTitle(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_contact_picture_in_title", suffix), false);
    }
    public static boolean isDisplayMessageCounter(Context context) {
        return prefs(context).getBoolean(prefConvListCounter, true);
    }
    public static boolean isFlatSlideshow(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "show_as_flatslideshow1", suffix), false);
    }
    public static boolean isFullEditorEnabled(Context context) {
        return prefs(context).getBoolean("pkey_show_full_editor", false);
    }
    public static boolean isGroupSendEnabled(Context context) {
        return prefs(context).getBoolean("pref_group_mms", false);
    }
    public static boolean isHcPhoneDevice(Context context) {
        return prefs(context).getBoolean("hc_phone_device", false);
    }
    public static boolean isImNotificationEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_enable_notifications", true);
    }
    public static boolean isImageAutoRotateEnabled(Context context) {
        return prefs(context).getBoolean("pref_image_auto_rotate", true);
    }
    public static boolean isImageCompressEnabled(Context context) {
        return prefs(context).getBoolean(KEY_COMPRESS_PICTURE, true);
    }
    public static boolean isImageResizeEnabled(Context context) {
        return prefs(context).getBoolean("pref_auto_resize_picture", false);
    }
    public static boolean isInstantNotifyEnabled(Context context) {
        return prefs(context).getBoolean("instant_notify_enabled", false);
    }
    public static boolean isInterceptEnabled(Context context) {
        return prefs(context).getBoolean("intercept_enabled", false);
    }
    public static boolean isInterceptQuiet(Context context) {
        return prefs(context).getBoolean("intercept_quiet", false);
    }
    public static boolean isLinkifyEnabled(Context context) {
        return prefs(context).getBoolean("pkey_popup_autolink", DEFAULT_POPUP_AUTOLINK);
    }
    public static boolean isLocalContactsOnly(Context context) {
        return prefs(context).getBoolean(KEY_USE_CONTACT, false);
    }
    public static boolean isLockMenuHidden(Context context) {
        return prefs(context).getBoolean("lock_menu_hidden", false);
    }
    public static boolean isLockOnScreenOff(Context context) {
        return prefs(context).getBoolean("priv_lock_on_screen_off", true);
    }
    public static boolean isMmsPlusEnabled(Context context) {
        return prefs(context).getBoolean("mms_plus_enabled", false);
    }
    public static boolean isMmsSignatureEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_enable_mms_signature", suffix), true);
    }
    public static boolean isMultiSelectEnabled(Context context) {
        return prefs(context).getBoolean("multi_select_enabled", false);
    }
    public static boolean isNotificationSuppressed(Context context) {
        return prefs(context).getBoolean("notification_suppressed", false);
    }
    public static boolean isNotifyEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_enable_notifications", true);
    }
    public static boolean isNumbersEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "numbers_enabled", suffix), true);
    }
    public static boolean isPanelEnabled(Context context) {
        return prefs(context).getBoolean("pref_panel_show", true);
    }
    public static boolean isPluginEnabled(Context context) {
        return prefs(context).getBoolean(PREF_KEY_USE_CHINESE_SPEECH, DEFAULT_USE_CHINESE_SPEECH);
    }
    public static boolean isPluginReinstallNoticeEnabled(Context context) {
        return prefs(context).getBoolean("plugin_reinstall_notice_enabled", false);
    }
    public static boolean isPopupShowing(Context context) {
        return prefs(context).getBoolean("popup_showing", false);
    }
    public static boolean isPopupUsePic(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, POPUP_BG_IMAGE_KEY, suffix), false);
    }
    public static boolean isPopupUsePicture(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, POPUP_BG_IMAGE_KEY, suffix), false);
    }
    public static boolean isPopupUseSkinBackground(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_key_popup_use_skin_bg", suffix), true);
    }
    public static boolean isPopupUseSkinBg(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_key_popup_use_skin_bg", suffix), true);
    }
    public static boolean isPrivacyBoxReady(Context context) {
        return prefs(context).getBoolean("privacy_configured", false);
    }
    public static boolean isPrivacyFilterEnabled(Context context) {
        return prefs(context).getBoolean("privacy_filter_enabled", false);
    }
    public static boolean isPrivacyGuideDone(Context context) {
        return prefs(context).getBoolean("privacy_guide_completed", false);
    }
    public static boolean isShowMainGuide(Context context) {
        return prefs(context).getBoolean("show_main_guide", true);
    }
    public static boolean isPrivacySyncEnabled(Context context) {
        return prefs(context).getBoolean("privacy_sync_enabled", false);
    }
    public static boolean isPrivacySyncPending(Context context) {
        return prefs(context).getBoolean("need_sync", false);
    }
    public static boolean isQuickComposeEnabled(Context context) {
        return prefs(context).getBoolean(KEY_QUICK_COMPOSE_ENABLED, DEFAULT_QUICK_COMPOSE_ENABLED);
    }
    public static boolean isRecentTabEnabled(Context context) {
        return prefs(context).getBoolean("pref_using_recent_smile", true);
    }
    public static boolean isRelockOnExitEnabled(Context context) {
        return prefs(context).getBoolean("relock_on_exit_enabled", false);
    }
    public static boolean isScheduleNotificationEnabled(Context context) {
        return prefs(context).getBoolean("pkey_schedule_run_notification", DEFAULT_SCHEDULE_RUN_NOTIFICATION);
    }
    public static boolean isSecondaryStoreEnabled(Context context) {
        return prefs(context).getBoolean("secondary_store_enabled", false);
    }
    public static boolean isSecurityServiceEnabled(Context context) {
        return prefs(context).getBoolean("security_service_enabled", false);
    }
    public static boolean isShowBlocked(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_BLOCK, DEFAULT_SHOW_BLOCK);
    }
    public static boolean isShowDate(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_showdate", suffix), false);
    }
    public static boolean isShowEarier(Context context) {
        return prefs(context).getBoolean("enable_show_earier", true);
    }
    public static boolean isShowNumbers(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "numbers_enabled", suffix), true);
    }
    public static boolean isShowPresence(Context context) {
        return prefs(context).getBoolean("pref_show_presence", true);
    }
    public static boolean isShowThreadMessagesCounter(Context context) {
        return prefs(context).getBoolean("pref_show_threadmessages_counter", true);
    }
    public static boolean isShowWidgetName(Context context) {
        return prefs(context).getBoolean("widget_show_name", DEFAULT_WIDGET_SHOW_NAME);
    }
    public static boolean isShowZeroUnreadCount(Context context) {
        return prefs(context).getBoolean("widget_show_zero", DEFAULT_WIDGET_SHOW_ZERO);
    }
    public static boolean isSignatureEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, PREF_ENABLE_SIGNATURE, suffix), false);
    }
    public static boolean isSimOneEnabled(Context context) {
        return prefs(context).getBoolean("sim_one_enabled", false);
    }
    public static boolean isSimTwoEnabled(Context context) {
        return prefs(context).getBoolean("sim_two_enabled", false);
    }
    public static boolean isSkinUpgradeDone(Context context) {
        return prefs(context).getBoolean("skin_upgrade_activated", false);
    }
    public static boolean isSmilePageTagEnabled(Context context) {
        return prefs(context).getBoolean("pref_smile_page_tag", true);
    }
    public static boolean isSmileTagEnabled(Context context) {
        return prefs(context).getBoolean("pref_smile_tag", true);
    }
    public static boolean isSmileyEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_smileys_enabled", suffix), true);
    }
    public static boolean isSmileysEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_smileys_enabled", suffix), true);
    }
    public static boolean isSmsInterceptEnabled(Context context) {
        return prefs(context).getBoolean("sms_intercept_enabled", false);
    }
    public static boolean isSoundEnabled(Context context) {
        return prefs(context).getBoolean("pref_use_velrodex_ringtone", true);
    }
    public static boolean isSpeechPluginEnabled(Context context) {
        return prefs(context).getBoolean(PREF_KEY_USE_CHINESE_SPEECH, DEFAULT_USE_CHINESE_SPEECH);
    }
    public static boolean isSplitLineEnabled(Context context) {
        return prefs(context).getBoolean("pref_conversation_splitline_enabled", false);
    }
    public static boolean isSplitRecipients(Context context) {
        return prefs(context).getBoolean("pkey_split_thread", false);
    }
    public static boolean isSplitlineEnabled(Context context) {
        return prefs(context).getBoolean("pref_conversation_splitline_enabled", false);
    }
    public static boolean isStoreToInboxEnabled(Context context) {
        return prefs(context).getBoolean("store_to_inbox_enabled", true);
    }
    public static boolean isSyncEnabled(Context context) {
        return prefs(context).getBoolean("sync_enabled", false);
    }
    public static boolean isSystemTtsEnabled(Context context) {
        return prefs(context).getBoolean(PREF_KEY_USE_ANDROID_TTS, DEFAULT_USE_ANDROID_TTS);
    }
    public static boolean isThemeEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "theme_enabled", suffix), false);
    }
    public static boolean isThemeSmileyEnabled(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_smileys_enabled", suffix), true);
    }
    public static boolean isTtsEnabled(Context context) {
        return prefs(context).getBoolean(PREF_KEY_USE_ANDROID_TTS, DEFAULT_USE_ANDROID_TTS);
    }
    public static boolean isUseContactPic(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_key_use_contact_pic", suffix), false);
    }
    public static boolean isUsePic(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, PREF_COMPOSE_BKG_IMAGE, suffix), false);
    }
    public static boolean isUseThemeColor(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_key_use_themecolor", suffix), true);
    }
    public static boolean isVibrateEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_vibrate", true);
    }
    public static boolean isWidgetEnabled(Context context) {
        return prefs(context).getBoolean("widget_enabled", true);
    }
    public static boolean isWidgetScreenModeEnabled(Context context) {
        return prefs(context).getBoolean("widget_screen_mode_enabled", false);
    }
    public static boolean isWidgetScreenOffRefreshEnabled(Context context) {
        return prefs(context).getBoolean("widget_screen_off_refresh_enabled", false);
    }
    public static boolean isWidgetScreenWatchEnabled(Context context) {
        return prefs(context).getBoolean("widget_screen_watch_enabled", false);
    }
    public static boolean iscreate(Context context) {
        return prefs(context).getBoolean("iscreate", false);
    }
    public static String prepareWidgetStyle(Context context) {
        return prefs(context).getString("prepare_widget_style", "");
    }
    public static String reloadSkinSettings(Context context) {
        return prefs(context).getString("reload_skin_settings", "");
    }
    public static void setBaseSkin(Context context, String value) {
        prefs(context).edit().putString("base_skin", value).apply();
    }
    public static void setBlockedAddresses(Context context, String value) {
        prefs(context).edit().putString("blocked_addresses", value).apply();
    }
    public static void setBlockedThreadIds(Context context, String value) {
        prefs(context).edit().putString("blocked_thread_ids", value).apply();
    }
    public static void setBubbleStyle(Context context, String suffix, int value) {
        prefs(context).edit().putInt(keyFor("bubble_style", suffix), value).apply();
    }
    public static void setContactKey(Context context, String value) {
        prefs(context).edit().putString("contact_key", value).apply();
    }
    public static void setCurrentSkin(Context context, String value) {
        prefs(context).edit().putString("currentId", value).apply();
    }
    public static void setDeviceType(Context context, int value) {
        prefs(context).edit().putInt("device_type", value).apply();
    }
    public static void setDisplayHeadEnabled(Context context, String suffix, boolean value) {
        prefs(context).edit().putBoolean(keyFor("display_head_enabled", suffix), value).apply();
    }
    public static void setDisplayPicMode(Context context, String suffix, int value) {
        prefs(context).edit().putInt(keyFor("display_pic_mode", suffix), value).apply();
    }
    public static void setDisplayPicMode(Context context, int value) {
        prefs(context).edit().putInt("display_pic_mode", value).apply();
    }
    public static void setEditorLaunchMethod(Context context, String suffix, int value) {
        prefs(context).edit().putInt(keyFor("editor_launch_method", suffix), value).apply();
    }
    public static void setHashUpgraded(Context context, boolean value) {
        prefs(context).edit().putBoolean("hash_upgraded", value).apply();
    }
    public static void setLastUpdateTime(Context context, long value) {
        prefs(context).edit().putLong("last_update_time", value).apply();
    }
    public static void setMessageCounterStyle(Context context, String suffix, int value) {
        prefs(context).edit().putInt(keyFor("message_counter_style", suffix), value).apply();
    }
    public static void setNeedSync(Context context, boolean value) {
        prefs(context).edit().putBoolean("need_sync", value).apply();
    }
    public static void setNightBrightness(Context context, int value) {
        prefs(context).edit().putInt("pref_screen_night_brightness", value).apply();
    }
    public static void setNumbersEnabled(Context context, String suffix, boolean value) {
        prefs(context).edit().putBoolean(keyFor("numbers_enabled", suffix), value).apply();
    }
    public static void setPluginReinstallNoticeEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean("plugin_reinstall_notice_enabled", value).apply();
    }
    public static void setPrivacyBackupGuideShown(Context context, boolean value) {
        prefs(context).edit().putBoolean("privacy_guide_completed", value).apply();
    }
    public static void setPrivacyConfigured(Context context, boolean value) {
        prefs(context).edit().putBoolean("privacy_configured", value).apply();
    }
    public static void setPrivacyGuideCompleted(Context context, boolean value) {
        prefs(context).edit().putBoolean("privacy_guide_completed", value).apply();
    }
    public static void setPrivacyLockExpiry(Context context, long value) {
        prefs(context).edit().putLong("privacy_lock_expiry", value).apply();
    }
    public static void setPrivacyRestored(Context context, boolean value) {
        prefs(context).edit().putBoolean("privacy_restored", value).apply();
    }
    public static void setPrivacySyncEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean("privacy_sync_enabled", value).apply();
    }
    public static void setProgressIcon(Context context, String suffix, int value) {
        prefs(context).edit().putInt(keyFor("progress_icon", suffix), value).apply();
    }
    public static void setRemoteSmsGuideShown(Context context, boolean value) {
        prefs(context).edit().putBoolean("remote_sms_guide_shown", value).apply();
    }
    public static void setShowMainGuide(Context context, boolean value) {
        prefs(context).edit().putBoolean("show_main_guide", value).apply();
    }
    public static void setSkinId(Context context, String value) {
        prefs(context).edit().putString("currentId", value).apply();
    }
    public static void setSkinPackageName(Context context, String value) {
        prefs(context).edit().putString(KEY_SKIN_PACKAGE, value).apply();
    }
    public static void setSkinUpgradeActivated(Context context, boolean value) {
        prefs(context).edit().putBoolean("skin_upgrade_activated", value).apply();
    }
    public static void setSmileysEnabled(Context context, String suffix, boolean value) {
        prefs(context).edit().putBoolean(keyFor("pref_smileys_enabled", suffix), value).apply();
    }
    public static void setSplitlineEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean("pref_conversation_splitline_enabled", value).apply();
    }
    public static void setStyleConfig(Context context, String suffix, String value) {
        prefs(context).edit().putString(keyFor("style_config", suffix), value).apply();
    }
    public static void setTextCounterStyle(Context context, String suffix, int value) {
        prefs(context).edit().putInt(keyFor("text_counter_style", suffix), value).apply();
    }
    public static boolean shouldNotifyMessage(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "should_notify_message", suffix), false);
    }
    public static boolean shouldShowChangeMessage(Context context) {
        return prefs(context).getBoolean("should_show_change_message", false);
    }
    public static boolean shouldShowGroupFlag(Context context) {
        return prefs(context).getBoolean("should_show_group_flag", false);
    }
    public static boolean shouldShowMessageBody(Context context) {
        return prefs(context).getBoolean("should_show_message_body", false);
    }
    public static boolean shouldShowPrivacySync(Context context) {
        return prefs(context).getBoolean("need_sync", false);
    }
    public static boolean shouldWakeScreen(Context context) {
        return prefs(context).getBoolean("pkey_popup_screen_on", DEFAULT_POPUP_SCREEN_ON);
    }
    public static boolean showAllContacts(Context context) {
        return prefs(context).getBoolean("pref_show_all_contacts", true);
    }
    public static boolean skipExtraFilter(Context context) {
        return prefs(context).getBoolean("skip_extra_filter", false);
    }
    public static boolean useAutoPersist(Context context) {
        return prefs(context).getBoolean("use_auto_persist", false);
    }
    public static boolean useFilteredQuery(Context context) {
        return prefs(context).getBoolean("use_filtered_query", false);
    }
    public static boolean useInternalStorage(Context context) {
        return prefs(context).getBoolean("use_internal_storage", false);
    }
    public static boolean usesSystemMmsStore(Context context) {
        return prefs(context).getBoolean("uses_system_mms_store", false);
    }
    public static final String BALLOON_FONT_KEY = "balloon_font_key";
    public static final String CARRIER_AUTH_PROXY = "carrier_auth_proxy";
    public static final String CARRIER_COMPACT_MMSC = "carrier_compact_mmsc";
    public static final String CARRIER_DEFAULT = "carrier_default";
    public static final String CARRIER_DIRECT_MMS = "carrier_direct_mms";
    public static final String CARRIER_DIRECT_NO_PROXY = "carrier_direct_no_proxy";
    public static final String CARRIER_DIRECT_PROXY = "carrier_direct_proxy";
    public static final String CARRIER_FIXED_APN = "carrier_fixed_apn";
    public static final String CARRIER_HTTP_PROXY = "carrier_http_proxy";
    public static final String CARRIER_LONG_MMSC = "carrier_long_mmsc";
    public static final String CARRIER_MMSC_ONLY = "carrier_mmsc_only";
    public static final String CARRIER_MOBILE_MMS = "carrier_mobile_mms";
    public static final String CARRIER_PROXY_8000 = "carrier_proxy_8000";
    public static final String CARRIER_PROXY_8080 = "carrier_proxy_8080";
    public static final String CARRIER_PROXY_9093 = "carrier_proxy_9093";
    public static final String CARRIER_SHARED_MMSC = "carrier_shared_mmsc";
    public static final String CARRIER_SHARED_MMSC_PARTNER = "carrier_shared_mmsc_partner";
    public static final String CARRIER_SHORT_MMSC = "carrier_short_mmsc";
    public static final String CARRIER_USER_PROXY = "carrier_user_proxy";
    public static final String CARRIER_USER_PROXY_PARTNER = "carrier_user_proxy_partner";
    public static final String CARRIER_WAP_PROXY = "carrier_wap_proxy";
    public static final String CUSTOM_FONT_KEY = "custom_font_key";
    public static final String EDITOR_INITIAL_LINES_KEY = "editor_initial_lines_key";
    public static final String FONT_FLAG_KEY = "font_flag_key";
    public static final String KEY_AUTO_BACKUP = "key_auto_backup";
    public static final String KEY_AUTO_MOVE = "key_auto_move";
    public static final String KEY_AUTO_RETRIEVE = "key_auto_retrieve";
    public static final String KEY_COMPRESS_PICTURE = "key_compress_picture";
    public static final String KEY_CUSTOM_LED_COLOR = "key_custom_led_color";
    public static final String KEY_HCTALK_MODE = "key_hctalk_mode";
    public static final String KEY_HIDDEN_CONTENT = "key_hidden_content";
    public static final String KEY_INTERNATIONAL_NUMBER = "key_international_number";
    public static final String KEY_MMS_AUTO_RETRIEVAL = "pref_key_mms_auto_retrieval";
    public static final String KEY_NOTIFICATION_ICON = "key_notification_icon";
    public static final String KEY_NOTIFICATION_MESSAGE = "key_notification_message";
    public static final String KEY_NOTIFICATION_TITLE = "key_notification_title";
    public static final String KEY_POPUP_ENABLE = "key_popup_enable";
    public static final String KEY_PRIVACY_ENABLE = "key_privacy_enable";
    public static final String KEY_QUICK_COMPOSE_CAMERA = "key_quick_compose_camera";
    public static final String KEY_QUICK_COMPOSE_ENABLED = "key_quick_compose_enabled";
    public static final String KEY_QUICK_COMPOSE_NOTIFICATION = "key_quick_compose_notification";
    public static final String KEY_QUICK_COMPOSE_NOTIF_ICON = "key_quick_compose_notif_icon";
    public static final String KEY_SEND_THUMB = "key_send_thumb";
    public static final String KEY_SHOW_BLOCK = "key_show_block";
    public static final String KEY_USE_CONTACT = "key_use_contact";
    public static final String LIST_STYLE_KEY = "list_style_key";
    public static final String MESSAGE_COUNTER_ENABLED_KEY = "message_counter_enabled_key";
    public static final String NET_TYPE_1 = "net_type_1";
    public static final String NET_TYPE_10 = "net_type_10";
    public static final String NET_TYPE_2 = "net_type_2";
    public static final String NET_TYPE_3 = "net_type_3";
    public static final String NET_TYPE_4 = "net_type_4";
    public static final String NET_TYPE_5 = "net_type_5";
    public static final String NET_TYPE_6 = "net_type_6";
    public static final String NET_TYPE_7 = "net_type_7";
    public static final String NET_TYPE_8 = "net_type_8";
    public static final String NET_TYPE_9 = "net_type_9";
    public static final String PREF_AS_BACKGROUND = "pref_as_background";
    public static final String PREF_CONV_LIST_BKTYPE = "pref_conv_list_bktype";
    public static final String PREF_CONV_LIST_PADDING = "pref_conv_list_padding";
    public static final String PREF_CUSTOM_LED_COLOR_KEY = "pref_custom_led_color_key";
    public static final String PREF_DIVIDER_STYLE = "pref_divider_style";
    public static final String PREF_DIVIDER_THICKNESS = "pref_divider_thickness";
    public static final String PREF_ENABLE_SIGNATURE = "pkey_sig_enable";
    public static final String PREF_KEY_CHINESE_ASR_RATE = "pref_key_chinese_asr_rate";
    public static final String PREF_KEY_CHINESE_TTS_MUSIC = "pref_key_chinese_tts_music";
    public static final String PREF_KEY_CHINESE_TTS_ROLE = "pref_key_chinese_tts_role";
    public static final String PREF_KEY_CHINESE_TTS_SPEED = "pref_key_chinese_tts_speed";
    public static final String PREF_KEY_CHINESE_TTS_VOLUME = "pref_key_chinese_tts_volume";
    public static final String PREF_KEY_EXTRA_A = "pref_key_extra_a";
    public static final String PREF_KEY_EXTRA_B = "pref_key_extra_b";
    public static final String PREF_KEY_EXTRA_C = "pref_key_extra_c";
    public static final String PREF_KEY_EXTRA_D = "pref_key_extra_d";
    public static final String PREF_KEY_USE_ANDROID_TTS = "pref_key_use_android_tts";
    public static final String PREF_KEY_USE_CHINESE_SPEECH = "pref_key_use_chinese_speech";
    public static final String PREF_MESSAGE_FONT = "pref_message_font";
    public static final String PREF_MESSAGE_FONT_COLOR = "pref_message_font_color";
    public static final String PREF_MP_VISIBILITY = "pref_mp_visibility";
    public static final String PREF_NOTIF_ICON_KEY = "pref_notif_icon_key";
    public static final String PREF_PERSONAL_SIGNATURE = "pkey_sig_text";
    public static final String RECEIVE_INTIME_KEY = "receive_intime_key";
    public static final String RECEIVE_KEY = "receive_key";
    public static final String SELF_CHECK_KEY = "self_check_key";
    public static final String SEND_FAIL_KEY = "send_fail_key";
    public static final String SEND_SUCCESS_KEY = "send_success_key";
    public static final String SHOW_SEPARATOR_KEY = "show_separator_key";
    public static final String SMSC_REPORT_CARRIER = "smsc_report_carrier";
    public static final String SNIPPET_FONT_COLOR_KEY = "snippet_font_color_key";
    public static final String SNIPPET_FONT_KEY = "snippet_font_key";
    public static final String UNREAD_INDICATOR_MODE_KEY = "unread_indicator_mode_key";
    public static final String convListLayoutKey = "conv_list_layout_key";
    public static final String editboxBackgroundColorKey = "editbox_background_color_key";
    public static String getAdEventAction(Context context) {
        return prefs(context).getString("ad_event_action", "");
    }
    public static String getAdEventCategory(Context context) {
        return prefs(context).getString("ad_event_category", "");
    }
    public static String getAdEventData(Context context) {
        return prefs(context).getString("ad_event_data", "");
    }
    public static String getAdEventType(Context context) {
        return prefs(context).getString("ad_event_type", "");
    }
    public static String getAdEventValue(Context context) {
        return prefs(context).getString("ad_event_value", "");
    }
    public static String getAdExtraSetting(Context context) {
        return prefs(context).getString("ad_extra_setting", "");
    }
    public static String getAdMode(Context context) {
        return prefs(context).getString("ad_mode", "");
    }
    public static String getAdOption(Context context) {
        return prefs(context).getString("ad_option", "");
    }
    public static String getAdPlacementId(Context context) {
        return prefs(context).getString("ad_placement_id", "");
    }
    public static String getAdSetting(Context context) {
        return prefs(context).getString("ad_setting", "");
    }
    public static String getAdSlotId(Context context) {
        return prefs(context).getString("ad_slot_id", "");
    }
    public static String getAdType(Context context) {
        return prefs(context).getString("ad_type", "");
    }
    public static int getAutoResetCounterDay(Context context) {
        return prefs(context).getInt("auto_reset_counter_day", 0);
    }
    public static void setAutoResetCounterDay(Context context, Integer value) {
        prefs(context).edit().putInt("auto_reset_counter_day", value).apply();
    }
    public static String getBackground(Context context) {
        return prefs(context).getString("background", "");
    }
    public static String getBackgroundSetting(Context context) {
        return prefs(context).getString("background_setting", "");
    }
    public static int getBackgroundColorSetting(Context context) {
        return prefs(context).getInt("pref_key_background_color", 0xFFFFFFFF);
    }
    public static boolean getBubbleShowDateDefault(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pkey_bubble_showdate", suffix), false);
    }
    public static int getButtonPosition(Context context) {
        return prefs(context).getInt("button_position", 0);
    }
    public static int getConversationSummaryColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "conversation_summary_color", suffix), 0xFF000000);
    }
    public static String getConversationSummaryFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "conversation_summary_font", suffix), "");
    }
    public static int getConversationTitleColor(Context context, String suffix) {
        return prefs(context).getInt(keyFor(context, "conversation_title_color", suffix), 0xFF000000);
    }
    public static String getConversationTitleFont(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "conversation_title_font", suffix), "");
    }
    public static String getDefaultContactKey(Context context) {
        return prefs(context).getString("contact_key", "");
    }
    public static int getListDividerColor(Context context) {
        return prefs(context).getInt(PREF_DIVIDER_COLOR, DEFAULT_DIVIDER_COLOR);
    }
    public static String getSendDelay(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "pref_dealy_send", suffix), "disable");
    }
    public static String getSkinUrl(Context context) {
        return prefs(context).getString("skin_url", "");
    }
    public static String getTtsMode(Context context, String suffix) {
        return prefs(context).getString(keyFor(context, "tts_mode", suffix), "none");
    }
    public static boolean hasShownDefaultPrompt(Context context) {
        return prefs(context).getBoolean("shown_default_prompt", false);
    }
    public static boolean isDefaultSmsPromptEnabled(Context context) {
        return prefs(context).getBoolean("default_sms_prompt_enabled", false);
    }
    public static boolean isAutoResizeEnabled(Context context) {
        return prefs(context).getBoolean("pref_auto_resize_picture", false);
    }
    public static boolean isChineseSpeechEnabled(Context context) {
        return prefs(context).getBoolean(PREF_KEY_USE_CHINESE_SPEECH, DEFAULT_USE_CHINESE_SPEECH);
    }
    public static boolean isDebugMode(Context context) {
        return prefs(context).getBoolean("pref_debug_mode", false);
    }
    public static boolean isFilePanelHidden(Context context) {
        return prefs(context).getBoolean("file_panel_hidden", false);
    }
    public static boolean isFreeSendOnlineOnly(Context context) {
        return prefs(context).getBoolean("free_send_online_only", false);
    }
    public static boolean isGroupMessagingEnabled(Context context) {
        return prefs(context).getBoolean("pref_group_mms", false);
    }
    public static boolean isGroupMmsEnabled(Context context) {
        return prefs(context).getBoolean("pref_group_mms", false);
    }
    public static boolean isImageFilterEnabled(Context context) {
        return prefs(context).getBoolean("image_filter_enabled", false);
    }
    public static boolean isInlineBlacklistEnabled(Context context) {
        return prefs(context).getBoolean("inline_blacklist_enabled", false);
    }
    public static boolean isKeyboardEnabled(Context context) {
        return prefs(context).getBoolean("pkey_composemessage_keyboardon", false);
    }
    public static boolean isMmsAutoDownloadEnabled(Context context) {
        return prefs(context).getBoolean("pkey_hcmms_auto_download", HCMMS_AUTO_DOWNLOAD_DEFAULT);
    }
    public static boolean isMmsDownloadAllowed(Context context) {
        return prefs(context).getBoolean("pref_advance_mms_download", false);
    }
    /** A remote client may link while remote SMS is switched on (a closed switch is denied). */
    public static boolean isP2pLinkEnabled(Context context) {
        return isRemoteSmsOpen(context);
    }
    public static boolean isPanelShowControl(Context context) {
        return prefs(context).getBoolean("pref_panel_show_control", true);
    }
    public static boolean isPanelShowEnabled(Context context) {
        return prefs(context).getBoolean("pref_panel_show", true);
    }
    public static boolean isPartialLoadEnabled(Context context) {
        return prefs(context).getBoolean("partial_load_enabled", false);
    }
    public static boolean isPrivacyModeEnabled(Context context) {
        return prefs(context).getBoolean("privacy_mode_enabled", false);
    }
    public static boolean isRefreshEnabled(Context context) {
        return prefs(context).getBoolean("refresh_enabled", false);
    }
    public static boolean isRosterResyncNeeded(Context context) {
        return prefs(context).getBoolean("roster_resync_needed", false);
    }
    public static boolean isScreenWakeEnabled(Context context) {
        return prefs(context).getBoolean("screen_wake_enabled", false);
    }
    public static boolean isSkinBackupDone(Context context) {
        return prefs(context).getBoolean("skin_backup_done", false);
    }
    public static boolean isSkinBackupSkipped(Context context) {
        return prefs(context).getBoolean("skin_backup_skipped", false);
    }
    public static boolean isSpeechEnabled(Context context) {
        return prefs(context).getBoolean(PREF_KEY_USE_CHINESE_SPEECH, DEFAULT_USE_CHINESE_SPEECH);
    }
    public static boolean shouldSkipSkinBackup(Context context) {
        return prefs(context).getBoolean("should_skip_skin_backup", false);
    }
    public static boolean useTwoLineEditor(Context context) {
        return prefs(context).getBoolean("use_two_line_editor", false);
    }
    public static boolean isShowRecipientNumber(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "numbers_enabled", suffix), true);
    }
    public static boolean isShowWhenLockedEnabled(Context context) {
        return prefs(context).getBoolean("show_when_locked_enabled", false);
    }
    public static boolean isEmojiEnabledFor(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "pref_smileys_enabled", suffix), true);
    }
    public static boolean supportHeadview(Context context, String suffix) {
        return prefs(context).getBoolean(keyFor(context, "display_head_enabled", suffix), true);
    }
    public static void setConfirmSkipped(Context context, boolean value) {
        prefs(context).edit().putBoolean("confirm_skipped", value).apply();
    }
    public static void setNeverAskAgain(Context context, boolean value) {
        prefs(context).edit().putBoolean("never_ask_again", value).apply();
    }
    public static void setMmsPlusEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean("mms_plus_enabled", value).apply();
    }
    public static void setPanelShowControl(Context context, boolean value) {
        prefs(context).edit().putBoolean("pref_panel_show_control", value).apply();
    }
    public static void setPanelShowEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean("pref_panel_show", value).apply();
    }
    public static void setRosterResyncNeeded(Context context, boolean value) {
        prefs(context).edit().putBoolean("roster_resync_needed", value).apply();
    }
    public static void setSkinBackupDone(Context context, boolean value) {
        prefs(context).edit().putBoolean("skin_backup_done", value).apply();
    }
    public static void setSkinBackupSkipped(Context context, boolean value) {
        prefs(context).edit().putBoolean("skin_backup_skipped", value).apply();
    }
    public static void setScreenDisplayMode(Context context, String value) {
        prefs(context).edit().putString(PREF_SCREEN_DISPLAY_MODE, value).apply();
    }
    public static void setSkinPackage(Context context, String value) {
        prefs(context).edit().putString(KEY_SKIN_PACKAGE, value).apply();
    }
    public static void setSkinType(Context context, String value) {
        prefs(context).edit().putString(PREF_SKIN, value).apply();
    }
}
