/*
 * Turns the device attention light on or off through the hardware service that ServiceManager
 * returns. Any failure is silently ignored, including a method missing on the platform.
 */
package com.velrodex.sms.telephony;

import android.os.IHardwareService;
import android.os.ServiceManager;

import com.velrodex.nextsms.views.hcautz;

public class AttentionLightHelper {
	public static void setAttentionLight2(boolean on) {
		try {
			IHardwareService service;
			service = IHardwareService.Stub.asInterface(ServiceManager.getService(hcautz.getInstance()
					.a1("8C98B17DEA4D3CE6")));
			service.setAttentionLight(on);
		} catch (NoSuchMethodError e) {
		} catch (Exception e) {
		}
	}
}
