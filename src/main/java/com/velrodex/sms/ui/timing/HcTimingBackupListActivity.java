/*
 * Shows a paged list of scheduled backup records, plus a top-bar strip that reports a backup or
 * restore the service is running right now. Pages are fetched by a TimingBackupTask. reloadList
 * starts one for the first page behind a loading dialog, and refreshQuery starts one for the next
 * page when the scroll listener sees the last row. The shared Paginator in query and the single
 * queryTask field keep one fetch running at a time. onResume reads the service's static state to
 * show progress and to flag the running record in the adapter, and a broadcast receiver listens
 * for the restore action.
 */
package com.velrodex.sms.ui.timing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.Paginator;
import com.velrodex.sms.model.TimingBackup;
import com.velrodex.sms.transaction.HcTimingBackupService;
import com.velrodex.sms.ui.HcBackupActivity;
import com.velrodex.sms.util.StringUtils2;

import java.util.List;

public class HcTimingBackupListActivity extends ListBaseActivity {
    Context context;
    LinearLayout serviceNowLayout;
    TextView serviceNowText;
    LoadingDialog loadingDialog;
    private RotateView serviceNowProgress;
    BackupListAdapter adapter;
    private TimingBackupTask queryTask;
    TextView emptyView;


    /**
     * Paging state for the backup list query.
     */
    Paginator query;
    List<TimingBackup> backupRecords;
    /**
     * The current page number, starting at 1.
     */
    private int pageNumber = 1;

    /**
     * The number of items to query per page.
     */
    int pageSize = 6;

    private int lastPosition = -1;
    private TimingRestoreReceiver restoreReceiver;
    private IntentFilter filter;
    private final SharedPreferences prefs = SenderUtils.getSharedPrefs(this.context);
    /**
     * Falls back to the string "default" when the pkey_date_format preference has never been set.
     */
    private final String dateFormat = this.prefs.getString("pkey_date_format", "default");

