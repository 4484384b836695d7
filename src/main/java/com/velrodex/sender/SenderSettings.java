package com.velrodex.sender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.QuickContactBadge;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.dialog.HcProgressDialog;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.rcsp.MmsRequest;
import com.velrodex.sms.rcsp.ST;
import com.velrodex.sms.ui.MessageItem;

import java.lang.reflect.Method;

/**
 * Settings and device facts that the message list items and the MMS transaction service read.
 * Preference values live in the default SharedPreferences through SenderConfig; skin, screen and
 * device values come from SenderUtils.
 */
public class SenderSettings {
    public static final int NETWORK_TYPE_GSM = SenderConfig.NETWORK_TYPE_GSM;
    public static final int NETWORK_TYPE_CDMA = SenderConfig.NETWORK_TYPE_CDMA;
    public static final String PREF_NOTIFY_OPTION = "pref_notify_option";
    public static final String NOTIFY_OPTION_DEFAULT = "notify";
    public static final String PREF_MARK_FILTERED_READ = "pref_mark_filtered_read";
    public static final boolean DEFAULT_MARK_FILTERED_READ = false;
    public static final String PREF_CONTACTS_ONLY = "pref_contacts_only";
    public static final boolean DEFAULT_CONTACTS_ONLY = false;
    public static final boolean DEFAULT_POPUP_ENABLED = SenderConfig.DEFAULT_POPUP_ENABLED;
    public static final boolean DEFAULT_SHOW_ON_KEYGUARD = SenderConfig.DEFAULT_SHOW_ON_KEYGUARD;
    public static final String SORT_MODE_NONE = "none";
    // A device on which this app does not write messages to the system store itself.
    public static final String STORE_EXCLUDED_MODEL = "GT-I9300";
    public static String storageDir = SenderConfig.STORAGE_ROOT;

    // ---- preferences ----
    public static SharedPreferences getPreferences(Context context) {
        return SenderConfig.prefs(context);
    }

    public static String getAccountName(Context context) {
        return SenderConfig.getAccountName(context);
    }

    public static String getAccountToken(Context context) {
        return SenderConfig.getAccountToken(context);
    }

    public static boolean isMmsPlusEnabled(Context context) {
        return SenderConfig.isMmsPlusEnabled(context);
    }

    public static boolean isMmsAutoRetrieveEnabled(Context context) {
        return SenderConfig.isMmsAutoRetrievalEnabled(context);
    }

    public static boolean isMmsRetrieveNotifyEnabled(Context context) {
        return getPreferences(context).getBoolean("pref_mms_retrieve_notify", true);
    }

    public static boolean isContactsMode(Context context) {
        return getPreferences(context).getBoolean(PREF_CONTACTS_ONLY, DEFAULT_CONTACTS_ONLY);
    }

    public static boolean showAllAccounts(Context context) {
        return getPreferences(context).getBoolean("pref_show_all_accounts", true);
    }

    public static boolean isPopupDisabled(Context context) {
        return !SenderConfig.isPopupEnabled(context);
    }

    public static boolean isQuickPopupEnabled(Context context) {
        return getPreferences(context).getBoolean("pkey_fast_popup", SenderConfig.DEFAULT_FAST_POPUP);
    }

    public static boolean isPrivacyPopupEnabled(Context context, String address) {
        return SenderConfig.isPrivacyPopupEnabled(context, address);
    }

    public static boolean isWakeScreenEnabled(Context context) {
        return getPreferences(context).getBoolean("notification_screenon", SenderConfig.DEFAULT_NOTIF_SCREEN_ON);
    }

    public static boolean isPrivacyWakeScreenEnabled(Context context) {
        return SenderConfig.isScreenOnEnabled(context);
    }

    public static boolean isQuietMode(Context context) {
        return SenderUtils.isQuietMode(context);
    }

    public static boolean isSelfStoreEnabled(Context context) {
        return !STORE_EXCLUDED_MODEL.equalsIgnoreCase(Build.MODEL)
                && getPreferences(context).getBoolean("pref_self_store", true);
    }

    public static boolean isStoreCheckEnabled(Context context) {
        return getPreferences(context).getBoolean("pref_store_check", false);
    }

    // ---- fonts ----
    // Font settings are stored encoded; the decoded form is "package,font,style,size".
    public static String getFontSetting(String value) {
        return SenderUtils.decodeString(value);
    }

    public static Typeface loadTypeface(Context context, String packageName, String fontName) {
        return SenderUtils.loadTypeface(context, packageName, fontName);
    }

    public static int parseFontStyle(String style) {
        if ("bold".equalsIgnoreCase(style)) {
            return Typeface.BOLD;
        } else if ("italic".equalsIgnoreCase(style)) {
            return Typeface.ITALIC;
        } else if ("bolditalic".equalsIgnoreCase(style) || "bold_italic".equalsIgnoreCase(style)) {
            return Typeface.BOLD_ITALIC;
        }
        return Typeface.NORMAL;
    }

    // ---- skin, screen and files (SenderUtils holds them) ----
    public static float getDensity() {
        return SenderUtils.getDensity();
    }

    public static int getOrientation(Context context) {
        return SenderUtils.getOrientation(context);
    }

    public static int getScreenWidth(boolean real) {
        return SenderUtils.getScreenWidth(real);
    }

    public static String getLanguage() {
        return SenderUtils.getLanguage();
    }

    public static Drawable getSkinDrawable(String name) {
        return SenderUtils.getSkinDrawable(name);
    }

    public static int getSkinColor(String name) {
        return SenderUtils.getSkinColor(name);
    }

