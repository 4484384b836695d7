/*
 * Runs one backup-list action off the main thread and applies its result on it. The first argument
 * picks the action: an initial count and first-page load, a further page query, or a delete by id.
 * Any other action does no work. The background step returns 0 on success, 1 for an
 * AuthenticationException and 3 for any other exception, keeping that exception's message for the
 * dialog. handleResult then uses the flags set during the background step to remove a row, append
 * a page, or build the list adapter from scratch.
 */
package com.velrodex.sms.ui.timing;

import android.os.AsyncTask;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.TimingBackup;
import com.velrodex.sms.transaction.HcTimingBackupService;
import com.velrodex.sms.util.StringUtils2;

import org.apache.http.auth.AuthenticationException;

class TimingBackupTask extends AsyncTask {
    final HcTimingBackupListActivity activity;
    private String errorMessage;
    /**
     * These flags are set by performAction on the worker thread and read in handleResult to tell
     * which action produced a 0 result.
     */
    private boolean querying = false;
    private boolean deleting = false;
    private boolean deleted = false;
    private int position = -1;

    TimingBackupTask(HcTimingBackupListActivity timingbackuplistactivity) {
        super();
        activity = timingbackuplistactivity;
    }

    protected Object doInBackground(Object[] aobj) {
        // The Object[] arguments are copied into a String[] so performAction can treat them as
        // strings. A non-String argument throws ArrayStoreException here, outside the try block.
        return performAction(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
    }

    protected void onPostExecute(Object obj) {
        handleResult((Integer) obj);
    }

    protected Integer performAction(String... as) {
        byte byte0;
        try {
            if (as[0] == "status_init") {
                // The total is stored in the query before the first page is fetched, starting from
                // the query's loaded count.
                int i = ((Integer) TimingBackup.fetchCounts(activity.context).get("count")).intValue();
                activity.query.setTotalItems(i);
                activity.backupRecords = TimingBackup.fetchList(activity.context, 0, activity.query.getLoadedCount(),
                        activity.pageSize);
                byte0 = 0;
                return Integer.valueOf(byte0);
            } else {
                if (as[0] == "status_query") {
                    querying = true;
                    activity.backupRecords = TimingBackup.fetchList(activity.context, 0, activity.query.getLoadedCount(),
                            activity.pageSize);
                    byte0 = 0;
                } else if (as[0] == "status_delete") {
                    deleting = true;
                    // Delete expects as[1] to be the list position and as[2] the record id. An
                    // empty position removes nothing, and a failed removal leaves deleted false,
                    // so no row is dropped.
                    if (!StringUtils2.isEmpty(as[1])) {
                        position = Integer.parseInt(as[1]);
                        if (!StringUtils2.isEmpty(as[2]))
                            deleted = TimingBackup.removeTiming(activity.context, as[2]);
                    }
                    byte0 = 0;
                } else {
                    byte0 = 0;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (exception instanceof AuthenticationException)
                return Integer.valueOf(1);
            errorMessage = exception.getLocalizedMessage();
            byte0 = 3;
            return Integer.valueOf(byte0);

        }
        return Integer.valueOf(byte0);
    }

    protected void handleResult(Integer integer) {
        super.onPostExecute(integer);
        switch (integer.intValue()) {

        case 1: // '\001'
            activity.showErrorDialog(1, null);
            break;

        case 3: // '\003'
            activity.showErrorDialog(3, errorMessage);
            break;

        case 0: // '\0'

            // For a 0 result, delete takes priority over query, and when neither flag is set the
            // result is the initial load.
            if (deleting) {
                if (deleted) {
                    activity.removeItem(position);

                }
            } else if (querying) {
                activity.adapter.addData(activity.backupRecords);
                activity.adapter.setFooterEnabled(activity.hasMorePages());
            } else {
                // A null record list shows the empty view and breaks out of the switch, skipping
                // adapter setup but still reaching the dialog dismissal below.
                if (activity.backupRecords == null) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    break;
                }
                activity.emptyView.setVisibility(View.GONE);

                activity.adapter = new BackupListAdapter(activity, activity,
                        R.layout.progress, R.layout.backup_item);
                activity.adapter.addData(activity.backupRecords);
                activity.adapter.setFooterEnabled(activity.hasMorePages());
                activity.setListAdapter(activity.adapter);
                activity.getListView().setOnScrollListener(
                        activity.scrollListener);

                // 初始化当前running状态---初始化状态控制为备份中，或重启activity时是否恢复
                String cur_backup_types = HcTimingBackupService.getBackupTypes();
                // If the service is running with non-empty backup types, the row for its current
                // config id is flagged as running. Otherwise the running flags are cleared.
                if (HcTimingBackupService.isRunning3()
                        && !StringUtils2.isEmpty(cur_backup_types)) {
                    activity.markRecordRunning(HcTimingBackupService
                            .getTimingConfig().getId());
                } else
                    activity.clearRunningFlags();

            }

            break;

        }
        // Every result code reaches this point, so the loading dialog is closed after errors as
        // well as after success.
        if (activity.loadingDialog != null)
            activity.loadingDialog.dismiss();
    }
}
