/*
 * Calls MyServeSync.fetchUserSpace in the background when the network is available, then refreshes
 * ProfileSelfCenter's space bar unless its activity is finishing. clearCache always returns null
 * and the final step ignores that result.
 */
package com.velrodex.sms.ui.im;

import android.app.Activity;
import android.os.AsyncTask;

import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderUtils;

class ProfileCenterClearTask extends AsyncTask {
    final ProfileSelfCenter center;

    ProfileCenterClearTask(ProfileSelfCenter profileCenter) {
        center = profileCenter;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return clearCache((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCacheCleared((Integer) result);
    }

    protected Integer clearCache(final String... params) {
        if (SenderUtils.isNetworkAvailable(center.mContext)) {
            MyServeSync.fetchUserSpace(center.mContext);
        }
        return null;
    }

    protected void onCacheCleared(Integer result) {
        super.onPostExecute(result);

        // mContext must be an Activity for this cast; the check skips the refresh once the screen
        // is closing.
        if (!(((Activity) center.mContext).isFinishing())) {
            center.refreshSpaceBar();
        }
    }
}
