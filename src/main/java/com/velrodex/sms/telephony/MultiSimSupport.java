/*
 * Provides dual-SIM support for platforms with MultiSimManager and per-slot telephony managers,
 * which it reaches by reflection. The constructor reads both slots' subscriber ids into static
 * fields. Presence checks and getSimIndexForId use only those cached values, while
 * updateSubscription reads the id again. The connectivity helpers call hidden ConnectivityManager
 * methods on the manager passed in and fall back to defaults on failure. SimSupport.getInstance
 * picks this class when no DSDS plugin is found and more than one slot is reported.
 */
package com.velrodex.sms.telephony;

import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemProperties;
import android.telephony.SmsManager;

import com.android.internal.telephony.IPhoneSubInfo;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.StringUtils2;

import java.lang.reflect.Method;

public class MultiSimSupport extends SimSupport {

	private static String sim0SubscriberId = "";
	private static String sim1SubscriberId = "";

	private Object simService = null;
	private int simSlot = 0;

	/**
	 * True only when the static slot count is a number above 1; a missing class or method gives
	 * false.
	 */
	public static boolean isMultiSimSupported() {
		try {
			Class classType = Class.forName("com.android.internal.telephony.MultiSimManager");
			Method method = classType.getDeclaredMethod("getSimSlotCount");
			Object result = method.invoke(null);
			if (result != null && Integer.valueOf(result.toString()) > 1) {
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}

	@Override
	public boolean isDualSim() {
		// Counts inserted SIMs rather than slots, so a two-slot phone with one card returns false.
		try {
			Class classType = Class.forName("com.android.internal.telephony.MultiSimManager");
			Method method = classType.getDeclaredMethod("getInsertedSimNum");
			Object result = method.invoke(null);
			if (result != null && Integer.valueOf(result.toString()) > 1) {
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}

	@Override
	public boolean hasDualSimCards() {
		// Both cached ids must be non-empty. They were read at construction, so later card changes
		// are not reflected.
		return !StringUtils2.isEmpty(sim0SubscriberId) && !StringUtils2.isEmpty(sim1SubscriberId);
	}

	protected MultiSimSupport() {
		try {
			// getSubscriberId2 uses mContext, which SimSupport.getInstance sets before it
			// constructs this class.
			sim0SubscriberId = getSubscriberId2(0);
			sim1SubscriberId = getSubscriberId2(1);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean hasSim1() {
		return !StringUtils2.isEmpty(sim0SubscriberId);
	}

	@Override
	public boolean hasSim2() {
		return !StringUtils2.isEmpty(sim1SubscriberId);
	}

	public boolean switchToSim2Network(ConnectivityManager connectivityManager) {

		boolean succ = false;
		try {
			Method method = connectivityManager.getClass().getDeclaredMethod("switchToSim2DataNetwork");
			method.invoke(connectivityManager);
			// Set only after the hidden method returns; false means it was missing or threw.
			succ = true;
		} catch (Exception e) {

		}
		return succ;
	}

	public boolean switchToSim1Network(ConnectivityManager connectivityManager) {
		boolean succ = false;
		try {
			Method method = connectivityManager.getClass().getDeclaredMethod("switchToSim1DataNetwork");
			method.invoke(connectivityManager);
			succ = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succ;
	}

	public int getDataPreferredSimId() {
		int pos = SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
		return pos;
	}

	public String getSubscriberId2(int slot) {
		try {
			Class ccclssType = Class.forName("android.telephony.MultiSimTelephonyManager");
			// getDefault(slot) gives that slot's manager, and its hidden getSubscriberInfo, once
			// made accessible, gives the IPhoneSubInfo. The subscriber id is requested with this
			// app's package name. Any failure, or a null sub-info, returns null.
			Method getMethod = ccclssType.getDeclaredMethod("getDefault", int.class);

			Object obj = getMethod.invoke(null, slot);
			Class addMethodclass = ccclssType;
			Method addMethod = addMethodclass.getDeclaredMethod("getSubscriberInfo");
			addMethod.setAccessible(true);
			obj = addMethod.invoke(obj);
			if (obj != null) {
				IPhoneSubInfo subInfo = (IPhoneSubInfo) obj;
				return subInfo.getSubscriberId(mContext.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public int getSimSlot() {
		return simSlot;
	}

	public void setSimSlot(int simSlot) {
		this.simSlot = simSlot;
	}

	/**
	 * Returns the identifier parsed from the parcelable's getSimIdentifier. It returns -1 when the
	 * method is missing, returns null or gives a non-number.
	 */
	public int parseSimIdentifier(Object simStateParcelable) {
		Object obj = null;
		try {
			Method method = simStateParcelable.getClass().getDeclaredMethod("getSimIdentifier");
			obj = method.invoke(simStateParcelable);
			if (obj != null) {
				return Integer.valueOf(obj.toString());
			}
		} catch (Exception e) {

		}
		return -1;
	}

	public boolean isNetworkUnavailable(int connectionType, int Subid, ConnectivityManager cm) {
		boolean nounvailable = true;
		try {
			// The connection type and subscription are mapped to a network type, and that type's
			// NetworkInfo is fetched. Any failure leaves the default of true, meaning unavailable.
			Object netParcelObj = cm.getClass().getDeclaredMethod("getTypeMobileFromSimSlot", int.class, int.class)
					.invoke(cm, connectionType, Subid);

			Object networkInfo = Class.forName("android.net.ConnectivityManager")
					.getDeclaredMethod("getNetworkInfo", int.class).invoke(cm, netParcelObj);
			Object unvailableObj = networkInfo.getClass().getDeclaredMethod("isAvailable").invoke(networkInfo, null);
			nounvailable = !(Boolean.valueOf(unvailableObj.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nounvailable;
	}

	public int getMobileTypeFromSlot(int connectionType, int subris, ConnectivityManager cm) {
		int typeParcelObj = connectionType;
		try {
			Object netParcelObj = cm.getClass().getDeclaredMethod("getTypeMobileFromSimSlot", int.class, int.class)
					.invoke(cm, connectionType, subris);
			// Falls back to connectionType itself when the hidden lookup fails.
			typeParcelObj = Integer.valueOf(netParcelObj.toString());
		} catch (Exception e) {

		}
		return typeParcelObj;
	}

	@Override
	public void updateSubscription(Uri sentUri, int which_sub) {
		ContentValues values = new ContentValues(2);
		values.put(hcautz.getInstance().a1("B0A49A4D217C1A2D"), which_sub);
		values.put(hcautz.getInstance().a1("EED1BAA2E66C8E77"),
				getSubscriberId2(which_sub));
		mContext.getContentResolver().update(sentUri, values, null, null);
	}

	/**
	 * Same rule as DsdsSupport: slot 0 wins, case is ignored, empty ids never match, and otherwise
	 * sim_p comes back unchanged.
	 */
	public int getSimIndexForId(String sim_id, int sim_p) {
		if (!StringUtils2.isEmpty(sim0SubscriberId)
				&& sim0SubscriberId.equalsIgnoreCase(sim_id)) {
			sim_p = 0;
		} else if (!StringUtils2.isEmpty(sim1SubscriberId)
				&& sim1SubscriberId.equalsIgnoreCase(sim_id)) {
			sim_p = 1;
		}
		return sim_p;
	}

	/**
	 * Returns the per-subscription manager from MultiSimSmsManager.getDefault, cast to SmsManager.
	 * It returns null when the class is missing, the cast fails or the lookup gives null.
	 */
	public SmsManager getSmsManagerForSub(int sub) {
		try {
			Class classType = Class.forName("android.telephony.MultiSimSmsManager");
			Object manager = classType.getDeclaredMethod("getDefault", int.class).invoke(null, sub);
			if (manager != null) {
				return (SmsManager) manager;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
