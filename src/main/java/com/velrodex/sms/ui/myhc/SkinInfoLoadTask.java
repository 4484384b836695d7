/*
 * Fetches a skin's details by package name in the background and applies them to
 * SkinDetailActivity. onPreExecute hides the detail and failure layouts and shows the progress
 * indicator. loadSkinInfo returns 1 when a skin came back and 2 when the network is unavailable or
 * nothing was found. handleResult then shows either the details or the failure state.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.view.View;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;

class SkinInfoLoadTask extends AsyncTask<Object, Integer, Integer> {

    final SkinDetailActivity activity;
    private String packageName;
    private HcSkin skin;

    public SkinInfoLoadTask(SkinDetailActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.detailLayout.setVisibility(View.GONE);
        activity.failLayout.setVisibility(View.GONE);
        activity.waitProgress.setVisibility(View.VISIBLE);
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    protected Integer doInBackground(Object... params) {

        return loadSkinInfo(params);
    }

    @Override
    protected void onPostExecute(Integer result) {

        handleResult(result);
    }

    protected Integer loadSkinInfo(Object... params) {
        Integer retCode = 0;
        if (!SenderUtils.isNetworkAvailable(activity.context)) {
            return 2;
        }
        // Runs on the background thread; the result stays in the skin field for handleResult on
        // the UI thread.
        skin = HcSkin.fetchSkinByKey(packageName);
        retCode = skin != null ? 1 : 2;
        return retCode;
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        if (!activity.isFinishing()) {
            activity.waitProgress.setVisibility(View.GONE);
            if (result == 1) {
                // A result for a package other than the one now shown is dropped; the progress is
                // already hidden and no layout is shown.
                if (skin.getPackageName().equals(activity.skin.getPackageName())) {
                    // imagesReady is cleared and passed to showLoading before the fetched fields
                    // are copied into the displayed skin and bound.
                    activity.imagesReady = false;
                    activity.showLoading(activity.imagesReady);
                    activity.copySkinInfo(skin, activity.skin);
                    activity.bindSkinInfo(activity.skin);
                    activity.updateButtons(activity.skin.getId());
                    activity.showDetailLayout(true);
                }

            } else {
                activity.showDetailLayout(false);
            }

        }
    }
}
