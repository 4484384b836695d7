package com.velrodex.sms.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony.Mms;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.sender.SenderUtils;

/**
 * Keeps a thread under its message limit: when auto-delete is on, the oldest unlocked messages
 * beyond the limit go after each send or receive. SMS and MMS keep separate limits.
 */
public abstract class Recycler {
    private static SmsAutoDelete smsRecycler;
    private static MmsRecycler mmsRecycler;

    public static SmsAutoDelete getSmsRecycler() {
        if (smsRecycler == null) {
            smsRecycler = new SmsAutoDelete();
        }
        return smsRecycler;
    }

    public static Recycler getMmsRecycler() {
        if (mmsRecycler == null) {
            mmsRecycler = new MmsRecycler();
        }
        return mmsRecycler;
    }

    /**
     * A contact's own setting wins over the global "pref_autodelete_old_message", which is off
     * when never set.
     */
    public static boolean isAutoDeleteEnabled(Context context, String contactKey) {
        boolean global = SenderUtils.getPreferences(context).getBoolean("pref_autodelete_old_message", false);
        if (contactKey == null || "".equals(contactKey)) {
            return global;
        }
        return SenderUtils.getPreferences(context).getBoolean("pref_autodelete_old_message_"
                + SenderUtils.getPrefKeySuffix(context, "pref_autodelete_old_message", contactKey), global);
    }

    public void deleteOldMessages(Context context, long threadId, String contactKey) {
        if (isAutoDeleteEnabled(context, contactKey)) {
            deleteOldMessagesForThread(context, threadId, getAutoDeleteLimit(context, contactKey));
        }
    }

    public abstract int getAutoDeleteLimit(Context context, String contactKey);

    public abstract void setAutoDeleteLimit(Context context, int limit, String contactKey);

    protected abstract void deleteOldMessagesForThread(Context context, long threadId, int keepCount);

    /**
     * MMS limit under "pref_autodelete_multi", 30 when never set.
     */
    static class MmsRecycler extends Recycler {

        private String key(Context context, String contactKey) {
            return (contactKey == null || "".equals(contactKey)) ? "pref_autodelete_multi"
                    : "pref_autodelete_multi_" + SenderUtils.getPrefKeySuffix(context, "pref_autodelete_multi", contactKey);
        }

        @Override
        public int getAutoDeleteLimit(Context context, String contactKey) {
            int global = SenderUtils.getPreferences(context).getInt("pref_autodelete_multi", 30);
            return SenderUtils.getPreferences(context).getInt(key(context, contactKey), global);
        }

        @Override
        public void setAutoDeleteLimit(Context context, int limit, String contactKey) {
            SenderUtils.getPreferences(context).edit().putInt(key(context, contactKey), limit).commit();
        }

        @Override
        protected void deleteOldMessagesForThread(Context context, long threadId, int keepCount) {
            ContentResolver resolver = context.getContentResolver();
            String where = Mms.THREAD_ID + "=? AND " + Mms.LOCKED + "=0";
            Cursor cursor = SqliteWrapper.query(context, resolver, Mms.CONTENT_URI, new String[] { Mms.DATE },
                    where, new String[] { String.valueOf(threadId) }, Mms.DATE + " DESC");
            if (cursor == null) {
                return;
            }
            try {
                if (cursor.getCount() <= keepCount || !cursor.moveToPosition(keepCount - 1)) {
                    return;
                }
                long cutoffDate = cursor.getLong(0);
                SqliteWrapper.delete(context, resolver, Mms.CONTENT_URI, where + " AND " + Mms.DATE + "<?",
                        new String[] { String.valueOf(threadId), String.valueOf(cutoffDate) });
            } finally {
                cursor.close();
            }
        }
    }
}
