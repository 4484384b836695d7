package com.velrodex.sms.rcsp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.telephony.MobileDataHelper;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.SimStateHelper;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.StringUtils2;

/**
 * Watches connectivity changes for its ST owner and, once a matching network connects, passes APN
 * settings to the owner's transaction handler.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    ConnectivityReceiver(ST owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Remapped per slot only when dual SIM is enabled and simSlot is 2.
        int telType = ConnectivityManager.TYPE_MOBILE;
        int secondTelType = ConnectivityManager.TYPE_MOBILE_MMS;
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int multiSimSlot;
            if (owner.dualSimEnabled && owner.simSlot == 2) {
                multiSimSlot = ((MultiSimSupport) SimSupport.getInstance(context)).getSimSlot();
                telType = ((MultiSimSupport) SimSupport.getInstance(context)).getMobileTypeFromSlot(ConnectivityManager.TYPE_MOBILE, multiSimSlot, owner.connectivityManager);
                secondTelType = ((MultiSimSupport) SimSupport.getInstance(context)).getMobileTypeFromSlot(ConnectivityManager.TYPE_MOBILE_MMS, multiSimSlot, owner.connectivityManager);
            }
            intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (SenderUtils.isMultiSimDataDevice()) {
                // && binds before ||, so this continues when any one holds: MMS type; mobile type
                // with carrier code CARRIER_MOBILE_MMS; a non-MMS network available, connected and
                // allowed mobile data; or the device-specific check. Null always returns.
                if (networkInfo == null || !(networkInfo.getType() == secondTelType
                        || networkInfo.getType() == telType && SenderConfig.CARRIER_MOBILE_MMS.equalsIgnoreCase(SenderUtils.getCarrierCode(owner.getApplicationContext()))
                        || networkInfo.getType() != secondTelType && networkInfo.isAvailable() && networkInfo.isConnected() && ST.isDataNetworkRequired(owner.getApplicationContext())
                        || (SenderUtils.isPrioritySendDevice() ? networkInfo.getType() == MobileDataHelper.getSimSlotIndex(owner.transactionType) : (SenderUtils.isBundleSendDevice() ? SimStateHelper.getInstance(owner.getApplicationContext()).isMmsNetwork(networkInfo, owner.transactionType) : (SenderUtils.isDsdsDevice() ? owner.transactionType == SenderConfig.SIM_TWO ? networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && "cmwap:GSM".equalsIgnoreCase(networkInfo.getExtraInfo()) : networkInfo.getType() == secondTelType : networkInfo.getType() == secondTelType))))) {
                    return;
                }
            } else {
                if (networkInfo == null || networkInfo.getType() != telType)
                    return;
            }

            if (networkInfo != null) {
                // After this reason, or when available but unconnected, only the timeout is
                // rescheduled.
                if ("2GVoiceCallEnded".equals(networkInfo.getReason())) {
                    owner.scheduleTimeout();
                } else if (networkInfo.isConnected()) {
                    ApnSettings apn = null;
                    // First match wins; the generic parse falls back to the owner's default APN
                    // when it yields no MMSC URL.
                    if (SenderUtils.isPrioritySendDevice()) {
                        apn = new ApnConfigLoader(owner, networkInfo.getExtraInfo(), owner.transactionType);
                    } else if (SenderUtils.isBundleSendDevice()) {
                        apn = new DefaultApnConfigLoader(owner, networkInfo.getExtraInfo(), owner.transactionType);
                    } else if (SenderUtils.isDsdsDevice()) {
                        apn = new SendTaskGsm(owner, networkInfo.getExtraInfo(), owner.transactionType);
                    } else if (SenderConfig.CARRIER_FIXED_APN.equalsIgnoreCase(SenderUtils.getCarrierCode(owner))) {
                        apn = new ApnSettings(
                                hcautz.getInstance().a1("71F99BF36D7CB2A7DDA62BCC9DEE8CB9D901BA4FBB74F190A6001A5BBDD405708CB01FD8150D24B7"),
                                hcautz.getInstance().a1("AF0A12A07E481726989A0FF58BC681FC"),
                                9093);
                    } else {
                        boolean isehpro = false;
                        apn = ApnSettings.fromExtraInfo(owner, networkInfo.getExtraInfo(), isehpro);
                        if (apn == null || StringUtils2.isEmpty(apn.getMmscUrl())) {
                            apn = owner.getDefaultApn(networkInfo.getSubtype());
                        }
                    }
                    if (apn != null) {
                        // Without an MMSC URL the broadcast is dropped and no timeout is
                        // scheduled.
                        if (!TextUtils.isEmpty(apn.getMmscUrl())) {
                            owner.transactionHandler.onApnReady(
                                    null,
                                    apn);
                        }
                    }
                } else if (networkInfo.isAvailable()) {
                    owner.scheduleTimeout();
                }
            }
        }
    }

    final ST owner;
}
