package com.velrodex.sms.ui;

import android.os.AsyncTask;

import com.velrodex.sms.model.ServerApi;
import com.velrodex.sms.util.RecyclerException;

import org.apache.http.auth.AuthenticationException;

/**
 * Runs the share call off the UI thread and maps its outcome to a RESULT_ code that onPostExecute
 * turns into a dialog or toast.
 */
class ComposeSendTask extends AsyncTask {
    final ComposeMessageActivity activity;
    private int mode;
    private String address;
    private int threadId;
    private int RESULT_SUCCESS = 1;
    private int RESULT_UNUSED = 2;
    private int RESULT_FORMAT_ERROR = 3;
    private int RESULT_AUTH_ERROR = 4;
    private int RESULT_OTHER_ERROR = 5;

    ComposeSendTask( ComposeMessageActivity ac) {
        super();
        activity = ac;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendMessage((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showSendResult((Integer) result);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAddress(String addr) {
        this.address = addr;
    }

    public void setThreadId(int tid) {
        this.threadId = tid;
    }

    /**
     * mode, address and threadId must be set before execute, because they are read here on the
     * background thread.
     */
    protected Integer sendMessage(Void... paras) {
        try {
            ServerApi.shareResource(activity.getApplicationContext(),
                    mode, address, threadId);
        } catch (Exception e) {
            e.printStackTrace();
            // Each of the two known exception types has its own code. Any other exception, runtime
            // ones included, becomes OTHER_ERROR.
            if (e instanceof AuthenticationException) {
                return RESULT_AUTH_ERROR;
            } else if (e instanceof RecyclerException) {
                return RESULT_FORMAT_ERROR;
            } else {
                return RESULT_OTHER_ERROR;
            }
        }
        return RESULT_SUCCESS;
    }

    protected void showSendResult(Integer result) {
        if (activity.pendingDialog != null) {
            activity.pendingDialog.dismiss();
        }
        // Any code not matched below, including SUCCESS, shows the success toast.
        if (result == RESULT_AUTH_ERROR)
            activity.showNoAuthDialog();
        else if (result == RESULT_FORMAT_ERROR)
            activity.showMaxNumberReachedDialog();
        else if (result == RESULT_OTHER_ERROR)
            activity.showShareFailureToast();
        else
            activity.showShareSuccessToast();

        super.onPostExecute(result);
    }


}
