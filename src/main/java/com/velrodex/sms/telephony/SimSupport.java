/*
 * Chooses, once per process, the dual-SIM implementation for the device and serves it as a shared
 * instance. detectSimType probes the DSDS plugin first and MultiSimManager second, caching 1 or 2.
 * The base class stands in when neither is found, and it answers no to every SIM question.
 * mContext is set before the subclass is constructed because MultiSimSupport's constructor reads
 * it.
 */
package com.velrodex.sms.telephony;

import android.content.Context;
import android.net.Uri;

public class SimSupport {
	
	/**
	 * Stays -1 when neither probe succeeds, so both probes run again on every call until one does.
	 */
	private static int cachedSimType = -1;
	
	protected static Context mContext;
	
	protected static SimSupport instance = null;
	
	public static SimSupport getInstance(Context context) {
		if (instance == null) {
			mContext = context;
			int simType = detectSimType();
			if (simType <= 0) {
				instance = new SimSupport();
			} else {
				switch (simType) {
				case 1:
					instance = new DsdsSupport();
					break;
				case 2:
					instance = new MultiSimSupport();
					break;
				default:
					break;
				}
			}
		}
		return instance;
	}
	
	public static int detectSimType() {
		if (cachedSimType < 0) {
			if (DsdsSupport.hasPluginService()) {
				cachedSimType = 1;// "DSDS";
			} else if (MultiSimSupport.isMultiSimSupported()) {
				cachedSimType = 2;// "MULTISIM";
			}
		}
		return cachedSimType;
	}
	
	public boolean isDualSim() {
		return (cachedSimType > 0);
	}

	public boolean hasDualSimCards() {
		return false;
	}
	
	public boolean hasSim1(){
		return false;
	}
	
	public boolean hasSim2(){
		return false;
	}

	public void updateSubscription(Uri sentUri, int which_sub) {
	}
	
}
