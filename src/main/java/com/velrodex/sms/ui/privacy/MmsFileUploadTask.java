package com.velrodex.sms.ui.privacy;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudFileUtil;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ProgressListener;

import java.io.File;

/**
 * Uploads a file chosen for MMS in the background, shows progress in the progress dialog, and on
 * success shows the uploaded file in the compose screen.
 */
class MmsFileUploadTask extends AsyncTask<String, Long, String> implements ProgressListener {

    private String filePath;
    private long fileSize = 0;
    private String fileName;
    private long bytesUploaded = 0;
    final PrivacyConversation conversation;
    MmsFileUploadTask(PrivacyConversation conversation){
        this.conversation=conversation;
    }
    @Override
    protected void onPostExecute(String result) {
        onUploadResult(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return uploadFile(params);
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        updateProgress(progress);
    }

    protected String uploadFile(String... params) {

        // An empty argument or a missing file gives null, which onUploadResult ignores.
        if (params == null || params.length <= 0 || TextUtils.isEmpty(params[0])) {
            return null;
        }

        filePath = params[0];
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }

        // The name is the text after the last slash. A path without a slash keeps the whole
        // string.
        fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        fileSize = f.length(); // byte

        try {
            int cloudFileCount = CloudFileUtil.getFileCount(conversation.getApplicationContext());
            // The limit depends on the current cloud file count. Below 2 is always allowed. From 2
            // to 4 needs VIP or auth "8". From 5 to 9 needs auth "8". At 10 or more, upload is
            // always blocked.
            boolean maxReached = (cloudFileCount >= 2) && (((cloudFileCount >= 5) || !hcautz.getInstance().isVipMember(conversation.getApplicationContext()))
                    && ((cloudFileCount >= 10) || !hcautz.getInstance().checkAppAUTZ(conversation.getApplicationContext(), "8")));
            if (maxReached) { // cloud file limit reached

                return "maxfilenum";
            }

            // upload file
            String response = HttpHelper.uploadImage(HttpHelper.chatDomainA + hcautz.getInstance().transformText("A85324A370C86FF8"),
                    SenderConfig.getAccountName(conversation.getApplicationContext()),
                    SenderConfig.getAccountToken(conversation.getApplicationContext()), filePath, this);

            // The response is passed on unchanged; onUploadResult expects exactly two values
            // joined by a colon.
            return response;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        // On cancel, AsyncTask does not call onPostExecute, so the progress dialog is not
        // dismissed by this task.
        super.onCancelled();
        HttpHelper.shutdownSharedClient();
    }

    // result format: two values separated by ":"
    protected void onUploadResult(String result) {
        if (conversation.progressDialog != null) {
            conversation.progressDialog.dismiss();
        }

        if (!TextUtils.isEmpty(result)) {

            if ("maxfilenum".equals(result)) {
                SenderUtils.showMessageDialog(conversation, conversation.getString(R.string.retry_dialog_title),
                        conversation.getString(R.string.inconv_max_number_reached_message));
            } else {
                // A result such as "abc:123" gives two values, which are passed on with the file
                // name and size. Any other number of parts is ignored.
                String[] params = result.trim().split(":");
                if (params != null && params.length == 2) {
                    conversation.ensureMmsFileView();
                    conversation.setMmsFileDetail(fileName, Long.toString(fileSize), params[0], params[1]);
                    conversation.updateSendButton();
                }
            }
        }
    }

    protected void updateProgress(Long... progress) {
        if (conversation.progressDialog != null) {

            conversation.progressDialog.setMessage(conversation.getString(R.string.uploading_title) + "\n\n" + fileName + "\n\n" + buildProgressText());
        }
    }

    @Override
    public void onProgress(long transferedBytes) {
        bytesUploaded = transferedBytes;
        this.publishProgress(bytesUploaded);
    }

    private String buildProgressText() {
        StringBuilder text = new StringBuilder();
        // The percent is capped at 100 and the shown byte count at the file size. For example, 250
        // of 1000 bytes shows 25%, and 1500 of 1000 shows 100% with 1000/1000.
        int per = fileSize > 0 ? (int) (bytesUploaded * 100 / fileSize) : 100;
        text.append(per <= 100 ? per : 100).append("% ");

        long current = bytesUploaded > fileSize ? fileSize : bytesUploaded;
        text.append(SenderUtils.formatFileSize(Long.toString(current)))
                .append("/").append(SenderUtils.formatFileSize(Long.toString(fileSize)));

        return text.toString();
    }
}
