package com.velrodex.sms.ui.privacy;

import android.os.AsyncTask;

import com.velrodex.sms.model.ServerApi;
import com.velrodex.sms.util.RecyclerException;

import org.apache.http.auth.AuthenticationException;

/**
 * Shares a resource with an account on the server in the background. accountId, token and
 * accountType must be set before execute.
 */
class PrivacyAccountTask extends AsyncTask<Void, Void, Integer> {
    private String token;

    private int accountId;
    private int accountType;

    private int STATUS_OK = 1;
    private int STATUS_PENDING = 2;
    private int STATUS_ERROR = 3; // for retry
    private int STATUS_NO_AUTH = 4; // for auth failure
    private int STATUS_FAILED = 5; // fail to share resource
    final PrivacyConversation conversation;
    PrivacyAccountTask(PrivacyConversation conversation){
         this.conversation=conversation;
    }
    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return sendRequest(params);
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    protected Integer sendRequest(Void... params) {

        try {
            ServerApi.shareResource(conversation.getApplicationContext(), accountId,token, accountType);
        } catch (Exception e) {
            // An auth failure gives 4 and a RecyclerException gives 3 for a retry. Any other
            // exception gives 5, and no exception gives 1.
            e.printStackTrace();
            if (e instanceof AuthenticationException) {
                return STATUS_NO_AUTH;
            } else {
                if (e instanceof RecyclerException) {
                    return STATUS_ERROR;
                }
            }
            return STATUS_FAILED;
        }

        return STATUS_OK;
    }

    protected void handleResult(Integer result) {
        if (conversation.confirmDialog != null) {
            conversation.confirmDialog.dismiss();
        }

        // sendRequest never returns 2, so the final branch only handles 1.
        if (result == STATUS_NO_AUTH) {
            conversation.showNoAuthDialog();
        } else if (result == STATUS_ERROR) {
            conversation.showRetryDialog();
        } else if (result == STATUS_FAILED) {
            conversation.showShareFailure();
        } else {

            conversation.showShareSuccess();
        }

        super.onPostExecute(result);
    }
}
