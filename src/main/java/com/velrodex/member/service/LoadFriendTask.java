/*
 * Looks up a user by the text in the activity's search field on a background thread and shows the
 * match. The Friend found is written straight into the activity. On the UI thread the result code
 * drives the display: 3 swaps the search form for the friend's avatar and name, 4 reports no
 * match, 1 no network, and anything else shows the no-friend message. A progress dialog is stored
 * on the activity in onPreExecute and dismissed in handleResult.
 */
package com.velrodex.member.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ImageLoader;

import org.json.JSONObject;

class LoadFriendTask extends AsyncTask<String, Void, Integer> {
  final GiveFriendActivity activity;

  LoadFriendTask(GiveFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Integer doInBackground(String... strings) {
    return loadFriend(strings);

  }

  @Override
  protected void onPostExecute(Integer integer) {
    handleResult(integer);

  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    activity.progressDialog = SenderUtils.showProgressDialog(activity.context, (CharSequence) null,
        (CharSequence) activity.getString(R.string.group_select_wait_title));

  }

  protected Integer loadFriend(String... params) {
    int resultCode = 0;
    Gson gson = new Gson();
    try {
      if (!SenderUtils.isNetworkAvailable(activity.context)) {
        return 1;
      }

      // A task cancelled before the request returns 2; handleResult checks cancellation again
      // after dismissing the dialog.
      if (isCancelled()) {
        return 2;
      }
      JSONObject jsonObject = ImDataHelper.searchUser(activity.context, activity.searchEdit.getText().toString());
      // If Gson yields null, friend becomes null on the activity and code 4 follows.
      activity.friend = gson.fromJson(jsonObject.toString(),
          Friend.class);
      if (activity.friend != null) {
        resultCode = 3;
      } else {
        resultCode = 4;
      }

    } catch (Exception e) {
      e.printStackTrace();
      resultCode = 2;
    }

    return resultCode;

  }

  protected void handleResult(Integer aBoolean) {
    super.onPostExecute(aBoolean);
    // While the activity is finishing, the dialog is left open and nothing is shown.
    if (((Activity) activity.context).isFinishing()) {
      return;
    }
    activity.progressDialog.dismiss();
    if (isCancelled()) {
      return;
    }

    if (aBoolean == 3) {
      // The avatar is requested at 120 dp converted to pixels.
      int width = SenderUtils.dipToPx(120);
      ImageLoader.getInstance().loadAvatar(activity.friendImage, ImDataHelper.buildAvatarUrl(activity.friend.getAvatar()), null, width, width * width);
      activity.searchLayout.setVisibility(View.GONE);
      activity.searchResultLayout.setVisibility(View.VISIBLE);
      activity.friendName.setText(activity.friend.getUserName());

    } else if (aBoolean == 4) {
      Toast.makeText(activity.context, activity.getString(R.string.no_friend), Toast.LENGTH_LONG)
          .show();
    } else if (aBoolean == 1) {
      Toast.makeText(activity.context, activity.getString(R.string.global_network_fail), Toast.LENGTH_LONG)
          .show();
    } else {
      // Code 2, which covers exceptions and cancellation, shows the same no-friend text as code 4.
      Toast.makeText(activity.context, R.string.no_friend, Toast.LENGTH_LONG).show();
    }


  }


}
