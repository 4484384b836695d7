/*
 * Caches, in static fields, a dual-SIM system service, the telephony service, reflected methods on
 * both, and a static method on a wrapper telephony provider class. isDualSimReady checks that all
 * of these were found and that both sender slots are available, and it remembers the answer.
 * Per-slot SIM readiness goes through the reflected getIccState. The MMS helpers recognise a
 * slot's MMS network by NetworkInfo's hidden mTypeNameExt field.
 */
package com.velrodex.sms.telephony;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SimStateHelper {
	private static Context mContext;

	private static SimStateHelper instance = null;
	private static String dualSimServiceName = hcautz.getInstance().a1(
			"98F1F1E6A22C9823EA4047B0BC86BDC9");
	private static Object dualSimService = null;
	private static Object phoneService = null;
	private static Method dualPhoneEnableMethod = null;
	private static Method dualGsmPhoneEnableMethod = null;
	private static Method addMessageV2Method = null;
	private static Method getIccStateMethod = null;

	private static Method getSimStateMethod = null;

	private static int cachedDualSimState = -1;

	public static SimStateHelper getInstance(Context context) {
		// The application context is stored, not the caller's context, and only the first caller's
		// context is kept.
		if (mContext == null) {
			mContext = context.getApplicationContext();
		}
		if (instance == null) {
			instance = new SimStateHelper(context);
		}
		return instance;
	}

	public boolean isDualSimReady() {
		// Computed once: -1 means unknown, then 1 or 0 is stored and never recomputed, so services
		// that appear later are not picked up.
		if (cachedDualSimState < 0) {
			if (dualSimService != null && phoneService != null
					&& dualPhoneEnableMethod != null && getIccStateMethod != null
					&& dualGsmPhoneEnableMethod != null && getSimStateMethod != null
					&& addMessageV2Method != null
					&& SenderUtils.isSlotAvailable(SenderConfig.cdmaSlot)
					&& SenderUtils.isSlotAvailable(SenderConfig.gsmSlot)) {
				cachedDualSimState = 1;// "DUALSIMREADY"
			} else {
				cachedDualSimState = 0;
			}
		}
		// Any non-zero cached value, which here can only be 1, means ready.
		return cachedDualSimState != 0;
	}

	private SimStateHelper(Context context) {
		// Each lookup follows the one before. The first to throw leaves the remaining fields null,
		// which makes isDualSimReady false.
		try {
			dualSimService = context.getSystemService(dualSimServiceName);
			phoneService = context.getSystemService(Context.TELEPHONY_SERVICE);
			dualPhoneEnableMethod = dualSimService.getClass().getDeclaredMethod("dualPhoneEnable");
			getIccStateMethod=dualSimService.getClass().getDeclaredMethod("getIccState",int.class );
			dualGsmPhoneEnableMethod = dualSimService.getClass().getDeclaredMethod("dualGSMPhoneEnable");
			getSimStateMethod = phoneService.getClass().getDeclaredMethod(
					"getSimState");
			addMessageV2Method = Class.forName("com.htc.wrap.android.provider.HtcWrapTelephony$Sms$Outbox").getDeclaredMethod(
							 "addMessageV2",ContentResolver.class,String.class,String.class,String.class,Long.class,boolean.class , long.class, int.class);
		} catch (Exception e) {
		}
	}

	public boolean isSimReady(int slot) {
		boolean ready = true;
		// The gsm slot reads ICC index 1 and any other slot reads index 2. A slot is ready only
		// when the state equals SIM_STATE_READY, so a failed read of -1 counts as not ready.
		if (slot == SenderConfig.gsmSlot) {
			if( getIccState(1) != TelephonyManager.SIM_STATE_READY ){
				ready = false;
			}
		} else{
			if( getIccState(2) != TelephonyManager.SIM_STATE_READY ){
				ready = false;
			}
		}
		return ready;
	}
	public int getIccState(int slotId) {
		int iccstate =-1;
		try {
			// Returns -1 when the method is missing or the call throws.
			iccstate =(Integer) getIccStateMethod.invoke(dualSimService,slotId);
		} catch (Exception e) {
		}
		return iccstate;
	}
	public int getMmsNetworkType(int slot) {
		// Starts at the standard TYPE_MOBILE_MMS, which is returned when no network carries the
		// matching extended name or the field is missing.
		int type = ConnectivityManager.TYPE_MOBILE_MMS;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo[] networkinfos = cm.getAllNetworkInfo();
			if (networkinfos != null) {
				for (int i = 0; i < networkinfos.length; i++) {
					// A NetworkInfo without mTypeNameExt throws out of the loop, so the entries
					// after it are not checked.
					Field fieldTypeName = networkinfos[i].getClass().getDeclaredField("mTypeNameExt");
					fieldTypeName.setAccessible(true);
					String typename = fieldTypeName.get(networkinfos[i]).toString();
					// The cdma slot matches "mobile_cdma_mms" and the gsm slot "mobile_gsm_mms",
					// ignoring case. The first match's type is taken.
					if ((slot == SenderConfig.cdmaSlot && typename.equalsIgnoreCase("mobile_cdma_mms"))
							|| (slot == SenderConfig.gsmSlot && typename.equalsIgnoreCase("mobile_gsm_mms"))) {
						type = networkinfos[i].getType();
						break;
					}
				}
			}
		} catch (Exception e) {

		}
		return type;
	}

	/**
	 * Applies the same name test as getMmsNetworkType to a single NetworkInfo. It returns false
	 * for other slots or when the field is missing.
	 */
	public boolean isMmsNetwork(NetworkInfo info, int slot) {
		try {
			Field fieldTypeName = info.getClass().getDeclaredField("mTypeNameExt");
			fieldTypeName.setAccessible(true);
			String typename = fieldTypeName.get(info).toString();
			if (slot == SenderConfig.cdmaSlot && typename.equalsIgnoreCase("mobile_cdma_mms")) {
				return true;
			} else if (slot == SenderConfig.gsmSlot && typename.equalsIgnoreCase("mobile_gsm_mms")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {

		}
		return false;
	}
}
