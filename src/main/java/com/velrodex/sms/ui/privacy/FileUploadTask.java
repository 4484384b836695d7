package com.velrodex.sms.ui.privacy;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudStorageApi;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads an image after checking the quota and the file extension. The local file is deleted
 * whatever the outcome.
 */
class FileUploadTask extends AsyncTask<String, Long, String> implements ProgressListener {
    private String filePath;
    private long fileSize = 0;
    private String fileName;
    private long bytesUploaded = 0;
    private List<HashMap<String, Object>> quotaList = null;
    private long totalQuota = 0;
    private long usedQuota = 0;
    final PrivacyConversation conversation;
 FileUploadTask(PrivacyConversation conversation){
        this.conversation=conversation;
    }
    @Override
    protected void onPostExecute(String result) {
        onUploadResult(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return checkAndUpload(params);
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        updateProgress(progress);
    }

    protected String checkAndUpload(String... params) {

        if (params == null || params.length <= 0 || TextUtils.isEmpty(params[0])) {
            return null;
        }

        filePath = params[0];
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }

        fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        fileSize = f.length(); // byte

        try {

           // The quota is fetched before the extension check, so a rejected format still costs one
           // quota request. A null map gives "failure".
           HashMap<String, Long> quota = CloudStorageApi.getQuota(conversation.getApplicationContext());
            if (quota != null) {
                totalQuota = quota.get("total");
                usedQuota = quota.get("used");
            } else {
                return "failure";
            }

           String extName = SenderUtils.getFileExtension(fileName);
            // Only gif, jpg, jpeg and png are accepted, in any letter case.
            if (!"gif".equalsIgnoreCase(extName) && !"jpg".equalsIgnoreCase(extName) && !"jpeg".equalsIgnoreCase(extName)
                    && !"png".equalsIgnoreCase(extName)) {
                return "formaterror";
            }

            // Rejected when the file would go over the quota. For example, used 900 plus size 200
            // against a total of 1000 gives "full". Exactly filling the quota is allowed.
            if (usedQuota + fileSize > totalQuota) { // cloud file full

                return "full";
            }

           String response = HttpHelper.uploadImage(HttpHelper.chatDomainA + hcautz.getInstance().transformText("DD51DCF18C585DAA"),
                    SenderConfig.getAccountName(conversation.getApplicationContext()),
                    SenderConfig.getAccountToken(conversation.getApplicationContext()), filePath, this);

            return response;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "failure";
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // On cancel, AsyncTask does not call onPostExecute, so neither the dialog dismissal nor
        // the file deletion below runs.
        HttpHelper.shutdownSharedClient();
    }

    /**
     * "failure", "formaterror" and "full" come from checkAndUpload. Any other result shows the
     * saved toast.
     */
    protected void onUploadResult(String result) {
        if (conversation.imageProgressDialog != null) {
            conversation.imageProgressDialog.dismiss();
        }
        // The local file is deleted before any message is shown, on every result.
        SenderUtils.deleteFile(filePath);
        if ("failure".equals(result)) {
            SenderUtils.showMessageDialog(conversation, conversation.getString(R.string.retry_dialog_title), conversation.getString(R.string.unknown_error_dialog_title));
        } else if ("formaterror".equals(result)) {
            SenderUtils.showMessageDialog(conversation, conversation.getString(R.string.retry_dialog_title), conversation.getString(R.string.file_format_error_message));

        } else if ("full".equals(result)) {
            SenderUtils.showMessageDialog(conversation, conversation.getString(R.string.retry_dialog_title), conversation.getString(R.string.space_full_message));
        } else {
            conversation.showGallerySavedToast();
        }
    }

    protected void updateProgress(Long... progress) {
        if (conversation.imageProgressDialog != null) {
            conversation.imageProgressDialog.setMessage(conversation.getString(R.string.uploading_title) + "\n\n" + fileName + "\n\n" + buildProgressText());
        }
    }

    @Override
    public void onProgress(long transferedBytes) {
        bytesUploaded = transferedBytes;
        this.publishProgress(bytesUploaded);
    }

    private String buildProgressText() {
        StringBuilder text = new StringBuilder();
        // Same capping as in the MMS upload: for example, 1500 of 1000 bytes shows 100% and
        // 1000/1000.
        int per = fileSize > 0 ? (int) (bytesUploaded * 100 / fileSize) : 100;
        text.append(per <= 100 ? per : 100).append("% ");

        long current = bytesUploaded > fileSize ? fileSize : bytesUploaded;
        text.append(SenderUtils.formatFileSize(Long.toString(current))).append("/").append(SenderUtils.formatFileSize(Long.toString(fileSize)));

        return text.toString();
    }
}
