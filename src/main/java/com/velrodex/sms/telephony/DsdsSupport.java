/*
 * Provides dual-SIM support for devices that expose a DSDS plugin service, which it reaches
 * entirely through reflection. The constructor looks up the plugin object once and caches both
 * slots' subscriber ids in static fields, and getSimIndexForId later matches against these. Card
 * presence comes instead from system properties. Every plugin call swallows its exceptions and
 * falls back to a fixed default, so a missing plugin shows up as false, null or -1 rather than as
 * an error. SimSupport.getInstance picks this class when hasPluginService succeeds.
 */
package com.velrodex.sms.telephony;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemProperties;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.StringUtils2;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DsdsSupport extends SimSupport {

	private static String sim0SubscriberId = "";
	private static String sim1SubscriberId = "";
	private Object pluginService = null;

	/**
	 * Returns true when the plugin manager class exists and its static getService accepts the
	 * lookup without throwing. The returned object is not checked, so a null service still counts
	 * as present.
	 */
	public static boolean hasPluginService() {
		boolean exsit = true;
		try {
			Class classType = Class.forName("com.android.plugin.PlugInServiceManager");
			Object obj = classType.getDeclaredMethod("getService", String.class).invoke(null, "DSDS");
		} catch (Exception e) {
			exsit = false;
		}
		return exsit;
	}

	protected DsdsSupport() {
		try {
			Class classType = Class.forName("com.android.plugin.PlugInServiceManager");
			pluginService = classType.getDeclaredMethod("getService", String.class).invoke(null, "DSDS");
			// Runs only after pluginService is set, because getSubscriberId invokes on it. If
			// anything throws, both ids keep their earlier static values.
			sim0SubscriberId = getSubscriberId(0);
			sim1SubscriberId = getSubscriberId(1);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean isDualSim() {
		boolean isdual = false;
		try {
			Object result = pluginService.getClass().getDeclaredMethod("isDualSIM").invoke(pluginService);
			// Parsed through its string form, so any answer other than a case-insensitive "true"
			// gives false.
			isdual = Boolean.valueOf(result.toString()).booleanValue();
		} catch (Exception e) {

		}
		return isdual;
	}

	@Override
	public boolean hasDualSimCards() {
		String type1 = SystemProperties.get("ril.ICC_TYPE", "0");
		String type2 = SystemProperties.get("ril.ICC_TYPE_1", "0");
		// A slot counts as filled when its ICC type property is not "0". An unset property
		// defaults to "0", so both properties must be set for this to return true.
		return !"0".equalsIgnoreCase(type1) && !"0".equalsIgnoreCase(type2);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> divideMessage(String text, int simId) {
		ArrayList<String> sms = null;
		try {
			Class dividClass = Class.forName("com.android.plugin.dsds.PlugInDsdsService");
			Method method = dividClass.getDeclaredMethod(hcautz.getInstance().a1(
					"5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class, int.class);
			sms = (ArrayList<String>) method.invoke(pluginService, text, simId);
		} catch (Exception e) {

		}
		return sms;
	}

	public boolean sendMultipartMessage(String phoneNumber, String serviceCenter, ArrayList<String> messageBody,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int subid) {
		// succ starts true and only an exception clears it; any value the plugin returns is
		// ignored.
		boolean succ = true;
		try {
			Class dvidclass = Class.forName("com.android.plugin.dsds.PlugInDsdsService");
			Method sendmethod = dvidclass.getDeclaredMethod(hcautz.getInstance().a1(
					"935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class, ArrayList.class,
					ArrayList.class, ArrayList.class , int.class);

			sendmethod.invoke(pluginService, phoneNumber, serviceCenter, messageBody, sentIntents, deliveryIntents , subid);
		} catch (Exception e) {
			succ = false;
		}
		return succ;
	}

	@Override
	public boolean hasSim1() {
		boolean hassim1 = true;
		String type1 = SystemProperties.get("ril.ICC_TYPE", "0");
		if ("0".equalsIgnoreCase(type1)) {
			hassim1 = false;
		}
		return hassim1;
	}

	@Override
	public boolean hasSim2() {
		boolean hassim2 = true;
		String type2 = SystemProperties.get("ril.ICC_TYPE_1", "0");
		if ("0".equalsIgnoreCase(type2)) {
			hassim2 = false;
		}
		return hassim2;
	}

	public boolean switchToSim2DataNetwork() {
		boolean succ = false;
		try {
			Method method = pluginService.getClass().getDeclaredMethod(
					"switchToSim2DataNetwork");
			method.invoke(pluginService);
			// Set only after invoke returns, so false means the method was missing or threw.
			succ = true;
		} catch (Exception e) {

		}
		return succ;
	}
	public boolean switchToSim1DataNetwork() {
		boolean succ = false;
		try {
			Method method = pluginService.getClass().getDeclaredMethod(
					"switchToSim1DataNetwork");
			method.invoke(pluginService);
			succ = true;
		} catch (Exception e) {

		}
		return succ;
	}
	public int getDataPreferredSimId() {
		// Reads the persisted preference and defaults to slot 0 when it is unset.
		int pos = SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
		return pos;
	}

	public String getSubscriberId(int slot) {
		String result = null;
		String ril_msim = SystemProperties.get("ril.MSIMM");
		Object obj = null;
		try {
			Class dvidclass = Class.forName("com.android.plugin.dsds.PlugInDsdsService");
			Method sendmethod = dvidclass.getDeclaredMethod("getSubscriberId", int.class);
			// A null result, or any reflection failure, leaves the return value null.
			obj = sendmethod.invoke(pluginService, slot);
			if (obj != null) {
				result = obj.toString();
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Returns -1 if the plugin call fails.
	 */
	public int getDataSubscription() {
		int result = -1;
		Object obj = null;
		try {
			Method method = pluginService.getClass().getDeclaredMethod("getDataSubscription");
			obj = method.invoke(pluginService);
			// Parsed through toString, so a null or non-numeric answer also ends in -1.
			result = Integer.valueOf(obj.toString());
		} catch (Exception e) {

		}
		return result;
	}

	public boolean isNetworkUnavailable(int slot) {
		// Starts true, so any failure, including a null network info, reports the network as
		// unavailable.
		boolean nounvailable = true;
		try {
			Object networkInfo = pluginService.getClass()
					.getDeclaredMethod("getNetworkInfo", int.class).invoke(pluginService, slot);
			Object unvailableObj = networkInfo.getClass().getDeclaredMethod("isAvailable").invoke(networkInfo, null);
			// The result is the negation of isAvailable, parsed from its string form.
			nounvailable = !(Boolean.valueOf(unvailableObj.toString()));
		} catch (Exception e) {
		}
		return nounvailable;
	}

	@Override
	public void updateSubscription(Uri sentUri, int which_sub) {
		// Two columns are written: the slot index and that slot's subscriber id. The id is fetched
		// fresh rather than taken from the cached fields, and the update hits the row at sentUri
		// with no selection.
		ContentValues values = new ContentValues(2);
		values.put(hcautz.getInstance().a1("749DE2E85E1113B0"), which_sub);
		values.put(hcautz.getInstance().a1("EED1BAA2E66C8E77"),
				getSubscriberId(which_sub));
		mContext.getContentResolver().update(sentUri, values, null, null);
	}

	public int getSimIndexForId(String sim_id, int sim_p) {
		// Slot 0 wins when both cached ids match. The comparison ignores case, and an empty cached
		// id never matches. When neither matches, sim_p comes back unchanged, so callers pass
		// their fallback there: an unknown id with sim_p 1 yields 1.
		if (!StringUtils2.isEmpty(sim0SubscriberId)
				&& sim0SubscriberId.equalsIgnoreCase(sim_id)) {
			sim_p = 0;
		} else if (!StringUtils2.isEmpty(sim1SubscriberId)
				&& sim1SubscriberId.equalsIgnoreCase(sim_id)) {
			sim_p = 1;
		}
		return sim_p;
	}

}
