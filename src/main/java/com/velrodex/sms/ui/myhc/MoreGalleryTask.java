/*
 * Loads and acts on one gallery item for MyGalleryMoreActivity. QUERY_MYGALLERY downloads the file
 * with HTTP Digest credentials into activity.fileData; onPostExecute then shows it as an animated
 * GIF or a bitmap and enables the action buttons. SUBMIT_TO_HC sends the chosen category.
 * DELETE_AND_REFRESH calls activity.updateItem and then returns the item's id, status and position
 * to the caller. readStream publishes download percentages, which onProgressUpdate writes to the
 * loading text. Any action without a branch, SEND included, returns RESULT_UNKNOWN, and for that
 * onPostExecute only hides the loading indicator.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velrodex.common.PlainText;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.GIFView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudStorageApi;
import com.velrodex.sms.util.AccountNotActivatedException;
import com.velrodex.sms.util.ExtendedException;
import com.velrodex.sms.util.HttpHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class MoreGalleryTask extends AsyncTask<MoreGalleryAction, Integer, Integer> {

    final MyGalleryMoreActivity activity;
    /**
     * Result codes are compared with the Integer result by unboxing; RESULT_DELETED is also sent
     * back to the caller as the status extra.
     */
    private int RESULT_OK = 0;
    private int RESULT_UNKNOWN = 9;

    private int RESULT_SUBMITTED = 8;

    private int RESULT_AUTH_ERROR = 1;
    private int RESULT_ERROR = 3;
    private int RESULT_DELETED = 4;

    private String errorMessage = "";
    /**
     * Realm for the Digest credentials, taken from hcautz.transformText when the task is built.
     */
    public String authRealm = hcautz.getInstance().transformText(
            "76A182C9A0B5F20A");

    MoreGalleryTask(MyGalleryMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(MoreGalleryAction... actions) {
        try {
            if (actions[0] == MoreGalleryAction.QUERY_MYGALLERY) {

                String url = buildFileUrl(String.valueOf(activity.itemId),
                        activity.filePath + activity.fileSaveName);
                byte[] bytes = downloadWithAuth(
                        url,
                        SenderConfig.getUsername(activity.getApplicationContext()),
                        SenderConfig.getPassword(activity.getApplicationContext()));

                // readStream returns null after a read failure, and downloadWithAuth returns null
                // for a non-streaming body; both cases become RESULT_ERROR with this message.
                if (bytes == null) {
                    throw new Exception("No data received");
                }
                activity.fileData = bytes;
                return RESULT_OK;
            } else if (actions[0] == MoreGalleryAction.SUBMIT_TO_HC) {
                String obj = String.valueOf(activity.itemId);
                CloudStorageApi.updateFile(activity.getApplicationContext(), obj, String.valueOf(activity.selectedCategory));
                // Marks the item locally so the activity can report the change; the submit button
                // is hidden in onPostExecute.
                activity.status = "0";
                activity.hasChanged = true;

                return RESULT_SUBMITTED;

            } else if (actions[0] == MoreGalleryAction.DELETE_AND_REFRESH) {
                String obj = String.valueOf(activity.itemId);
                activity.updateItem(obj);

                return RESULT_DELETED;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof AuthenticationException) {
                return RESULT_AUTH_ERROR;
            } else {
                ex.printStackTrace();
                errorMessage = ex.getLocalizedMessage();
                return RESULT_ERROR;
            }
        }

        return RESULT_UNKNOWN;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        activity.showLoading(false);
        if (result == RESULT_OK) {
            // Removes any GIF from an earlier load and recycles the previous bitmap before showing
            // new data, so a reload does not stack views or keep the old bitmap's memory.
            if (activity.gifView != null) {
                ((LinearLayout) activity.gifViewLayout).removeView(activity.gifView);
                activity.gifView.stop();

                activity.gifView = null;
            }
            if (activity.preview != null && !activity.preview.isRecycled()) {
                activity.preview.recycle();
            }
            activity.preview = null;
            ByteArrayInputStream btain = new ByteArrayInputStream(activity.fileData);

            // The extension, compared case-insensitively, picks the renderer: GIFView reads the
            // byte stream into the layout, and anything else is decoded as one bitmap.
            if ("gif".equalsIgnoreCase(activity.extName)) {
                activity.backgroundImage.setVisibility(View.GONE);
                activity.loadingText.setVisibility(View.GONE);
                activity.gifView = new GIFView(activity.gifViewLayout
                        .getContext(), btain, activity.gifViewLayout);
                activity.gifView.setBackgroundResource(R.drawable.mybackup_information_bg);
                ((LinearLayout) activity.gifViewLayout).setGravity(Gravity.CENTER_HORIZONTAL);
                ((LinearLayout) activity.gifViewLayout).addView(activity.gifView);

            } else {
                activity.backgroundImage.setVisibility(View.VISIBLE);

                activity.backgroundImage.setImageBitmap(BitmapFactory
                        .decodeByteArray(activity.fileData, 0, activity.fileData.length));

            }
            activity.loadingText.setVisibility(View.INVISIBLE);
            activity.utLayout.setVisibility(View.VISIBLE);
            // lastModified is shown through formatDate, which treats it as seconds.
            activity.uptimeText.setText(formatDate(activity.lastModified) + "");
            activity.downloadButton.setEnabled(true);
            activity.submitButton.setEnabled(true);
            activity.deleteButton.setEnabled(true);
            activity.selectButton.setEnabled(true);
        } else if (result == RESULT_SUBMITTED) {

            SenderUtils.showMessageDialog(
                    activity,
                    activity.getApplicationContext().getString(
                            R.string.themes_submit_title),
                    activity.getApplicationContext().getString(
                            R.string.pictures_submit_message));
            activity.submitButton.setVisibility(View.GONE);
        } else if (result == RESULT_DELETED) {
            // Returns the id, status 4 and list position with RESULT_OK, so the calling screen
            // learns which entry was deleted.
            Intent intent = new Intent();
            intent.putExtra("id", String.valueOf(activity.itemId));
            intent.putExtra("status", RESULT_DELETED);
            intent.putExtra("position", activity.position);
            activity.setResult(Activity.RESULT_OK, intent);

            activity.finish();
        } else if (result == RESULT_ERROR) {
            activity.showErrorDialog(errorMessage);
        } else if (result == RESULT_AUTH_ERROR) {
            activity.showNoAuthDialog();
        }
    }

    /**
     * Fetches serverUrl with Digest credentials scoped to any host and port in authRealm and
     * returns the body bytes. Null or empty credentials fail before any request is made. Codes 200
     * and 201 return the body, 401 throws AuthenticationException, 403 throws ExtendedException,
     * 406 throws AccountNotActivatedException, and any other code throws a plain Exception.
     */
    public byte[] downloadWithAuth(String serverUrl, String user, String pwd) throws Exception {
        InputStream is = null;
        byte[] buffer = null;
        long len = 0;
        DefaultHttpClient httpclient = null;
        if (user == null || "".equals(user) || pwd == null
                || "".equals(pwd)) {
            throw new AuthenticationException(
                    PlainText.asIs("incorrect user or password"));
        }
        httpclient = new DefaultHttpClient();
        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,
                        authRealm),
                new UsernamePasswordCredentials(user, pwd));
        List<String> authpref = new ArrayList<String>();
        authpref.add("Digest");
        httpclient.getParams().setParameter("Digest", authpref);

        HttpGet httpGet = new HttpGet(serverUrl);
        HttpResponse httpResponse;

        httpResponse = httpclient.execute(httpGet);
        HttpEntity httpEntity = httpResponse.getEntity();
        // The content length is negative when the server sends none; readStream then reports no
        // progress.
        len = httpEntity.getContentLength();

        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_CREATED
                || statusCode == HttpStatus.SC_OK) {

            // A body that is not streaming gives no data: the connection manager is shut down and
            // null is returned.
            if (httpEntity != null && httpEntity.isStreaming()) {
                is = httpEntity.getContent();

                buffer = readStream(is, len);
            } else if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
            throw new AuthenticationException(
                    PlainText.asIs("incorrect user or password"));
        } else if (statusCode == HttpStatus.SC_FORBIDDEN) {
            throw new ExtendedException("service expired");
        } else if (statusCode == HttpStatus.SC_NOT_ACCEPTABLE) {
            throw new AccountNotActivatedException("user not actived");
        } else {
            throw new Exception("Other error");
        }
        return buffer;
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes; when the length is known, it publishes the
     * percent read after each chunk, so 3072 of 4096 bytes gives 75.
     */
    public byte[] readStream(InputStream is, long len) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        long readed = 0;
        try {
            for (int nRead = 0; (nRead = is.read(buf)) != -1;) {
                baos.write(buf, 0, nRead);
                readed += nRead;

                if (len > 0) {
                    int ip = (int) ((readed / (float) len) * 100);
                    publishProgress(ip);
                }

            }

            return baos.toByteArray();
        } catch (Exception e) {
            // A failed read yields no data.
        }
        return null;
    }

    private String formatDate(String timestamp) {
        // Uses the date format stored under pkey_date_format, or default when none is set.
        String format = SenderUtils
                .getDefaultPreferences(activity.getApplicationContext()).getString("pkey_date_format", "default");
        // If activity.lastModified does not parse, the value stays 0 and the epoch is formatted;
        // the stored seconds are multiplied by 1000 to get milliseconds.
        long timeStamp = 0;
        try {
            timeStamp = Long.parseLong(activity.lastModified);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SenderUtils.formatDate(activity.getApplicationContext(),
                timeStamp * 1000, format);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Shows the percent from readStream after the loading label, for example the label
        // followed by ....75%.
        int progress = values[0];
        activity.loadingText.setText(activity
                .getString(R.string.music_loading)
                + "...." + progress + "%");
        super.onProgressUpdate(values);
    }

    /**
     * The URL is chatDomainB, then CloudStorageApi.filePath, then the id, then ?fn= and the file
     * name.
     */
    private String buildFileUrl(String id, String fileName) {
        return HttpHelper.chatDomainB + CloudStorageApi.filePath + id + "?fn="
                + fileName;
    }
}
