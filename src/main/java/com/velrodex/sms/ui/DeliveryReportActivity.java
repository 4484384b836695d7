package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.widget.ListView;

import com.google.android.mms.pdu.PduHeaders;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.nextsms.R;
import com.velrodex.sms.util.SmsStatusResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery report of one sent message, opened with "message_id" and "message_type" ("sms",
 * "mms" or "hc"): each recipient with its delivery status and the time its report came. An SMS
 * takes its time from the DELIVERY_REPORT row that RSM writes, an MMS recipient from its delivery
 * notice, and an IM message from its receipt.
 */
public class DeliveryReportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_report_activity);
        setTitle(R.string.delivery_report);
        long messageId = getIntent().getLongExtra("message_id", 0);
        String type = getIntent().getStringExtra("message_type");
        List<DeliveryReportItem> items = new ArrayList<DeliveryReportItem>();
        if ("mms".equals(type)) {
            addMmsItems(messageId, items);
        } else if ("hc".equals(type)) {
            String[] row = row(ContentUris.withAppendedId(MsgTable.CONTENT_URI, messageId), "remote_id", "status",
                    "receipet_timestamp");
            if (row != null) {
                // As the message list reads an IM status: -1 none, 128 and above failed, 64 to 127
                // pending, else received.
                long status = Long.parseLong(row[1]);
                items.add(new DeliveryReportItem(row[0], SmsStatusResolver.getStatusText(status == -1 ? MessageStatus.NONE
                        : status >= 128 ? MessageStatus.FAILED : status >= 64 ? MessageStatus.PENDING
                        : MessageStatus.RECEIVED, this), "0".equals(row[2]) ? null : row[2]));
            }
        } else {
            String[] row = row(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, messageId), "address", "status");
            String[] report = reportTime(messageId);
            if (row != null) {
                items.add(new DeliveryReportItem(row[0],
                        SmsStatusResolver.getStatusText(SmsStatusResolver.getStatus(Long.parseLong(row[1]), 0), this), report == null ? null : report[0]));
            }
        }
        ((ListView) findViewById(R.id.delivery_report_list)).setAdapter(new DeliveryReportAdapter(this, items));
    }

    /** The first row of the query as text, or null when there is none. */
    private String[] row(Uri uri, String... columns) {
        Cursor c = getContentResolver().query(uri, columns, null, null, null);
        return read(c, columns.length);
    }

    /** The time RSM recorded when the SMS's delivery report came. */
    private String[] reportTime(long messageId) {
        return read(SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, this).rawQuery(
                "select TIMESTAMP from DELIVERY_REPORT where MESSAGE_ID = ?",
                new String[] { String.valueOf(messageId) }), 1);
    }

    private static String[] read(Cursor c, int count) {
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] row = new String[count];
            for (int i = 0; i < count; i++) {
                row[i] = c.getString(i);
            }
            return row;
        } finally {
            c.close();
        }
    }

    /**
     * The message's To recipients, pending until a delivery notice for the same message id names
     * them; the notice gives the status and its date the time.
     */
    private void addMmsItems(long messageId, List<DeliveryReportItem> items) {
        List<String> recipients = addresses(messageId);
        for (String recipient : recipients) {
            items.add(new DeliveryReportItem(recipient, getString(R.string.status_pending)));
        }
        String[] sent = row(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, messageId), "m_id");
        Cursor c = sent == null || sent[0] == null ? null : getContentResolver().query(Telephony.Mms.CONTENT_URI,
                new String[] { "_id", "st", "date" }, "m_id = ? AND m_type = ?",
                new String[] { sent[0], String.valueOf(PduHeaders.MESSAGE_TYPE_DELIVERY_IND) }, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                for (String address : addresses(c.getLong(0))) {
                    for (int i = 0; i < recipients.size(); i++) {
                        if (PhoneNumberUtils.compare(recipients.get(i), address)) {
                            items.set(i, new DeliveryReportItem(recipients.get(i), mmsStatusText(c.getInt(1)),
                                    String.valueOf(c.getLong(2) * 1000L)));
                        }
                    }
                }
            }
        } finally {
            c.close();
        }
    }

    private List<String> addresses(long messageId) {
        List<String> addresses = new ArrayList<String>();
        Cursor c = getContentResolver().query(Uri.parse("content://mms/" + messageId + "/addr"),
                new String[] { "address" }, "type = ?", new String[] { String.valueOf(PduHeaders.TO) }, null);
        if (c != null) {
            while (c.moveToNext()) {
                addresses.add(c.getString(0));
            }
            c.close();
        }
        return addresses;
    }

    private String mmsStatusText(int status) {
        return getString(status == PduHeaders.STATUS_RETRIEVED || status == PduHeaders.STATUS_FORWARDED
                ? R.string.status_received : status == PduHeaders.STATUS_REJECTED ? R.string.status_rejected
                : status == PduHeaders.STATUS_DEFERRED || status == PduHeaders.STATUS_INDETERMINATE
                ? R.string.status_pending : R.string.status_failed);
    }
}
