/*
 * On a broadcast with cmd 51 naming the skin described in activity.skinInfo, swaps the upgrade
 * notice's download button for the activate button.
 */
package com.velrodex.sms.ui.myhc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrodex.sms.util.StringUtils2;

class SkinUpgradeReceiver extends BroadcastReceiver {
    final SkinUpgradeNoticeActivity activity;

    SkinUpgradeReceiver(SkinUpgradeNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int cmd = intent.getIntExtra("cmd", 0);
        if (cmd == 51) {
            String packageName = null;
            if (intent.getStringExtra("packagename") != null) {
                packageName = intent.getStringExtra("packagename");
                if (!StringUtils2.isEmpty(packageName)) {
                    // The first 8 characters are dropped before matching; for example,
                    // "xxxxxxxxabc" becomes "abc".
                    packageName = packageName.substring(8);
                }

            }
            if (activity.skinInfo != null) {

                // The skinInfo filename is compared only up to its first underscore, so
                // "abc_2.apk" gives "abc" and matches the previous example; a null packagename
                // never matches.
                if (packageName != null && packageName.equals(((String) activity.skinInfo
                        .get("filename")).split("_")[0])) {
                    // Visibility changes only when needed, so repeated broadcasts leave the
                    // buttons as they are.
                    if (activity.downloadButton.getVisibility() == View.VISIBLE) {
                        activity.downloadButton.setVisibility(View.GONE);
                    }

                    if (activity.activeButton.getVisibility() == View.GONE) {
                        activity.activeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
