package com.velrodex.sms.ui.privacy;

import android.os.AsyncTask;

import com.velrodex.sms.model.AreaData;
import com.velrodex.sms.model.ServerApi;
import com.velrodex.sms.model.TextTemplate;
import com.velrodex.sms.util.RecyclerException;

import org.apache.http.auth.AuthenticationException;

/**
 * Calls the server for an account name in the background and maps the outcome to a status code
 * that is handled on the UI thread.
 */
class PrivacyAuthTask extends AsyncTask<String, Void, Integer> {
    private String contentId;

    private AreaData areaData;
    private int STATUS_OK = 1;
    private int STATUS_PENDING = 2;
    private int STATUS_ERROR = 3; // for retry
    private int STATUS_NO_AUTH = 4; // for auth failure
    private int STATUS_SUCCESS_CODE = 11;

    private int mode = 1;
    final PrivacyConversation conversation;
    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    PrivacyAuthTask(PrivacyConversation conversation){
     this.conversation=conversation;
    }
    @Override
    protected Integer doInBackground(String... params) {
        return authenticate(params);
    }

    public void setMode(int md) {
        mode = md;
    }

    /**
     * params[0] is the account name and must be present. In mode 2, area data is also fetched and
     * parsed, giving 11. Other modes give 1 after the call.
     */
    protected Integer authenticate(String... params) {
        String accountName = params[0];

        try {
            contentId = ServerApi.sendMtContent(conversation.getApplicationContext(),accountName);
            if (mode == 2) {
                areaData = new AreaData();
                String result = TextTemplate.fetchContent();
                areaData.parseJson(result);
                return STATUS_SUCCESS_CODE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof AuthenticationException) {
                return STATUS_NO_AUTH;
            } else {
                if (e instanceof RecyclerException) {
                    return STATUS_ERROR;
                }
            }
        }

        return STATUS_OK;
    }

    protected void handleResult(Integer result) {
        // Any open confirm dialog is dismissed before the result is shown.
        if (conversation.confirmDialog != null) {
            conversation.confirmDialog.dismiss();
        }

        if (result == STATUS_SUCCESS_CODE) {

            try {
                // contentId must hold a number; surrounding spaces are trimmed. A parse failure
                // skips the compose window without any message.
                int templateId = Integer.parseInt(contentId.trim());
                conversation.doShowComposeWindow(templateId, areaData);
            } catch (Exception ex) {
            }
        } else if (result == STATUS_NO_AUTH) {

            conversation.showNoAuthDialog();
        } else if (result == STATUS_ERROR) {

            conversation.showRetryDialog();
        } else {

          conversation.showQuickTextAdded();
        }
        super.onPostExecute(result);
    }
}
