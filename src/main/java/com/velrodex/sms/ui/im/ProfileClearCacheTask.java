/*
 * Calls MyServeSync.fetchUserServe in the background when the network is available, then calls
 * refreshMemberInfo(false) on ProfileSelf unless its activity is finishing. clearCache takes no
 * arguments here, always returns null, and the final step ignores that result.
 */
package com.velrodex.sms.ui.im;

import android.app.Activity;
import android.os.AsyncTask;

import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderUtils;

class ProfileClearCacheTask extends AsyncTask {
    final ProfileSelf profile;

    ProfileClearCacheTask(final ProfileSelf profileSelf) {
        profile = profileSelf;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return clearCache();
    }

    @Override
    protected void onPostExecute(final Object result) {
        onCacheCleared((Integer) result);
    }

    protected Integer clearCache(final String... params) {
        if (SenderUtils.isNetworkAvailable(profile.mContext)) {
            MyServeSync.fetchUserServe(profile.mContext);
        }
        return null;
    }

    protected void onCacheCleared(Integer result) {
        super.onPostExecute(result);

        // mContext must be an Activity for this cast; the check skips the refresh once the screen
        // is closing.
        if (!(((Activity) profile.mContext).isFinishing())) {
            profile.refreshMemberInfo(false);
        }
    }
}
