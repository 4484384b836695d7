/*
 * Links friends to phone contacts in the background behind a non-cancelable loading dialog, then
 * starts the picture loader and refreshes the adapter.
 */
package com.velrodex.contacts.social.sync;

import android.os.AsyncTask;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;

class LoadContactsTask extends AsyncTask<Void, Void, Void> {
    final FriendList friendList;
    LoadingDialog progress;
    final boolean refresh;

    @Override
    protected void onPreExecute() {
        progress = new LoadingDialog(friendList);
        progress.setMessage(friendList.getString(R.string.fb_getting_your_contacts_text));
        progress.setCancelable(false);
        progress.show();
    }

    protected Void loadContactsInBackground(Void v[]) {
        ContactSyncHelper.matchContactsToFriends(friendList.friends, friendList);
        // With refresh set, links cached in earlier sessions are restored after matching and win
        // over it; smart match passes false and keeps only the fresh matches.
        if (refresh)
            friendList.loadCachedPictures();
        return null;
    }

    protected void onContactsLoaded(Void v) {
        progress.dismiss();
        // Photos start loading only after matching has finished.
        friendList.startPictureLoader();
        friendList.adapter.notifyDataSetChanged();
    }

    @Override
    protected Void doInBackground(Void v[]) {
        return loadContactsInBackground(v);
    }

    @Override
    protected void onPostExecute(Void v) {
        onContactsLoaded(v);
    }

    LoadContactsTask(FriendList list, boolean refreshOnly) {
        friendList = list;
        refresh = refreshOnly;
    }
}
