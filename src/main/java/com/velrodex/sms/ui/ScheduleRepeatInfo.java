package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sms.ui.schedule.ScheduleTaskAdapter;

import java.util.Date;

/**
 * Repeat settings of one schedule. repeatRule holds five space-separated fields, "minute hour day
 * month weekday", and is stored together with repeatType as "type@spec".
 */
public class ScheduleRepeatInfo {
    public long threadId;
    public long scheduledTime;
    public int messageType;
    public int messageStatus;
    public String repeatRule;
    public int repeatType;
    final ComposeScheduleMessage activity;

    public ScheduleRepeatInfo(ComposeScheduleMessage ac) {
        activity = ac;
        threadId = 0;
        repeatRule = "";
        repeatType = 1;
    }

    /**
     * An empty spec yields "" so that no repeat is stored. Otherwise the text encrypted is, for
     * example, "1@0 9 * * 2".
     */
    public String getEncryptedSpec() {
        if (TextUtils.isEmpty(repeatRule)) return "";
        return hcautz.getInstance().encrpyt(repeatType + "@" + repeatRule);
    }

    public String getRepeatTypeName() {
        String name = "Unknown";
        // A repeatType of 0 to 4 picks that array entry, so the array needs at least five entries.
        // Any other type stays "Unknown".
        String[] repeatTypeNames = activity.getResources().getStringArray(R.array.str_repeat_type_entries);
        switch (repeatType) {
            case 0:
                name = repeatTypeNames[0];
                break;
            case 1:
                name = repeatTypeNames[1];
                break;
            case 2:
                name = repeatTypeNames[2];
                break;
            case 3:
                name = repeatTypeNames[3];
                break;
            case 4:
                name = repeatTypeNames[4];
                break;

        }

        return name;
    }

    // builds a "minute hour day month weekday" spec from the scheduled time
    public void buildCronSpec() {
        // Fields are taken from the old spec by index, so it needs five fields. Example: type 1
        // with the old spec "0 8 * * 1-5" and a time of 9:30 gives "30 9 * * 1-5".
        if (TextUtils.isEmpty(repeatRule)) return;
        String[] times = repeatRule.split(" ");

        StringBuilder sb = new StringBuilder();
        Date date = new Date(scheduledTime);
        // These Date getters use the default time zone.
        int hours = date.getHours();
        int minutes = date.getMinutes();
        int days = date.getDate();
        switch (repeatType) {
            case 0:
                sb.append(minutes).append(" ").append(times[1]).append(" * * *");
                break;
            case 1:
                sb.append(minutes).append(" ").append(hours).append(" * * ").append(times[4]);
                break;
            case 2:
                sb.append(minutes).append(" ").append(hours).append(" ").append(times[2]).append(" * *");
                break;
            case 3:
                sb.append(minutes).append(" ").append(hours).append(" ").append(days).append(" ").append(times[3]).append(" *");
                break;
            case 4:
                sb.append(minutes).append(" ").append(hours).append(" ").append(times[2]).append(" * *");
                break;
        }

        repeatRule = sb.toString();
    }

    public int getRepeatInterval() {
        if (repeatType == 4) {
            String[] times = repeatRule.split(" ");
            String[] hour = times[2].split("/");
            return Integer.parseInt(hour[1]);
        }

        return 0;
    }

    public void loadSchedule(Context context) {
        // An id of 0 or less skips the query and leaves all fields unchanged.
        if (threadId <= 0) {
            return;
        }

        Cursor cursor = null;
        try {
            cursor = SqliteWrapper.query(context, context
                            .getContentResolver(),
                    ContentUris.withAppendedId(
                            HcSysProvider.SCHEDULE_CONTENT_URI,
                            threadId), ScheduleTaskAdapter.PROJECTION,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Column indexes 7 to 10 must follow the order of
                    // ScheduleTaskAdapter.PROJECTION.
                    messageType = cursor.getInt(8);
                    messageStatus = cursor.getInt(7);
                    scheduledTime = cursor.getLong(9);
                    activity.savedScheduledTime = scheduledTime;
                    String spec = cursor.getString(10);
                    if (!TextUtils.isEmpty(spec)) {
                        spec = hcautz.getInstance().decrpyt(spec);
                        // Text without '@' clears activity.savedRepeatRule but keeps repeatType and
                        // repeatRule. An empty stored spec changes neither.
                        if (!TextUtils.isEmpty(spec) && spec.indexOf("@") > -1) {
                            String[] specs = spec.split("@");
                            repeatType = Integer.parseInt(specs[0]);
                            repeatRule = specs[1];
                            activity.savedRepeatRule = repeatRule;
                        } else {
                            activity.savedRepeatRule = "";
                        }
                    }

                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
