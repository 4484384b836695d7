/*
 * Lists the rows of the timing_backup_log table, newest run first, and lets the user clear them.
 * onCreate builds the views, then loadLogs reads every row into MessageRecord objects, hands them
 * to a TimingLogAdapter and closes the cursor and database. The top-bar delete button asks for
 * confirmation before clearLog deletes all rows and empties the adapter. emptyView becomes visible
 * when the query returns no rows or the log is cleared.
 */
package com.velrodex.sms.ui.timing;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.providers.DatabaseHelper;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.MessageRecord;

import java.util.LinkedList;
import java.util.List;

public class HcTimingBackupLogActivity extends ListBaseActivity {
    Context context;
    private TextView emptyView;
    TimingLogAdapter adapter;

    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.setContentView(R.layout.backup_timing_log_list);
        // Must come before loadLogs, because readLogs sets the visibility of emptyView, which is
        // assigned here.
        this.setViewSkin();
        this.loadLogs();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        this.setTopBarTitle(this.getString(R.string.timing_log_title));
        this.setTopBarImage1("ic_backup_delete_record", new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialogBuilder builder = new AlertDialogBuilder(HcTimingBackupLogActivity.this.context);
                builder.setIconResource(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getString(R.string.timing_log_clear_title));
                builder.setMessage(getString(R.string.timing_log_clear_message));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HcTimingBackupLogActivity.this.clearLog();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
        this.emptyView = (TextView) this.findViewById(R.id.list_empty_tv);
        this.emptyView.setTextColor(SenderUtils.getSkinColor("listview_item_title_text_color"));
        this.emptyView.setText(this.getString(R.string.timing_log_no_logs));
        SenderUtils.setListBackground(this.getListView(), (Drawable) null);
    }

    private void loadLogs() {
        this.database = DatabaseHelper.getInstance(this.context).getWritableDatabase();
        // No selection or grouping, so every log row is returned, ordered by run_time from latest
        // to earliest.
        final Cursor cursor = this.database.query("timing_backup_log", DatabaseHelper.TIMING_BACKUP_COLUMNS,
                null, null, null, null, "run_time DESC");
        final List<MessageRecord> logs = this.readLogs(cursor);
        this.adapter = new TimingLogAdapter(this, this, R.layout.progress, R.layout.backup_timing_log_list_item);
        this.adapter.addData(logs);
        this.setListAdapter(this.adapter);
        // Closing is safe only after readLogs has copied every row into objects, since the adapter
        // holds no cursor.
        cursor.close();
        this.database.close();
    }

    /**
     * Maps the columns onto MessageRecord: plan_time becomes the sent time, run_time the received
     * time and memo the extra text. A missing column makes getColumnIndexOrThrow throw.
     */
    private List<MessageRecord> readLogs(final Cursor cursor) {
        final List<MessageRecord> logs = new LinkedList<MessageRecord>();
        // A null cursor and an empty one are handled the same way: an empty list is returned and
        // the empty view is shown.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            this.emptyView.setVisibility(View.GONE);
            while (cursor.moveToNext()) {
                final MessageRecord log = new MessageRecord();
                log.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                log.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                log.setSentTime(cursor.getLong(cursor.getColumnIndexOrThrow("plan_time")));
                log.setReceivedTime(cursor.getLong(cursor.getColumnIndexOrThrow("run_time")));
                log.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                log.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("memo")));
                logs.add(log);
            }
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        return logs;
    }

    /**
     * Maps "1" to the backup settings label, "2" to SMS and "4" to MMS; any other value, such as
     * "3" or null, gives null.
     */
    final String typeLabel(final String type) {
        return "1".equals(type) ? this.getString(R.string.string_backup_settings)
                : "2".equals(type) ? this.getString(R.string.string_sms)
                : "4".equals(type) ? this.getString(R.string.string_mms) : null;
    }

    final void clearLog() {
        this.database = DatabaseHelper.getInstance(this.context).getWritableDatabase();
        // A null where clause deletes every row in the table.
        this.database.delete("timing_backup_log", null, null);
        this.database.close();
        // The empty view is switched on only when an adapter exists, so it stays as it was if no
        // logs were ever loaded.
        if (null != this.adapter) {
            this.adapter.clear();
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
