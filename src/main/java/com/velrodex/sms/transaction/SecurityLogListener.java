package com.velrodex.sms.transaction;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sms.ui.HcNumPinActivity;

/**
 * Shows the lock screen when a matching log line appears and the default privacy package is set.
 */
class SecurityLogListener implements LogLineListener {

    final HcSecurityService service;
    private Context         mContext;

    public SecurityLogListener(HcSecurityService hcSecurityService, Context ctx) {
        service = hcSecurityService;
        mContext = ctx;

    }

    @Override
    public void onLogLine(String line) {
        // Read on every line, so a changed lock setting applies without a restart.
        int lockType = SenderConfig.getLockType(service
                .getApplicationContext());
        String mPrivacyPkg=SenderConfig.getPrivacyPackage(service.getApplicationContext());

        // With any other privacy package this listener does nothing.
        if (SenderConfig.DEFAULT_PRIVACY_PACKAGE.equals(mPrivacyPkg))   {

        // A line must match one string from this group and one from the next group; otherwise it
        // is ignored.
        if (!(line.contains(hcautz.getInstance().a1("2796AACA9046FA5C"))
                || line.contains(hcautz.getInstance().a1("F8675D8791529E9235DBD4541C5845FA")) || line
                    .contains(hcautz.getInstance().a1("F867108791529E924E2FDA7BA0E0124173FB571BAE5882A1")))) {
            return;
        }
        if (!(line.contains(hcautz.getInstance().a1("B27C489BB24870AC5BEF4B695ECDED9901E4970090812DE4C33BF555E86FBC3E41BAB446CA9E9127"))
                || line.contains(hcautz.getInstance().a1("B27CB49BB24870AC5BEF4B695ECDED996B34F734CD9A38FD58C9800487137EC585572FEBE29E0300")) || 
                line.contains(hcautz.getInstance().a1("B27CCE9BB24870AC5BEF4B695ECDED99B27C9E9BB24870AC6E6B9B8BA89FD562D51860F39658DB85E2B45E42F13C6B3647136C47A49EF8A5")) || 
                line.contains(hcautz.getInstance().a1("48C0B44C2E6FD5D83798889B7FDA96D007ADE3D790FF2C1588F0B4A5274736E16B34F734CD9A38FD58C9800487137EC585572FEBE2740300"))
                ||line.contains(hcautz.getInstance().a1("13625844ED3007C220A5192AE5135C570BD421D783372582B2A22E4E545F1AAFD51860F39658DB85E2B45E42F13C6B366B51811607BBFD21C778D06624944244"))
                ||line.contains(hcautz.getInstance().a1("48C0CE4C2E6FD5D83798889B7FDA96D007ADE3D790FF2C1588F0B4A5274736E148C0744C2E6FD5D83798889B7FDA96D007ADE3D790FF2C15DC39D390BEF5AFB5D51860F39658DB85E2B45E42F13C6B3647136C47A474F8A5")))) {
            return;
        }
        }else{
        	return;
        }
        // 1 uses the lock interceptor and 2 the numeric PIN screen; other values show nothing.
        switch (lockType) {
        case 1:
            ConfirmLockPattern.launchLock(service
                    .getApplicationContext());

            break;
        case 2:
            HcNumPinActivity
                    .launchUnlock(service
                            .getApplicationContext());

            break;
        default:
            break;
        }

    }
}
