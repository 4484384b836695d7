/*
 * Uploads one local image to the cloud gallery on a worker thread, shows byte progress in the
 * activity's progress dialog, then reloads the gallery's first page. HttpHelper.uploadImage
 * receives the task itself as its ProgressListener. During the upload, onProgress stores each byte
 * count and publishes it, and onProgressUpdate rebuilds the dialog text on the UI thread from
 * totalBytes, uploadedBytes and fileName. These fields and pictureList are written in the
 * background and read on the UI thread after publishProgress or in onPostExecute. The server's
 * reply goes to onUploadFinished, which merges the reloaded page and reports the file-number
 * limit.
 */
package com.velrodex.sms.ui.myhc;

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

class FileUploadTask extends AsyncTask<String, Long, String> implements
        ProgressListener {
    /**
     * Owning screen; its dialog, counters, list, adapter and grid are used from both the worker
     * thread and the UI thread.
     */
    final MyGalleryMainActivity activity;
    private String filePath;

    /**
     * File length taken before the upload starts; a value of 0 makes buildProgressText show 100%.
     */
    private long totalBytes = 0;
    /**
     * Latest byte count reported by the upload through onProgress.
     */
    private long uploadedBytes = 0;
    /**
     * Page fetched after the upload; it stays null when the count is 0 or the upload throws, and
     * then nothing is merged.
     */
    private List<HashMap<String, Object>> pictureList = null;
    private String fileName;

    FileUploadTask(MyGalleryMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return uploadFile(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onUploadFinished(result);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        showProgress(values);
    }

    /**
     * Returns null for a missing or empty path, a file that does not exist, or any exception;
     * otherwise returns the server's reply to the upload.
     */
    protected String uploadFile(String... params) {
        if (params != null && params.length > 0
                && !TextUtils.isEmpty(params[0])) {
            filePath = params[0];
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            // Keeps the part after the last slash, so /sdcard/DCIM/a.jpg gives a.jpg; a path with
            // no slash is kept whole because lastIndexOf gives -1.
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            totalBytes = file.length();

            try {
                hcautz authorizer = hcautz.getInstance();
                // The upload URL is HttpHelper.chatDomainA followed by the result of
                // hcautz.transformText, sent with the stored username and password; this call
                // blocks until the upload ends.
                String result = HttpHelper
                        .uploadImage(
                                HttpHelper.chatDomainA
                                        + authorizer
                                        .transformText("DD51DCF18C585DAA"),
                                SenderConfig.getUsername(activity.getApplicationContext()),
                                SenderConfig.getPassword(activity.getApplicationContext()), filePath, this);

                // Re-reads the item count after the upload so that the shown count and the first
                // page include the new file.
                activity.totalCount = CloudStorageApi.getCount(activity.getApplicationContext());
                activity.updateTotalCount(activity.totalCount);

                if (activity.totalCount > 0) {
                    pictureList = activity.queryFirstPage();
                }
                return result;
            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
        return null;
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so the dialog is not dismissed
     * here; only the shared HTTP client is shut down.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        HttpHelper.shutdownSharedClient();
    }

    protected void onUploadFinished(String result) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        // Both lists must exist. The fetched page is inserted at index 0, ahead of the items
        // already listed, and the adapter is pointed at that same merged list before it is
        // notified.
        if (pictureList != null && activity.pictureList != null) {
            activity.pictureList.addAll(0, pictureList);
            if (activity.pictureAdapter != null && activity.pictureGrid != null) {
                activity.pictureAdapter.items = activity.pictureList;
                activity.pictureAdapter.notifyDataSetChanged();
                activity.pictureGrid.setOnItemClickListener(activity.itemClickListener);
            }

        }

        // A reply of maxfilenum shows the max-number-reached message in a retry-titled dialog; any
        // other reply shows nothing.
        if (!TextUtils.isEmpty(result) && "maxfilenum".equals(result)) {
            SenderUtils
                    .showMessageDialog(activity, activity
                            .getString(R.string.retry_dialog_title),
                            activity.getString(R.string.inconv_max_number_reached_message));
        }
    }

    /**
     * Ignores the published values and reads the fields instead; the message is the uploading
     * title, the file name and the progress text, separated by blank lines.
     */
    protected void showProgress(Long... values) {

        if (activity.progressDialog != null) {
            activity.progressDialog
                    .setMessage(activity.getString(R.string.uploading_title)
                            + "\n\n" + fileName + "\n\n" + buildProgressText());
        }
    }

    @Override
    public void onProgress(long progress) {

        uploadedBytes = progress;
        publishProgress(uploadedBytes);
    }

    private String buildProgressText() {
        StringBuilder text = new StringBuilder();

        // Integer percent of bytes sent: 512 of 2048 gives 51200 / 2048 = 25, and a zero-length
        // file counts as 100.
        int percentage = totalBytes > 0 ? (int) ((uploadedBytes * 100) / totalBytes) : 100;
        // Capped at 100 because the reported count can exceed the file length.
        text.append(percentage <= 100 ? percentage : 100).append("% ");

        String byteCompleted = "";
        // The sent figure likewise never exceeds the total: 3000 reported of 2000 prints the
        // formatted 2000/2000.
        if (uploadedBytes > totalBytes) {
            byteCompleted = SenderUtils.formatFileSize(Long
                    .toString(totalBytes));
        } else {
            byteCompleted = SenderUtils.formatFileSize(Long
                    .toString(uploadedBytes));
        }
        text.append(byteCompleted)
                .append("/")
                .append(SenderUtils.formatFileSize(Long
                        .toString(totalBytes)));

        return text.toString();
    }

}