    private boolean loading = false;
    String statusText;
    boolean isDone = false;
    boolean isCancelled = false;
    /**
     * Called on every scroll callback, so repeats are expected; loadMoreIfNeeded drops them while
     * a fetch is running or no pages remain.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

        @Override
        public void onScroll(
                AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the last row is on screen, e.g. first visible 3 plus 3 visible equals 6
            // total rows, which asks for page 2 when pageSize is 6.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                loadMoreIfNeeded();
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by onListItemClick; a result code of 1 from that screen reloads
        // from page one, and any other code keeps the current rows.
        if (resultCode == 1) {
            reloadList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.setContentView(R.layout.backup_timing_list);
        this.setAnalyticsPage(true, "HcTimingBackupList");
        // Must run before onResume, which reads serviceNowLayout, serviceNowText and
        // serviceNowProgress assigned here.
        this.setViewSkin();
        this.reloadList();
        this.restoreReceiver = new TimingRestoreReceiver(this);
        this.filter = new IntentFilter();
        // Only broadcasts carrying this exact action string reach restoreReceiver.
        this.filter.addAction("android.intent.action.timingRestoreReceiver");
        this.registerReceiver(this.restoreReceiver, this.filter);
    }

    /**
     * Progress last read from the service in onResume; a value of 0 leaves the percentage suffix
     * off the status text.
     */
    double progressPercent = 1.0D;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume so the receiver is attached only while the
        // activity is in the foreground.
        if (this.restoreReceiver != null) {
            this.unregisterReceiver(this.restoreReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.restoreReceiver != null) {
            this.registerReceiver(this.restoreReceiver, this.filter);
        }
        final String backupTypes = HcTimingBackupService.getBackupTypes();
        // The strip shows only when the service reports running and holds a non-empty backup type
        // string; otherwise the strip hides, the two top-bar buttons come back and every record's
        // enabled flag is cleared.
        if (HcTimingBackupService.isRunning3() && (StringUtils2.isEmpty(backupTypes) != true)) {
            this.progressPercent = HcTimingBackupService.getProgress();
            // Rotation starts only on the change to visible, so a second resume during the same
            // run does not restart the animation.
            if (this.serviceNowLayout.getVisibility() != View.VISIBLE) {
                this.serviceNowLayout.setVisibility(View.VISIBLE);
                this.serviceNowProgress.setVisibility(View.VISIBLE);
                this.serviceNowProgress.startRotation();
            }
            // The value is a double, so a progress of 45 shows as the restoring message followed
            // by "(45.0%)", while 0 shows the message alone.
            this.serviceNowText.setText(getString(R.string.status_bar_sms_restore_restoring_message) + (0 == this.progressPercent ?
                    "" : "(" + this.progressPercent + "%)"));
            // Settings and log buttons stay hidden while the service is running.
            findViewById(R.id.topbar_image1).setVisibility(View.GONE);
            findViewById(R.id.topbar_image2).setVisibility(View.GONE);
            // Flags the list row whose id matches the configuration the service is running.
            markRecordRunning(HcTimingBackupService.getTimingConfig().getId().intValue());
        } else {
            this.serviceNowLayout.setVisibility(View.GONE);
            findViewById(R.id.topbar_image1).setVisibility(View.VISIBLE);
            findViewById(R.id.topbar_image2).setVisibility(View.VISIBLE);
            clearRunningFlags();
        }
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        this.setTopBarTitle(this.getString(R.string.timing_list_title));
        // A ViewStub can be inflated only once, so this method runs once, from onCreate; the strip
        // views below are looked up inside the inflated view.
        View topbarview = ((ViewStub) this.findViewById(R.id.topbar_vs_button)).inflate();
        this.setTopBarImage1("ic_backup_set", new View.OnClickListener() {
            public void onClick(View v) {
                HcTimingBackupListActivity.this.startActivity(new Intent(HcTimingBackupListActivity.this.context, HcTimingBackupSettingActivity.class));
            }
        });
        this.setTopBarImage2("ic_backup_report", new View.OnClickListener() {
            public void onClick(View v) {
                HcTimingBackupListActivity.this.startActivity(new Intent(HcTimingBackupListActivity.this.context, HcTimingBackupLogActivity.class));
            }
        });
        this.serviceNowLayout = (LinearLayout) topbarview.findViewById(R.id.backup_service_now_ll);
        this.serviceNowLayout.setBackgroundDrawable(this.getDrawable("progress_bg"));
        // Opens the detail screen for the service's current configuration, not for a list row, and
        // does not wait for a result.
        this.serviceNowLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final TimingBackup timing = HcTimingBackupService.getTimingConfig();

                final Intent intent = new Intent(HcTimingBackupListActivity.this.context, HcTimingBackupDetailActivity.class);
                intent.putExtra("bt", timing);
                HcTimingBackupListActivity.this.startActivity(intent);
            }
        });
        this.serviceNowText = (TextView) topbarview.findViewById(R.id.backup_service_now_tv);
        this.serviceNowText.setTextColor(this.getColorResource("activity_title_text_color"));
        this.serviceNowProgress = (RotateView) topbarview.findViewById(R.id.backup_service_now_pb);
        this.serviceNowProgress.setImageDrawable(SenderUtils.getSkinDrawable("ic_send_loading"));
        this.emptyView = (TextView) this.findViewById(R.id.list_empty_tv);
        this.emptyView.setTextColor(SenderUtils.getSkinColor("listview_item_title_text_color"));
        this.emptyView.setText(this.getString(R.string.timing_log_no_logs));
        SenderUtils.setListBackground(this.getListView(), (Drawable) null);
    }

    /**
     * Marks the first record whose id equals rid as enabled and writes it back through setItem so
     * the adapter can redraw that row. Later matches are skipped, and a missing adapter or empty
     * data does nothing.
     */
    final void markRecordRunning(final int rid) {
        if ((null != HcTimingBackupListActivity.this.adapter)
                && (null != HcTimingBackupListActivity.this.adapter.getData())
                && (HcTimingBackupListActivity.this.adapter.getData().size() > 0)) {
            for (int i = 0; i < HcTimingBackupListActivity.this.adapter.getData().size(); i++) {
                final TimingBackup record = HcTimingBackupListActivity.this.adapter.getData().get(i);
                if (record.getId().intValue() == rid) {
                    record.setEnabled(true);
                    HcTimingBackupListActivity.this.adapter.setItem(i, record);
                    return;
                }
            }
        }
    }

    /**
     * Sets enabled to false on every loaded record, undoing markRecordRunning when the service is
     * no longer running.
     */
    final void clearRunningFlags() {
        if ((null != HcTimingBackupListActivity.this.adapter)
                && (null != HcTimingBackupListActivity.this.adapter.getData())
                && (HcTimingBackupListActivity.this.adapter.getData().size() > 0)) {
            for (int i = 0; i < HcTimingBackupListActivity.this.adapter.getData().size(); i++) {
                final TimingBackup record = HcTimingBackupListActivity.this.adapter.getData().get(i);
                record.setEnabled(false);
                HcTimingBackupListActivity.this.adapter.setItem(i, record);
            }
        }
    }

    /**
     * Reloads the entire list.
     */
    private void reloadList() {
        // resetQuery runs first so the task sees a fresh page-1 Paginator; "status_init" marks a
        // full reload, as opposed to the "status_query" sent for later pages.
        this.resetQuery();
        this.queryTask = new TimingBackupTask(this);
        this.queryTask.execute("status_init");
        // Resetting lastPosition to -1 happens on each full reload.
        this.lastPosition = -1;
    }

    /**
     * Shows the loading dialog and resets the query state to the first page.
     */
    private void resetQuery() {
        // The dialog is built on the first reload and reused after that.
        if (this.loadingDialog == null) {
            this.loadingDialog = SenderUtils.createLoadingDialog(this.context, "", this.getString(R.string.music_loading) + "......");
        }
        this.loadingDialog.show();
        this.pageNumber = 1;
        // A fresh Paginator for page 1 with 6 items per page replaces any earlier paging state.
        this.query = new Paginator(this.pageNumber, this.pageSize);
    }

    /**
     * Refreshes the query to the next page.
     */
    private void refreshQuery() {
        if (this.query != null) {
            // Advances the shared paginator before the task starts, so the task reads the new page
            // number.
            this.query.nextPage();
        }
        this.queryTask = new TimingBackupTask(this);
        this.queryTask.execute("status_query");
    }

    /**
     * Whether there are more pages to load.
     */
    final boolean hasMorePages() {
        // Example: page 3 of 3 gives false, and page 1 of 2 gives true. A total of 0 items also
        // gives false, so an empty result never triggers paging.
        return (query != null) && (query.getTotalItems() != 0) && (query.getPage() != query.getPages());
    }

    /**
     * Convenience method to load the next page if not currently loading. Behaves as no-op if there
     * are no more pages to load or if the view is currently loading.
     */
    final void loadMoreIfNeeded() {
        // A task that is pending or running blocks a new fetch; only a null or finished task lets
        // the next page load.
        if (((this.queryTask == null) || this.queryTask.getStatus() == AsyncTask.Status.FINISHED) &&
                this.hasMorePages()) {
            this.refreshQuery();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes adapter data directly, so rows and data must stay in the same
        // order.
        final TimingBackup record = HcTimingBackupListActivity.this.adapter.getData().get(position);

        final Intent intent = new Intent(HcTimingBackupListActivity.this.context, HcTimingBackupDetailActivity.class);
        intent.putExtra("bt", record);
        HcTimingBackupListActivity.this.startActivityForResult(intent, 1);
    }

    final void removeItem(final int rid) {
        // -1 means there is nothing to remove; any other value goes to adapter.remove unchanged.
        if (-1 != rid) {
            this.adapter.remove(rid);
        }
    }

    final void showErrorDialog(final int type, final String msg) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setIconResource(android.R.drawable.ic_dialog_alert);
        // Type 1 shows the authorisation message, type 2 the no-internet message and type 3 the
        // caller's msg under the no-internet title. In these three cases, OK finishes the
        // activity; any other type shows a dialog with only the icon.
        switch (type) {
            case 1:
                dialog.setTitleResource(R.string.no_auth_dialog_title);
                dialog.setMessageResource(R.string.no_auth_dialog_message);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HcTimingBackupListActivity.this.finish();
                    }
                });
                break;
            case 2:
                dialog.setTitleResource(R.string.no_internet_alert_title);
                dialog.setMessageResource(R.string.no_internet_alert_message);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HcTimingBackupListActivity.this.finish();
                    }
                });
                break;
            case 3:
                dialog.setTitleResource(R.string.no_internet_alert_title);
                dialog.setMessage(msg);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HcTimingBackupListActivity.this.finish();
                    }
                });
        }
        dialog.create().show();
    }

    @Override
    protected void goBack() {
        super.goBack();
        // Back navigation always reopens HcBackupActivity before finishing, rather than returning
        // to whatever screen was below.
        this.startActivity(new Intent(this.context, HcBackupActivity.class));
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The back key is consumed here with the same navigation as goBack, and true is returned
        // without passing it to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.startActivity(new Intent(this.context, HcBackupActivity.class));
            this.finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with interruption so a fetch still running after the activity is gone stops.
        if ((this.queryTask != null) && !this.queryTask.isCancelled()) {
            this.queryTask.cancel(true);
            this.queryTask = null;
        }
    }
}
