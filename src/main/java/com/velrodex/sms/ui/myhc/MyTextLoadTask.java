/*
 * Runs the template-list queries off the main thread, then updates MyTextMainActivity with the
 * result. QUERY_TEXTLIST fetches content, parses it into pageInfo, stores the server count and
 * loads a list only when that count is positive. QUERY_MORE just loads the next list. Both leave
 * their rows in activity.textList. On the main thread applyResult hides the loading state and
 * shows a no-auth dialog, an error dialog, a newly built adapter, or appends to the existing
 * adapter. listQueried decides which of the last two happens.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.ServerApi;
import com.velrodex.sms.model.TextTemplate;

import org.apache.http.auth.AuthenticationException;

class MyTextLoadTask extends AsyncTask<MyTextOperation, Integer, Integer> {
    final MyTextMainActivity activity;

    MyTextLoadTask(MyTextMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(MyTextOperation... params) {
        return this.executeQuery(params);
    }

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
     * there, and a task instance runs only once, so the flag is never reset.
     */
    private boolean listQueried = false;

    protected void onPostExecute(Integer result) {
        applyResult(result);
    }

    protected void applyResult(Integer result) {

        activity.showLoading(false);
        if (result == activity.RESULT_UNUSED_99) {

        }
        if (result == activity.RESULT_UNUSED_1) {
            activity.showNoAuthDialog();
        } else if (result == activity.RESULT_UNUSED_3) {
            activity.showErrorDialog(activity.emptyText);

        } else if (listQueried) {
            // A first load replaces any earlier adapter with a new one, and the footer is enabled
            // only while hasMorePages reports more pages.
            if (activity.textList != null && activity.textList.size() > 0) {
                activity.noMessageTip.setVisibility(View.GONE);
                activity.messageList.setVisibility(View.VISIBLE);
                activity.adapter = new MyTextListAdapter(activity, activity,
                        R.layout.progress, R.layout.hc_mymessage_item);
                activity.adapter.addData(activity.textList);
                activity.adapter.setFooterEnabled(activity.hasMorePages());

                activity.setListAdapter(activity.adapter);
                activity.getListView().setOnScrollListener(activity.scrollListener);
                activity.getListView().setClickable(true);

            } else {

                // A missing or empty list on a first load shows the no-message tip in place of the
                // list.
                activity.noMessageTip.setVisibility(View.VISIBLE);
                activity.messageList.setVisibility(View.GONE);
            }
        } else {

            // a further page was loaded: append it to the existing adapter
            if (activity.textList != null) {

                // activity.adapter must already exist, which holds only after an earlier
                // successful QUERY_TEXTLIST has built it.
                activity.adapter.addData(activity.textList);
                activity.adapter.setFooterEnabled(activity.hasMorePages());
            }

        }

    }

    protected Integer executeQuery(MyTextOperation... param) {
        try {
            // Only the first argument is read; QUERY_TEXTLIST_NAVI and the other operation values
            // match neither branch and return STATUS_OK without querying.
            if (param[0] == MyTextOperation.QUERY_TEXTLIST) {
                listQueried = true;
                String s = TextTemplate.fetchContent();

                activity.pageInfo.parseJson(s);
                int totalCount = ServerApi
                        .getCount(activity.getApplicationContext());
                activity.setTotalCount(totalCount);

                // With a count of zero the list is not loaded, and applyResult then decides from
                // whatever textList already holds.
                if (totalCount > 0) {
                    activity.loadTextList();
                }

            } else if (param[0] == MyTextOperation.QUERY_MORE) {
                activity.loadTextList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An AuthenticationException maps to the no-auth result without storing a message. Any
            // other exception stores its localized message, which may be null, for the error
            // dialog.
            if (e instanceof AuthenticationException)
                return activity.RESULT_UNUSED_1;

            e.printStackTrace();
            activity.emptyText = e.getLocalizedMessage();
            return activity.RESULT_UNUSED_3;
        }
        return activity.STATUS_OK;
    }
}
