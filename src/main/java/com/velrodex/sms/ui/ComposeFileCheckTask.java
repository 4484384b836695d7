package com.velrodex.sms.ui;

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
 * Checks quota and file type, then uploads an image. The result is null for a missing file or an
 * exception, "failure" when no quota comes back, "formaterror" for non-image extensions, "full"
 * when the file would exceed the quota, and otherwise the upload reply.
 */
class ComposeFileCheckTask extends AsyncTask implements ProgressListener {
    final ComposeMessageActivity activity;
    private String filePath;
    private String fileName;
    private long fileSize = 0;
    private long uploadedBytes = 0;

    ComposeFileCheckTask( ComposeMessageActivity ac) {
        super();
        activity = ac;
    }

    private List<HashMap<String, Object>> fileRecords = null;
    private long totalSpace = 0, usedSpace = 0;


    @Override
    protected Object doInBackground(Object[] params) {
        return checkAndUploadFile((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCheckResult((String) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress();
    }

    protected String checkAndUploadFile(String... paths) {
        String path = null;

        if (paths != null && paths.length > 0
                && !TextUtils.isEmpty(paths[0])) {
            filePath = paths[0];
            File f = new File(filePath);
            // A missing file returns before any network call is made.
            if (!f.exists()) return null;

            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            fileSize = f.length();
            try {
                HashMap<String, Long> quota = CloudStorageApi
                        .getQuota(activity.getApplicationContext());
                if (quota != null) {
                    // Unboxing means a map without "total" or "used" throws a
                    // NullPointerException, which the catch below turns into null.
                    totalSpace = quota.get("total");
                    usedSpace = quota.get("used");

                    // check file format
                    String ext = SenderUtils.getFileExtension(fileName);
                    // Only gif, jpg, jpeg and png pass, in any letter case. The type is checked
                    // before space, so a non-image gets "formaterror" even when the space is full.
                    if ("gif".equalsIgnoreCase(ext)
                            || "jpg".equalsIgnoreCase(ext)
                            || "jpeg".equalsIgnoreCase(ext)
                            || "png".equalsIgnoreCase(ext)) {

                        // Example: used 900 plus file 150 is 1050, over a total of 1000, so the
                        // result is "full". A file of exactly 100 still fits.
                        if ((usedSpace + fileSize) > totalSpace) {
                            return "full";
                        }

                        path = HttpHelper
                                .uploadImage(
                                        HttpHelper.chatDomainA
                                                + hcautz
                                                .getInstance()
                                                .transformText(
                                                        "DD51DCF18C585DAA"),
                                        SenderConfig.getAccountName(activity
                                                        .getApplicationContext()),
                                        SenderConfig.getAccountToken(activity
                                                .getApplicationContext()),
                                        filePath, this);

                    } else {
                        return "formaterror";
                    }
                } else {
                    path = "failure";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception returns null at once instead of a status string.
                return null;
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

    protected void onCheckResult(String result) {
        if (activity.imageWaitingDialog != null) {
            activity.imageWaitingDialog.dismiss();
        }
        // The local file is deleted on every result, errors included, before any dialog is shown.
        SenderUtils.deleteFile(filePath);
        if (result == null || "failure".equals(result)) {
            SenderUtils
                    .showMessageDialog(activity,
                            activity.getString(R.string.retry_dialog_title),
                            activity.getString(R.string.unknown_error_dialog_title)
                    );
        } else if ("formaterror".equals(result)) {
            SenderUtils
                    .showMessageDialog(activity,
                            activity.getString(R.string.retry_dialog_title),
                            activity.getString(R.string.file_format_error_message)
                    );
        } else if ("full".equals(result)) {
            SenderUtils
                    .showMessageDialog(activity,
                            activity.getString(R.string.retry_dialog_title),
                            activity.getString(R.string.space_full_message)
                    );
        } else {
            activity.showAddToGalleryToast();
        }
    }

    protected void updateProgress(Long... values) {
        if (activity.imageWaitingDialog != null) {
            activity.imageWaitingDialog.setMessage( activity.getString(R.string.uploading_title) + "\n\n"
                    + fileName + "\n\n" + buildProgressText());
        }
    }

    @Override
    public void onProgress(long transferredBytes) {
        uploadedBytes = transferredBytes;
        publishProgress(uploadedBytes);
    }

    private String buildProgressText() {
        StringBuilder sb = new StringBuilder();

        // Multiplies before dividing: 512 of 2048 bytes gives 25. Values over 100 are capped.
        int percent = fileSize > 0 ? (int) (uploadedBytes * 100 / fileSize) : 100;
        sb.append((percent > 100 ? 100 : percent) + "% ");

        long current = uploadedBytes > fileSize ? fileSize : uploadedBytes;

        sb.append(SenderUtils.formatFileSize(Long
                .toString(current))).append("/").append(
                SenderUtils.formatFileSize(Long.toString(fileSize)));

        return sb.toString();
    }


}
