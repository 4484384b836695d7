/*
 * Gets the MMS network's NetworkInfo from a connectivity object chosen at construction. That
 * object is a NetworkInfoProvider when SenderUtils reports emulation, and otherwise a class
 * created by reflection through its no-argument constructor. It lives in a static field, so the
 * latest construction wins for every instance. getMmsNetworkInfo returns null whenever the object
 * is missing or the call fails.
 */
package com.velrodex.sms.telephony;

import android.net.NetworkInfo;

import com.velrodex.common.NetworkInfoProvider;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MmsNetworkHelper {

	private static Object connectivityImpl = null;
	
	public MmsNetworkHelper(){
		try{
			if(SenderUtils.isEmulated()){
				connectivityImpl = new NetworkInfoProvider();
			}else{
				Constructor constructor= Class.forName(hcautz.getInstance().a1(
						"C112CF87ABE99E9BAE2CCDB420A90FA630A8837A606DFE12A8FF514EBB9C26916F3018771AFC2EF2")).getConstructor();
				connectivityImpl = constructor.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public NetworkInfo getMmsNetworkInfo() {
		NetworkInfo info = null;
		try {
			Method getmthod = connectivityImpl.getClass().getMethod(hcautz.getInstance().a1(
					"3B72BC29CD35DAE88485486B42AE18DB"));
			info = (NetworkInfo) getmthod.invoke(connectivityImpl);
		} catch (Exception e) {

		}
		return info;
	}
}
