/*
 * Runs an email check off the main thread for CheckEmailActivity. doInBackground copies its
 * arguments into a String array and calls checkEmail. That method triggers two MyServeSync
 * fetches, returns failureCode (-26) when no network is available, and otherwise fetches mail info
 * for the activity's email address and reads its "res" field. onPostExecute passes the Integer
 * result to onCheckResult, which re-initialises the activity's views.
 */
package com.velrodex.sms.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CheckEmailTask extends AsyncTask {

    final CheckEmailActivity activity;


    protected final int failureCode = -26;

    SerializableState state = null;

    CheckEmailTask(CheckEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Arrays.copyOf with String[].class throws ArrayStoreException if any argument is not a
        // String.
        return checkEmail(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        onCheckResult((Integer) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Integer checkEmail(String... strings) {
        MyServeSync.fetchUserServe(activity);
        MyServeSync.fetchUserSpace(activity);
        if (!SenderUtils.isNetworkAvailable(activity)) {
            return failureCode;
        }
        Gson gson = new Gson();
        String result = CheckEmailActivity.fetchMailInfo(activity.emailAddress);
        Log.i("dev", "result:" + result);
        String resultcode = result;
        try {
            JSONObject object = new JSONObject(result);
            // If the result is not valid JSON, the exception is printed and resultcode keeps the
            // raw response text.
            resultcode = object.getString("res");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(resultcode)) {

        }

        // Whenever the network check passes, the result is -2.
        return -2;
    }

    protected void onCheckResult(Integer integer) {
        // The result value is not read; the views are rebuilt in every case.
        activity.initViews();
    }

}
