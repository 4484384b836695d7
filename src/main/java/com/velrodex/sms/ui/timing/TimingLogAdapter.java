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

/**
 * Renders one backup log row per MessageRecord, with its types, times and outcome.
 */
class TimingLogAdapter extends DataListAdapter<MessageRecord> {
    final HcTimingBackupLogActivity activity5;
    private int itemLayout;

    public TimingLogAdapter(HcTimingBackupLogActivity hctimingbackuplogactivity, ListBaseActivity listbaseactivity,
            int i, int j) {
        super(listbaseactivity, i);
        activity5 = hctimingbackuplogactivity;
        itemLayout = j;
    }

    @Override
    protected View createItemView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated on every call, and the passed-in view is not reused.
        view = inflater.inflate(itemLayout, viewgroup, false);
        MessageRecord messagerecord = activity5.adapter.getData().get(i);
        ImageView imageview = (ImageView) view.findViewById(R.id.backup_status_iv);
        TextView textview = (TextView) view.findViewById(R.id.log_backuptype);
        textview.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));
        TextView textview1 = (TextView) view.findViewById(R.id.log_plan_time);
        textview1.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
        TextView textview2 = (TextView) view.findViewById(R.id.log_run_time);
        textview2.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
        TextView textview3 = (TextView) view.findViewById(R.id.error_memo);
        textview3.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
        // The record type is a comma list. Each part is mapped through typeLabel and rejoined, so
        // "a,b" becomes typeLabel("a") + "," + typeLabel("b").
        String as[] = messagerecord.getType().split(",");
        String s = null;
        for (int j = 0; j < as.length; j++)
            if (j == 0)
                s = activity5.typeLabel(as[0]);
            else
                s = s + "," + activity5.typeLabel(as[j]);

        // A time of 0 means unset, and the text view is then left as inflated.
        if (messagerecord.getSentTime() != 0L)
            textview1.setText(activity5.getString(R.string.timing_log_timing_time) + ":"
                    + ComposeLauncher.formatDate(activity, messagerecord.getSentTime(), true, true, false));
        if (messagerecord.getReceivedTime() != 0L)
            textview2.setText(activity5.getString(R.string.timing_log_run_time) + ":"
                    + ComposeLauncher.formatDate(activity, messagerecord.getReceivedTime(), true, true, false));
        // Only status 1 counts as success. Any other value shows the failure icon and puts
        // getExtra() in the error memo.
        if (messagerecord.getStatus() == 1) {
            imageview.setBackgroundResource(R.drawable.ic_backup_success);
            textview3.setText("");
            // The outcome is appended to the type labels, giving for example "label(success
            // text)".
            s = s + "(" + activity5.getString(R.string.send_report_status_success) + ")";
        } else {
            imageview.setBackgroundResource(R.drawable.ic_backup_failed);
            textview3.setText(messagerecord.getExtra());
            s = s + "(" + activity5.getString(R.string.send_report_status_fail) + ")";
        }
        textview.setText(s);
        return view;
    }

}
