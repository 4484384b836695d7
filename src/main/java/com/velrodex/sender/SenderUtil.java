package com.velrodex.sender;

import android.content.Context;
import android.os.Build;

import com.velrodex.common.SmsPreferenceStore;

/**
 * Device and messaging helpers that some callers use under this name. It adds to SenderUtils,
 * whose preferences, skin and telephony checks it shares.
 */
public class SenderUtil extends SenderUtils {
	// The auto-text list keeps the dialog's own background.
	public static boolean useWhiteBackground = false;

	public static String getRegionCode(Context context) {
		return getCountry(context);
	}

	public static String getModel() {
		return Build.MODEL;
	}

	// A phone with a CDMA and a GSM side.
	public static boolean isHybridPhone() {
		return isCdmaGsmModel();
	}

	public static boolean isNetworkTypeExtraSupported() {
		return isWorldPhoneModel();
	}

	public static boolean isDeliverActionSupported() {
		return usesSmsDeliverIntent();
	}

	public static boolean supportsSubId() {
		return useSubscriptionSms();
	}

	// Received messages keep the sender's time where the provider has a column for it.
	public static boolean useSmsTimestamp() {
		return isSentDateSupported();
	}

	public static boolean isCdmaFormatSupported() {
		return providerHasColumn(SMS_URI, "is_cdma_format");
	}

	public static boolean isKeepAliveNeeded() {
		return needsForegroundNotification();
	}

	// The popup can only show over other apps with that permission.
	public static boolean isPopupBlocked(Context context) {
		return !isPopupAllowed(context);
	}

	public static boolean isCarrierFilterEnabled() {
		return getPreferences(getContext()).getBoolean("pref_carrier_filter", true);
	}

	/** Adds to the count of sent messages that getMessageCounter reads. */
	public static void updateSentCount(int count, Context context) {
		getPreferences(context).edit().putInt(COUNTER_KEY, getMessageCounter(context) + count).commit();
	}

	public static SmsPreferenceStore getAutoTextHandler(Context context) {
		return getCommonInstance(context);
	}
}