    // A skin string by name, from the app's own resources; null when there is none.
    public static String getSkinString(String name) {
        Context context = MmsApp.getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static Drawable overlayDrawable(Context context, Drawable base, Drawable overlay, int position) {
        return SenderUtils.overlayDrawable(context, base, overlay, position);
    }

    public static void setListSelector(ExpandableListView list, Drawable selector) {
        SenderUtils.setListSelector(list, selector);
    }

    public static void applyListStyle(ListView list, Drawable selector) {
        list.setSelector(selector != null ? selector : SenderUtils.getSkinDrawable("list_selector"));
        list.setDivider(SenderUtils.getSkinDrawable("list_divider"));
    }

    public static Bitmap getVideoFrame(MediaMetadataRetriever retriever) {
        return SenderUtils.getVideoFrame(retriever);
    }

    public static boolean endsWithAny(String path, String[] endings) {
        return SenderUtils.endsWithAny(path, endings);
    }

    public static void openFile(Context context, String path) {
        SenderUtils.openFile(context, path);
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            MmsApp.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openServicePage(Context context, String page) {
        Intent intent = new Intent(context, com.velrodex.sms.ui.ServiceActivity.class);
        intent.putExtra("page", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showDisplaySettings(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- busy state and dialogs of the undelivered-messages screen ----
    // The activity shows its indeterminate progress while a batch runs.
    public static void startBusyState(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).setProgressBarIndeterminateVisibility(true);
        }
    }

    public static void endBusyState(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).setProgressBarIndeterminateVisibility(false);
        }
    }

    public static HcProgressDialog showProgressDialog(Context context, String title, String message) {
        return SenderUtils.showProgressDialog(context, title, message);
    }

    public static void showMessage(String message, Context context) {
        SenderUtils.showMessage(message, context);
    }

    // ---- contact badges: QuickContactBadge.assignContactFromPhone(phone, lazyLookup) ----
    public static boolean supportsQuickContact() {
        return getQuickContactMethod() != null;
    }

    public static Method getQuickContactMethod() {
        try {
            return QuickContactBadge.class.getMethod("assignContactFromPhone", String.class, boolean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static Method getAssignContactMethod() {
        return getQuickContactMethod();
    }

    // The badge looks the contact up by its phone number, so these hand the number on.
    public static String getContactUri(Context context, String contactKey) {
        return contactKey;
    }

    public static String getContactLookupUri(Context context, String address) {
        return address;
    }

    public static Bitmap getOwnerPhoto() {
        return BitmapFactory.decodeFile(SenderConfig.selfPhotoPath);
    }

    public static Bitmap getSelfAvatar() {
        return getOwnerPhoto();
    }

    // ---- messages ----
    // Outgoing boxes: outbox, sent, queued and failed.
    public static boolean isOutgoingBox(int boxId) {
        return boxId == 2 || boxId == 4 || boxId == 5 || boxId == 6;
    }

    public static boolean isHcPlayable(SlideshowModel parts, Context context) {
        return parts != null && parts.size() > 0;
    }

    public static boolean supportsFlatSlideshow(SlideshowModel parts, Context context) {
        return parts != null && parts.size() > 0;
    }

    static void startRetrieve(Context context, Uri uri) {
        Intent intent = new Intent(context, ST.class);
        intent.putExtra(MmsRequest.KEY_URI, uri.toString());
        intent.putExtra(MmsRequest.KEY_TYPE, 1);
        context.startService(intent);
    }

    public static void retrieveMms(MessageItem item, Context context) {
        startRetrieve(context, item.contentUri);
    }

    public static boolean isValidMessageUri(Uri uri) {
        return uri != null && ("mms".equals(uri.getAuthority()) || "sms".equals(uri.getAuthority()))
                && uri.getLastPathSegment() != null;
    }

    public static void notifyMessageChanged(Context context) {
        context.getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
    }

    // MMS of the privacy box go over the second network, all others over the first.
    public static int getNetworkTypeForUri(Uri uri) {
        return uri != null && uri.toString().contains("privacy") ? NETWORK_TYPE_CDMA : NETWORK_TYPE_GSM;
    }

    public static String toCdmaFormat(int networkType) {
        return SenderConfig.toCdmaFormat(networkType);
    }

    // ---- device ----
    static TelephonyManager telephony() {
        return (TelephonyManager) MmsApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceId(Context context) {
        return SenderUtils.getDeviceId(context);
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getCarrier(Context context) {
        return SenderUtils.getCarrier(context);
    }

    public static String getOperator(Context context) {
        return SenderUtils.getOperator(context);
    }

    public static boolean isMultiSimPhone() {
        return telephony().getPhoneCount() > 1;
    }

    public static boolean isDualSimPhone() {
        return telephony().getPhoneCount() == 2;
    }

    public static boolean isCdmaPhone() {
        return telephony().getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    public static boolean isSimSlotActive(int networkType) {
        int slot = networkType == NETWORK_TYPE_CDMA ? 1 : 0;
        return slot < telephony().getPhoneCount() && telephony().getSimState(slot) == TelephonyManager.SIM_STATE_READY;
    }

    // MMS transport switches: this build uses the platform's own MMS network.
    public static boolean usesSmsMmsNotification() {
        return true;
    }

    public static boolean usesLegacySmsMmsNotification() {
        return false;
    }

    public static boolean usesDualMmsNetworkTypes() {
        return isDualSimPhone();
    }

    public static boolean usesNetworkTypeNameExt() {
        return false;
    }

    public static boolean usesAlternateMmsFeatures() {
        return false;
    }

    public static boolean usesFixedMmsc() {
        return false;
    }

    public static boolean usesSubtypeApn() {
        return false;
    }

    public static boolean prefersMobileMmsType() {
        return true;
    }

    public static boolean shouldQueryPendingMms() {
        return true;
    }

    public static boolean isApnCheckEnabled() {
        return false;
    }

    public static boolean isKeepAliveEnabled() {
        return false;
    }
}
