/*
 * Runs one gallery operation off the UI thread for MyGalleryMainActivity and turns its outcome
 * into an integer result code for onPostExecute. Only actions[0] is read. The two query actions
 * load the current page, and QUERY_MYGALLERYLIST also loads the quota and count. PREVIEW fetches
 * image bytes, SEND and DOWNLOAD save the selected item locally, SUBMIT_TO_HC sets its category,
 * and DELETE_AND_REFRESH removes it and reloads. Results reach the UI thread through fields such
 * as pictureList, previewBytes, tempFilePath, contentUri and errorMessage. For STATUS_OK,
 * queryMode decides whether the fetched page replaces the grid's adapter or is appended to it.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudStorageApi;
import com.velrodex.sms.model.RemoteDataFetcher;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

class GalleryMainTask extends AsyncTask<GalleryMainAction, Integer, Integer> {
    /**
     * Screen whose selectedIndex, imageList and selectedCategory pick the item that the actions
     * work on.
     */
    final MyGalleryMainActivity activity;
    private List<HashMap<String, Object>> pictureList = null;
    private int imageCount = 0;

    /**
     * Result codes are compared with the Integer result by unboxing, so only their distinct values
     * matter; STATUS_OK leads to the list-update branches.
     */
    private int STATUS_OK = 0;
    private int RESULT_AUTH_ERROR = 1;
    private int RESULT_ERROR = 3;
    private int RESULT_PREVIEW = 5;
    private int RESULT_DOWNLOAD = 6;
    private int RESULT_SEND = 7;
    private int RESULT_SUBMIT = 8;

    private byte[] previewBytes;
    private String tempFilePath;
    /**
     * True for actions that rebuild the grid from the fetched page; QUERY_MYGALLERYLIST_NAVI
     * leaves it false so its page is appended.
     */
    private boolean queryMode = false;
    /**
     * Holds the exception's localized message for showErrorDialog; it stays empty for failures
     * that return RESULT_ERROR without an exception.
     */
    private String errorMessage = "";
    private boolean shouldRefresh = true;
    private Uri contentUri;

    public GalleryMainTask(MyGalleryMainActivity myGalleryMainActivity) {
        this.activity = myGalleryMainActivity;
    }

    @Override
    protected Integer doInBackground(GalleryMainAction... actions) {
        try {
            if (actions[0] == GalleryMainAction.QUERY_MYGALLERYLIST) {
                queryMode = true;
                activity.categoryList = RemoteDataFetcher.fetchLocalizedList(activity.getApplicationContext());
                HashMap<String, Long> quota = CloudStorageApi.getQuota(activity.getApplicationContext());
                // A null quota stops the query with RESULT_ERROR before the count or any page is
                // fetched.
                if (quota == null) {
                    return RESULT_ERROR;
                } else {
                    activity.maxFileSize = quota.get("total");
                    activity.usedSize = quota.get("used");
                    imageCount = CloudStorageApi.getCount(activity.getApplicationContext());
                    activity.setTotalCount(imageCount);
                    // With no items, pictureList stays null and onPostExecute leaves the grid as
                    // it is.
                    if (imageCount > 0) {
                        pictureList = activity.queryCurrentPage();
                    }
                }
            } else if (actions[0] == GalleryMainAction.QUERY_MYGALLERYLIST_NAVI) {
                pictureList = activity.queryCurrentPage();
            } else if (actions[0] == GalleryMainAction.PREVIEW) {
                shouldRefresh = false;
                // Reads the selected item's map; an out-of-range selectedIndex throws and is
                // reported as RESULT_ERROR.
                HashMap<String, Object> h = activity.imageList.get(activity.selectedIndex);
                String obj = (String) h.get("id");
                String fileSaveName = (String) h.get("fileSaveName");
                String path = (String) h.get("path");
                String url = activity.buildPreviewUrl(obj, path + fileSaveName);
                previewBytes = HttpHelper.getBytes2(url, SenderConfig.getUsername(activity.getApplicationContext()), SenderConfig.getPassword(activity.getApplicationContext()));

                return RESULT_PREVIEW;
            } else if (actions[0] == GalleryMainAction.SEND) {
                shouldRefresh = false;
                HashMap<String, Object> h = activity.imageList.get(activity.selectedIndex);
                String obj = (String) h.get("id");
                String fileSaveName = (String) h.get("fileSaveName");
                String path = (String) h.get("path");

                // Every send writes to gallery/tmp/tmpfile with the saved name's extension, so
                // each send replaces the earlier temp file of that type.
                tempFilePath = SenderConfig.storagePath + "gallery/tmp/" + "tmpfile." + SenderUtils.getFileExtension(fileSaveName);
                String url = CloudStorageApi.buildFileUrl(obj, path + fileSaveName);
                boolean success = CloudStorageApi.uploadFile(activity.getApplicationContext(), url, tempFilePath);
                if (success) {
                    // Asks the media scanner to index the file so that getContentUri can find a
                    // content URI for it.
                    Intent sdintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(tempFilePath)));
                    activity.sendBroadcast(sdintent);
                    contentUri = SenderUtils.getContentUri(activity.getApplicationContext(), tempFilePath.toString());
                    if (contentUri == null) {
                        // The media scanner may not have indexed the file yet; wait and retry once.
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        contentUri = SenderUtils.getContentUri(activity.getApplicationContext(), tempFilePath.toString());
                    }
                    // RESULT_SEND requires a URI, because onPostExecute finishes the activity with
                    // it.
                    if (contentUri != null) {
                        return RESULT_SEND;
                    } else {
                        return RESULT_ERROR;
                    }
                } else {
                    return RESULT_ERROR;
                }
            } else if (actions[0] == GalleryMainAction.DOWNLOAD) {
                shouldRefresh = false;
                HashMap<String, Object> h = activity.imageList.get(activity.selectedIndex);
                String obj = (String) h.get("id");
                String fileSaveName = (String) h.get("fileSaveName");
                String path = (String) h.get("path");
                String fileName = (String) h.get("fileName");

                // The name comes from the item's data, so it is checked to resolve inside the
                // gallery folder before anything is fetched.
                tempFilePath = SenderConfig.storagePath + "gallery/" + fileName;
                // For example, a name of ../x.jpg resolves above gallery/ and yields RESULT_ERROR
                // without a request.
                if (!isInsideFolder(new File(SenderConfig.storagePath + "gallery/"), new File(tempFilePath))) {
                    return RESULT_ERROR;
                }
                String url = CloudStorageApi.buildFileUrl(obj, path + fileSaveName);
                boolean success = CloudStorageApi.uploadFile(activity.getApplicationContext(), url, tempFilePath);

                if (success) {
                    Intent sdintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(tempFilePath)));

                    activity.sendBroadcast(sdintent);

                    return RESULT_DOWNLOAD;
                } else {
                    return RESULT_ERROR;
                }
            } else if (actions[0] == GalleryMainAction.SUBMIT_TO_HC) {
                shouldRefresh = false;
                HashMap<String, Object> h = activity.imageList.get(activity.selectedIndex);
                String obj = (String) h.get("id");
                // Sends the selected category for the item, then marks the cached map with status
                // 0 so the grid can redraw it without a reload.
                CloudStorageApi.updateFile(activity.getApplicationContext(), obj, String.valueOf(activity.selectedCategory));
                h.remove("status");
                h.put("status", "0");
                activity.imageList.set(activity.selectedIndex, h);

                return RESULT_SUBMIT;
            } else if (actions[0] == GalleryMainAction.DELETE_AND_REFRESH) {
                // Query mode makes onPostExecute build a new adapter over the reloaded page.
                queryMode = true;
                HashMap<String, Object> map = activity.imageList.get(activity.selectedIndex);
                String obj = (String) map.get("id");
                activity.deleteImage(obj);
                imageCount = CloudStorageApi.getCount(activity.getApplicationContext());
                activity.setTotalCount(imageCount);
                if (imageCount > 0) {
                    pictureList = activity.queryCurrentPage();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Authentication failures get their own code, so the activity shows its no-auth dialog
            // instead of the error text.
            if (ex instanceof AuthenticationException) {
                return RESULT_AUTH_ERROR;
            } else {
                ex.printStackTrace();
                errorMessage = ex.getLocalizedMessage();
                return RESULT_ERROR;
            }
        }
        return STATUS_OK;
    }

    /**
     * Resolves both paths canonically, which collapses .. and links, and adds a trailing separator
     * so that /x/gallery2/a.jpg does not pass as inside /x/gallery; an IOException reaches
     * doInBackground's catch and becomes RESULT_ERROR.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Stops the header indicator when refreshing is set and the footer indicator otherwise.
        if (!activity.refreshing) {
            activity.finishFooterRefresh();
        } else {
            activity.finishHeaderRefresh();
        }

        if (result == RESULT_AUTH_ERROR) {
            activity.showNoAuthDialog();
        } else if (result == RESULT_ERROR) {
            activity.showErrorDialog(errorMessage);
        } else if (result == RESULT_PREVIEW) {
            activity.showImageBytes(previewBytes);
        } else if (result == RESULT_DOWNLOAD) {
            activity.showDownloadedToast(tempFilePath);
        } else if (result == RESULT_SEND) {
            activity.finishWithUri(contentUri);
        } else if (result == RESULT_SUBMIT) {
            activity.showPictures(activity.imageList);
            SenderUtils.showMessageDialog(activity, activity.getApplicationContext()
                    .getString(R.string.themes_submit_title), activity
                    .getApplicationContext().getString(
                            R.string.pictures_submit_message));
        } else if (queryMode) {
            // Reached only for STATUS_OK. In query mode the activity's list is cleared and
            // refilled with a copy, while the new adapter is built on the fetched list itself; an
            // empty page keeps the old grid.
            if (pictureList != null && pictureList.size() > 0) {
                if (activity.pictureList == null) {
                    activity.pictureList = new ArrayList<HashMap<String, Object>>();
                }
                activity.pictureList.clear();
                activity.pictureList.addAll(pictureList);

                activity.pictureAdapter = new PictureAdapter(activity, activity.getApplicationContext(),
                        R.layout.picture_item, pictureList);
                activity.pictureGrid.setAdapter(activity.pictureAdapter);
            }
        } else {
            // Page navigation appends to the existing list and adapter, which must already exist
            // from an earlier query.
            if (pictureList != null && pictureList.size() > 0) {
                activity.pictureList.addAll(pictureList);
                activity.pictureAdapter.items = activity.pictureList;
                activity.pictureAdapter.notifyDataSetChanged();
            }
        }
        // Runs after every result code, so the loading indicator is hidden whatever the outcome.
        activity.showLoading(false);
    }

}
