/*
 * Loads cloud SMS records on a background thread for HcBoxMainActivity and applies the result on
 * the main thread. The first parameter chooses the query. Types 1, 3, 5 and 6 count the records,
 * store the total and load the first page, which later replaces the adapter. Type 2 loads another
 * page, which is appended to the existing adapter. loadInBackground returns 0 on success, 1 when
 * authentication fails and 2 on any other error; showResult chooses a dialog or updates the list
 * from that code.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.CloudSmsRecord;

import java.util.List;

import org.apache.http.auth.AuthenticationException;

class BoxLoadTask extends AsyncTask {
    final HcBoxMainActivity activity;
    private List<CloudSmsRecord> boxList = null;
    private boolean hasQueried = false;
    /**
     * Result code 1 means authentication failed; ERROR_MSG (2) means any other error, with its
     * text in errorMessage.
     */
    private int authFailed = 1;
    private int ERROR_MSG = 2;

    private String errorMessage = "";

    BoxLoadTask(HcBoxMainActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the raw parameters into an Integer array. A non-Integer parameter throws
        // ArrayStoreException during the copy.
        return loadInBackground(java.util.Arrays.copyOf(params, params.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Integer) result);
    }

    protected Integer loadInBackground(Integer... params) {

        try {
            if (params != null && params.length > 0) {
                // Types 1, 3 and 5 count all records and type 6 counts only starred ones. A count
                // of 0 leaves boxList null, so showResult shows the no-message view.
                switch (params[0]) {
                    case 1:
                    case 3:
                    case 5: {

                        hasQueried = true;
                        int count = CloudSmsRecord.getRecordCount(activity
                                .getApplicationContext());
                        activity.setTotalCount(count);
                        if (count > 0) {
                            boxList = activity.loadMessages();
                        }
                        break;
                    }
                    // Appends a page without recounting. hasQueried stays false, so the existing
                    // adapter must already be set.
                    case 2: {
                        boxList = activity.loadMessages();
                        break;
                    }
                    case 6: {
                        hasQueried = true;
                        int count = CloudSmsRecord
                                .getStaredCount(activity
                                        .getApplicationContext());
                        activity.setTotalCount(count);
                        if (count > 0) {
                            boxList = activity.loadMessages();
                        }
                        break;
                    }
                    // For example, type 4 gives result 2 and the error dialog.
                    default:
                        errorMessage = "unknown query type!";
                        return ERROR_MSG;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // getLocalizedMessage can return null, so errorMessage may be null.
            if (e instanceof AuthenticationException) {
                return authFailed;
            }
            e.printStackTrace();
            errorMessage = e.getLocalizedMessage();
            return ERROR_MSG;
        }

        return 0;
    }

    protected void showResult(Integer result) {

        activity.showLoading(false);
        if (result.intValue() == authFailed) {
            activity.showNoAuthDialog();
        } else if (result.intValue() == ERROR_MSG) {
            activity.showErrorDialog(errorMessage);
        } else {
            // After a counted query, a new adapter replaces the old one, and the footer shows
            // while hasMorePages is true.
            if (hasQueried) {

                if (boxList != null && boxList.size() > 0) {

                    activity.noMessageView.setVisibility(View.GONE);
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.adapter = new BoxItemAdapter(
                            activity, activity, R.layout.progress,
                            R.layout.box_item);
                    activity.adapter.addData(boxList);
                    activity.adapter.setFooterEnabled(activity.hasMorePages());
                    activity.setListAdapter(activity.adapter);
                    activity.getListView().setOnScrollListener(activity.scrollListener);
                    activity.getListView().setClickable(true);

                } else {
                    activity.noMessageView.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.GONE);
                }
            } else {
                // With no parameters, boxList stays null and nothing changes.
                if (boxList != null) {
                    activity.adapter.addData(boxList);
                    activity.adapter.setFooterEnabled(activity.hasMorePages());
                }

            }
        }
    }

}
