/*
 * Downloads the user's friends in the background and hands them to FriendList. onPreExecute shows
 * a loading dialog and, on the first run, an introduction dialog. doInBackground runs an FQL query
 * through the Facebook object and parses the JSON into friendList.friends. onPostExecute copies
 * that list into loadedFriends, installs the adapter and starts contact matching with cached links
 * restored.
 */
package com.velrodex.contacts.social.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;

import java.io.IOException;
import java.net.MalformedURLException;

class FetchFriendsTask extends AsyncTask<Void, Void, Void> {
    final FriendList friendList;
    LoadingDialog progress;

    @Override
    protected void onPreExecute() {
        progress = new LoadingDialog(friendList);
        progress.setMessage(friendList.getString(R.string.fb_downloading_friends_text));
        progress.show();
        SharedPreferences prefs = friendList.getSharedPreferences(FriendList.prefsName, Context.MODE_PRIVATE);
        Boolean isFirst = Boolean.valueOf(prefs.getBoolean("FIRST", true));
        if (isFirst.booleanValue()) {
            // The flag is cleared before the dialog is shown, so the introduction appears once
            // even if it is never answered.
            prefs.edit().putBoolean("FIRST", false).commit();
            AlertDialogBuilder builder = new AlertDialogBuilder(friendList);
            builder.setMessage(friendList.getString(R.string.fb_introduce_text))
                    .setCancelable(false)
                    .setPositiveButton(friendList.getString(R.string.word_yes), new FetchFriendsIntroCancelListener(this));
            builder.create().show();
        }
    }

    protected Void fetchFriends(Void v[]) {
        Bundle params = new Bundle();
        params.putString("method", "fql.query");
        String query = (new StringBuilder()).append("SELECT ").append("name, uid, pic_square, pic_big").append(" FROM user WHERE uid IN (select uid2 from friend where uid1=me()) order by name")
                .toString();
        params.putString("query", query);
        try {
            // Request or parse failures are only printed and leave the list empty or partly
            // filled; onPostExecute still runs and shows what was parsed.
            String result = friendList.facebook.request(params);
            friendList.parseFriends(result, friendList.friends);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onFriendsLoaded(Void v) {
        progress.dismiss();
        for (Friend f : friendList.friends) {
            // loadedFriends keeps the full fetched set, which filterFriends reads whenever the
            // shown list is rebuilt.
            friendList.loadedFriends.add(f);
        }

        friendList.adapter = new FriendAdapter(friendList, friendList.friends);
        friendList.listView2.setAdapter(friendList.adapter);
        try {
            // The adapter must exist before this call, because LoadContactsTask refreshes it when
            // matching ends.
            friendList.loadContacts(true);
        } catch (Exception e) {
            Log.w("", "preload_exception");
        }
    }

    @Override
    protected Void doInBackground(Void v[]) {
        return fetchFriends(v);
    }

    @Override
    protected void onPostExecute(Void v) {
        onFriendsLoaded(v);
    }

    FetchFriendsTask(FriendList list) {
        friendList = list;
    }
}
