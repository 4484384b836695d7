/*
 * Deletes or shares one template, activity.messageId, on a background thread, then closes
 * MyTextMoreActivity with a result code and the id as the "id" extra. After a delete it rereads
 * the server count to report whether the list is now empty. A share sends shareContent and
 * shareMode. A failure stores its message in activity.emptyText and shows an error dialog while
 * the activity stays open. applyResult dismisses progressDialog first on every result, so the
 * dialog must exist before the task is executed.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Intent;
import android.os.AsyncTask;

import com.velrodex.sms.model.ServerApi;

class MyTextMoreTask extends AsyncTask<MyTextMoreOperation, Integer, Integer> {
    /**
     * Callers set these public fields before execute; they are read only in the background for
     * SHARE_MYTEXT.
     */
    public int shareMode;
    public String shareContent;
    final MyTextMoreActivity activity;

    MyTextMoreTask(MyTextMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(MyTextMoreOperation... params) {

        return this.executeAction(params);
    }

    protected void onPostExecute(Integer result) {

        applyResult(result);
    }

    protected void applyResult(Integer result) {

        activity.progressDialog.dismiss();
        if (result == activity.STATUS_EXISTS) {
            activity.showErrorDialog(activity.emptyText);
        } else if (result == activity.RESULT_DELETED) {
            Intent myIntent = new Intent();
            // Each branch that closes the screen returns the same id, so the caller can tell which
            // row the result refers to.
            myIntent.putExtra("id", activity.messageId);
            activity.setResult(activity.RESULT_DELETED, myIntent);
            activity.finish();
        } else if (result == activity.RESULT_EDITED) {
            Intent myIntent = new Intent();
            myIntent.putExtra("id", activity.messageId);
            activity.setResult(activity.RESULT_EDITED, myIntent);
            activity.finish();
        } else if (result == activity.RESULT_EMPTY) {
            Intent myIntent = new Intent();
            myIntent.putExtra("id", activity.messageId);
            activity.setResult(activity.RESULT_EMPTY, myIntent);
            activity.finish();
        }

    }

    protected Integer executeAction(MyTextMoreOperation... param) {

        try {
            if (param[0] == MyTextMoreOperation.DELETE_MYTEXT) {
                ServerApi.deleteItem(activity.getApplicationContext(),
                        Integer.toString(activity.messageId));
                int totalCount = ServerApi
                        .getCount(activity.getApplicationContext());

                // For example, deleting the last remaining template leaves a count of 0 and gives
                // RESULT_EMPTY; any other count gives RESULT_DELETED.
                if (totalCount == 0)
                    return activity.RESULT_EMPTY;
                else {
                    return activity.RESULT_DELETED;
                }

            } else if (param[0] == MyTextMoreOperation.SHARE_MYTEXT) {
                ServerApi.shareResource(activity.getApplicationContext(),
                        activity.messageId, shareContent, shareMode);
                return activity.RESULT_EDITED;

            }
        } catch (Exception e) {
            // STATUS_OK has the value of RESULT_DELETED, so a failure shows the error instead.
            activity.emptyText = e.getLocalizedMessage();
            return activity.STATUS_EXISTS;
        }
        // Each operation returns inside its branch, so this is reached only when param[0] is null.
        return activity.STATUS_OK;
    }
}
