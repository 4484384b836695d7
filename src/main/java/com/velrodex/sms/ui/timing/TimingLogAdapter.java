/*
 * Builds one row of the backup log list from a message record. It inflates the item layout and
 * themes its four text views. It then fills them with translated type names, the scheduled and run
 * times, and a success or failure mark with the error text. The record comes from
 * logActivity.adapter's data at the given position, so that list has to be the one this adapter
 * shows.
 */
package com.velrodex.sms.ui.timing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.MessageRecord;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.myhc.DataListAdapter;

class TimingLogAdapter extends DataListAdapter<MessageRecord> {
    final HcTimingBackupLogActivity logActivity;
    private int itemLayout;

    public TimingLogAdapter(HcTimingBackupLogActivity owner, ListBaseActivity listActivity,
            int footerLayoutId, int itemLayoutId) {
        super(listActivity, footerLayoutId);
        logActivity = owner;
        itemLayout = itemLayoutId;
    }

    @Override
    protected View createItemView(int position, View view, ViewGroup parent) {
        // The passed view is always replaced with a fresh inflation, so recycled rows are not
        // reused.
        view = inflater.inflate(itemLayout, parent, false);
        MessageRecord record = logActivity.adapter.getData().get(position);
        ImageView statusIcon = (ImageView) view.findViewById(R.id.backup_status_iv);
        TextView typeView = (TextView) view.findViewById(R.id.log_backuptype);
        typeView.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));
        TextView planTimeView = (TextView) view.findViewById(R.id.log_plan_time);
        planTimeView.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
        TextView runTimeView = (TextView) view.findViewById(R.id.log_run_time);
        runTimeView.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
        TextView errorMemoView = (TextView) view.findViewById(R.id.error_memo);
        errorMemoView.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
        // The record type is comma-separated. Each part is turned into a label by typeLabel and
        // rejoined with commas, so "a,b" becomes typeLabel("a") + "," + typeLabel("b").
        String types[] = record.getType().split(",");
        String typeLabels = null;
        for (int j = 0; j < types.length; j++)
            if (j == 0)
                typeLabels = logActivity.typeLabel(types[0]);
            else
                typeLabels = typeLabels + "," + logActivity.typeLabel(types[j]);

        // A zero time counts as unset, and that line keeps the text it was inflated with.
        if (record.getSentTime() != 0L)
            planTimeView.setText(logActivity.getString(R.string.timing_log_timing_time) + ":"
                    + ComposeLauncher.formatDate(activity, record.getSentTime(), true, true, false));
        if (record.getReceivedTime() != 0L)
            runTimeView.setText(logActivity.getString(R.string.timing_log_run_time) + ":"
                    + ComposeLauncher.formatDate(activity, record.getReceivedTime(), true, true, false));
        // Only status 1 counts as success. Any other value shows the failure icon, the record's
        // extra text as the error, and a fail suffix after the type labels.
        if (record.getStatus() == 1) {
            statusIcon.setBackgroundResource(R.drawable.ic_backup_success);
            errorMemoView.setText("");
            typeLabels = typeLabels + "(" + logActivity.getString(R.string.send_report_status_success) + ")";
        } else {
            statusIcon.setBackgroundResource(R.drawable.ic_backup_failed);
            errorMemoView.setText(record.getExtra());
            typeLabels = typeLabels + "(" + logActivity.getString(R.string.send_report_status_fail) + ")";
        }
        typeView.setText(typeLabels);
        return view;
    }

}
