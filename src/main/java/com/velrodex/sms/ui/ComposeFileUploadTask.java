package com.velrodex.sms.ui;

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
 * Uploads the file named by the first path argument and shows byte progress in the confirm dialog.
 * The result is null on failure, "maxfilenum" when the file count limit is reached, and otherwise
 * the server reply, which is expected as "a:b".
 */
class ComposeFileUploadTask extends AsyncTask implements ProgressListener {
    final ComposeMessageActivity activity;
    private String filePath;
    private String fileName;
    private long fileSize = 0;
    private long uploadedBytes = 0;

    ComposeFileUploadTask( ComposeMessageActivity ac) {
        super();
        activity = ac;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadFile((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onUploadResult((String) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress();
    }

    protected String uploadFile(String... paths) {
        String path = null;

        if (paths != null && paths.length > 0
                && !TextUtils.isEmpty(paths[0])) {
            filePath = paths[0];
            File f = new File(filePath);
            if (f.exists()) {
                // Keeps the part after the last '/'. With no '/', lastIndexOf gives -1, so the
                // whole path is used.
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                fileSize = f.length();
                try {
                    int cnt = CloudFileUtil
                            .getFileCount(activity
                                    .getApplicationContext());
                    // the allowed number of files depends on the membership level
                    boolean validate = (cnt < 2 || (cnt < 5 && hcautz
                            .getInstance().isVipMember(
                                    activity.getApplicationContext())))
                            || (cnt < 10 && hcautz
                            .getInstance().checkAppAUTZ(
                                    activity.getApplicationContext(),
                                    "8"));

                    if (validate) {

                        path = HttpHelper
                                .uploadImage(
                                        HttpHelper.chatDomainA
                                                + hcautz
                                                .getInstance()
                                                .transformText(
                                                        "A85324A370C86FF8"),
                                        SenderConfig.getAccountName(activity
                                                        .getApplicationContext()),
                                        SenderConfig.getAccountToken(activity
                                                .getApplicationContext()),
                                        filePath, this);
                    } else
                        path = "maxfilenum";
                } catch (Exception e) {
                    // An exception leaves path null, and onUploadResult then does nothing besides
                    // closing the dialog.
                    e.printStackTrace();
                }
            }

        }

        return path;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Cancelling also shuts down the shared client that HttpHelper uses.
        HttpHelper.shutdownSharedClient();
    }

    protected void onUploadResult(String result) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
        }

        if (!TextUtils.isEmpty(result)) {
            if ("maxfilenum".equals(result)) {
                SenderUtils
                        .showMessageDialog(activity,
                                activity.getString(R.string.retry_dialog_title),

                                activity.getString(R.string.inconv_max_number_reached_message)

                        );
            } else {
                // split drops trailing empty strings, so "a:b" gives two parts. Replies like
                // "a:b:c" or ones without ':' are ignored.
                String[] ret = result.trim().split(":");
                if (ret != null && ret.length == 2) {
                    activity.showAttachmentEditor();
                    activity.setMmsFileDetail(fileName,
                            Long.toString(fileSize), ret[0], ret[1]);
                    activity.updateSendButton();
                }

            }
        }
    }

    protected void updateProgress(Long... values) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.setMessage(activity.getString(R.string.uploading_title) + "\n\n"
                    + fileName + "\n\n" + buildProgressText());
        }
    }

    @Override
    public void onProgress(long transferredBytes) {
        uploadedBytes = transferredBytes;
        // publishProgress hands the byte count to onProgressUpdate, which runs on the UI thread.
        publishProgress(uploadedBytes);
    }

    private String buildProgressText() {
        StringBuilder sb = new StringBuilder();

        // Multiplies before dividing so whole percents survive: 512 of 2048 bytes gives 51200 /
        // 2048 = 25. A count above the file size is capped at 100.
        int percent = fileSize > 0 ? (int) (uploadedBytes * 100 / fileSize) : 100;
        sb.append((percent > 100 ? 100 : percent) + "% ");

        // Caps the shown byte count at the file size, matching the percent cap.
        long current = uploadedBytes > fileSize ? fileSize : uploadedBytes;

        sb.append(SenderUtils.formatFileSize(Long
                .toString(current))).append(
                "/").append(
                SenderUtils.formatFileSize(Long.toString(fileSize)));

        return sb.toString();
    }


}
