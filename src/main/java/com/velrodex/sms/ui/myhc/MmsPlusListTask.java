/*
 * Runs MMS-plus file list requests in the background and reports the outcome on the UI thread.
 * runRequest either loads the uploaded files or deletes the selected file and reloads, and it
 * turns exception types into status codes. onPostExecute shows one dialog for each error status,
 * or binds the loaded items and sets the item click listener when the list is not empty. The
 * loading indicator is hidden whatever the outcome.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;

import com.velrodex.sms.model.CloudFileUtil;

import java.net.SocketException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

class MmsPlusListTask extends AsyncTask<MmsPlusRequest, Integer, Integer>
{

	final HcMmsPlusMainActivity activity;

    private List<HashMap<String, Object>> items = null;
    /**
     * The status codes are plain int fields; the Integer result is unboxed when onPostExecute
     * compares it against them.
     */
    private int STATUS_OK = 0;
    private int STATUS_AUTH_FAILED = 1;
    private int STATUS_EXPIRED = 2;
    private int STATUS_ERROR = 3;
    private int STATUS_NETWORK_ERROR = 4;
    private String errorMessage = "";

    MmsPlusListTask(HcMmsPlusMainActivity ctx)
    {
        super();
        activity = ctx;
    }

    protected void onPostExecute(Integer i)
    {
        if (i == STATUS_AUTH_FAILED)
        {
			activity.showNoAuthDialog();
        }
        else if (i == STATUS_NETWORK_ERROR)
        {
			activity.showRetryDialog();
        }
        else if (i == STATUS_EXPIRED)
        {
			activity.showServiceExpiredDialog();
        }
        else if (i == STATUS_ERROR)
        {
			activity.showUnknownErrorDialog(errorMessage);
        }

        else
        {
			// STATUS_OK binds items even when they are null or empty; only the click listener
			// depends on the list having entries.
			activity.bindFileList(items);

            if (items != null && items.size() != 0)
            {
				activity.listView.setOnItemClickListener(activity.itemClickListener2);
            }
        }

		activity.setLoadingVisible(false);

    }

	protected Integer doInBackground(MmsPlusRequest... params)
    {
        return runRequest(params);
    }

    protected Integer runRequest(MmsPlusRequest... tasks)
    {
        try
        {
            // NEW_AND_REFRESH matches neither branch, so items stays null and STATUS_OK is
            // returned.
            if (tasks[0] == MmsPlusRequest.QUERY_UPLOADED_FILES)
            {
				items = activity.loadMmsFiles();
            }
			else if (tasks[0] == MmsPlusRequest.DELETE_AND_REFRESH)
            {
                // The file to delete is found through selectedPosition in mmsFileList, so that
                // index must still point at the chosen file when the task runs.
                String fileId = (String) activity.mmsFileList.get(
                        activity.selectedPosition).get("id");
                CloudFileUtil.deleteFile(activity.getApplicationContext(), fileId);
                // refresh automatically
				items = activity.loadMmsFiles();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The checks run in order: authentication failure, then ExtendedException as expired
            // service, then SocketException as network error; any other exception gives
            // STATUS_ERROR and keeps its localized message for the dialog.
            if (e instanceof AuthenticationException)
            {
                return STATUS_AUTH_FAILED;
            }
            if (e instanceof com.velrodex.sms.util.ExtendedException)
            {
                return STATUS_EXPIRED;
            }
            if (e instanceof SocketException)
            {
                return STATUS_NETWORK_ERROR;
            }
            e.printStackTrace();
            errorMessage = e.getLocalizedMessage();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }
}
