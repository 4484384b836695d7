/*
 * Receives broadcast commands about the skin shown in SkinDetailActivity and updates that skin's
 * state and buttons. The integer extra "cmd" selects the branch. Commands 51 and 52 identify the
 * skin by the suffix of "packagename"; 102, 103 and 11 identify it by the "id" extra. Broadcasts
 * about other skins are ignored, except that the toasts for 103 and 11 show regardless of id.
 */
package com.velrodex.sms.ui.myhc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sms.util.SkinManager;

class SkinDetailReceiver extends BroadcastReceiver {

    final SkinDetailActivity activity;

    SkinDetailReceiver(SkinDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int cmd = intent.getIntExtra("cmd", 0);
        String id = intent.getStringExtra("id");

        AppLogger.logWarn("", "cmd=" + cmd);

        // A missing cmd reads as 0 and matches no branch; a missing packagename also ends 51 and
        // 52 without effect.
        if (cmd == 51 || cmd == 52) {
            if (intent.getStringExtra("packagename") != null) {
                String packageName = intent.getStringExtra("packagename");
                if (SkinManager.getSkinSuffix(packageName).equals(activity.skin.getPackageName())) {
                    if (cmd == 51) {
                        // A null version leaves everything unchanged. A version different from the
                        // skin's calls useSkin, and an equal one only refreshes the download
                        // status.
                        String verName = SkinManager.getPackageVersion(activity.skin.getPackageName());
                        if (verName != null) {
                            if (!activity.skin.getVersion().equals(verName)) {
                                activity.useSkin(activity.skin);
                            } else {
                                activity.updateDownloadStatus(activity.skin);
                            }
                        }
                    } else if (cmd == 52) {
                        // After the file is deleted, the status goes back to 0 and the buttons are
                        // redrawn; with fromSource 1 the detail screen also closes.
                        activity.deleteSkinFile(activity.skin.getFilename());
                        activity.skin.setStatus(0);
                        activity.updateButtons(activity.skin.getId());
                        if (activity.fromSource == 1) {
                            activity.finish();
                        }
                    }
                }
            }
        } else if (cmd == 102) {
            // value defaults to 0; status 1 and the progress are stored on the skin before
            // updateButtons redraws for its id.
            int progress = intent.getIntExtra("value", 0);
            if (activity.skin.getId().equals(id)) {
                activity.skin.setStatus(1);
                activity.skin.setProgress(progress);
                activity.updateButtons(activity.skin.getId());
            }
        } else if (cmd == 103) {
            Toast.makeText(context,
                    R.string.skin_download_completed,
                    Toast.LENGTH_SHORT).show();
            if (activity.skin.getId().equals(id)) {
                activity.refreshSkinStatus(activity.skin);
                activity.updateButtons(activity.skin.getId());
            }
        } else if (cmd == 11) {
            Toast.makeText(context,
                    R.string.toast_request_failed,
                    Toast.LENGTH_SHORT).show();
            if (activity.skin.getId().equals(id)) {
                activity.refreshSkinStatus(activity.skin);
                activity.updateButtons(activity.skin.getId());
            }
        }
    }
}
