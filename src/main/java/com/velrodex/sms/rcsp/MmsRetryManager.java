package com.velrodex.sms.rcsp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Telephony.MmsSms.PendingMessages;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.data.provider.PendingMessageDatabase;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.transaction.RetryIntervalPolicy;
import com.velrodex.sms.util.MmsRetrievalState;

/**
 * Observes pending transactions. When a send or download attempt ends in state 2, it updates that
 * message's pending row for a retry or a final failure, then re-arms the retry alarm.
 */
public class MmsRetryManager implements Observer {
    private static MmsRetryManager instance;
    private final Context mContext;
    private final ContentResolver mContentResolver;

    private MmsRetryManager(Context context) {
        this.mContext = context;
        this.mContentResolver = context.getContentResolver();
    }

    /**
     * Lazily creates one shared instance; the context from the first call is the one kept.
     */
    public static MmsRetryManager getInstance(Context context) {
        if (instance == null) {
            instance = new MmsRetryManager(context);
        }
        return instance;
    }

    private boolean isConnected() {
        // The network type checked depends on SenderUtils.useMmsNetwork().
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService("connectivity")).getNetworkInfo(SenderUtils.useMmsNetwork() ? 2 : 0);
        return info.isConnected();
    }

    @Override
    public void update2(ObservableSubject observed) {
        PendingTransaction observable = (PendingTransaction) observed;
        try {
            // Only these four transaction types are handled. Others return at once, but the outer
            // finally still re-arms the alarm.
            if (!(observable instanceof UriTransaction ||
                    observable instanceof MmsTransaction ||
                    observable instanceof NotifyTransaction ||
                    observable instanceof RetrieveTransaction)) {

                return;
            }
            // The detach in finally means each transaction is observed for one notification only,
            // whatever its state.
            try {
                ConnectionState connectionState = observable.getConnectionState();
                if (connectionState.getState() != 2) {
                    return;
                }
                Uri pendingMessageUri = connectionState.getContentUri();
                if (pendingMessageUri != null) {
                    retryPendingMessage(pendingMessageUri);
                }
            } finally {
                observable.detach(this);
            }
        } finally {
            if (isConnected()) {
                scheduleNextAlarm(mContext);
            }
        }
    }

    /**
     * Precondition: the URI ends in a numeric id, which ContentUris.parseId needs. If the query
     * does not return exactly one row, nothing is changed.
     */
    private void retryPendingMessage(Uri pendingMessageId) {
        String selection;
        String proto;
        int msgType = 1;
        String[] selectionArgs = null;
        long msgId = ContentUris.parseId(pendingMessageId);
        Uri.Builder uriBuilder = PendingMessages.CONTENT_URI.buildUpon();
        proto = hcautz.getInstance().a1("32D12FDD63991195");
        uriBuilder.appendQueryParameter(hcautz.getInstance().a1("5704451FDF2ADAFF"), proto);
        proto = String.valueOf(msgId);
        uriBuilder.appendQueryParameter(hcautz.getInstance().a1("76BC19473C10C557"), proto);
        Uri uri = uriBuilder.build();
        Cursor cursor = SqliteWrapper.query(this.mContext, this.mContentResolver, uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    // Map the PDU type to the transaction type used by the retry policy
                    int protoType;
                    switch (cursor.getInt(cursor.getColumnIndexOrThrow(PendingMessages.MSG_TYPE))) {
                        case 128:
                        case 135:
                            protoType = 1;
                            break;
                        case 130:
                            protoType = 2;
                            break;
                        // An unknown type returns before any update, so its pending row keeps its
                        // old retry index and due time.
                        default:
                            AppLogger.logRaw("", "Bad message type found: " + cursor.getInt(cursor.getColumnIndexOrThrow(PendingMessages.MSG_TYPE)));
                            return;
                    }
                    int sType = protoType;
                    // The stored index is advanced before the policy is checked. If the stored
                    // index is 2, this attempt is 3. With a four-interval policy, 3 < 4 schedules
                    // another try and 4 would not.
                    int retryIndex = cursor.getInt(cursor.getColumnIndexOrThrow(PendingMessages.RETRY_INDEX)) + 1;
                    RetryIntervalPolicy retryPolicy = new RetryIntervalPolicy(this.mContext, sType, retryIndex, 1);
                    ContentValues values = new ContentValues(4);
                    long retryAt = System.currentTimeMillis();
                    boolean notify = protoType == 2;
                    // While intervals remain, the row gets a new due time of now plus the current
                    // interval, and error type 1.
                    if (retryIndex < retryPolicy.getIntervalCount()) {
                        // The notification refresh happens only on the first retry, not on every
                        // one.
                        if (retryIndex == 1) {
                            ConversationIntents.updateNotification(this.mContext, -1L, true);
                        }
                        values.put(PendingMessages.DUE_TIME, Long.valueOf(retryPolicy.getCurrentInterval() + retryAt));
                        if (notify) {
                            MmsRetrievalState.getInstance().setStatus(pendingMessageId, 130);
                        }
                    } else if (notify) {
                        selection = "thread_id";
                        Cursor threadCursor = SqliteWrapper.query(this.mContext, this.mContext.getContentResolver(), pendingMessageId, new String[]{selection}, null, null, null);
                        long threadId = -1;
                        if (threadCursor != null) {
                            try {
                                if (threadCursor.moveToFirst()) {
                                    threadId = threadCursor.getLong(0);
                                }
                            } finally {
                                if (threadCursor != null) {
                                    threadCursor.close();
                                }
                            }
                        }
                        // If no thread is found, the download-failed notification is skipped, but
                        // the status is still set.
                        if (threadId != -1) {
                            ConversationIntents.notifyDownloadFailed(this.mContext, threadId);
                        }
                        MmsRetrievalState.getInstance().setStatus(pendingMessageId, 135);
                        msgType = 10;
                    } else {
                        ConversationIntents.notifySendFailed(this.mContext, true);
                        msgType = 10;
                    }
                    values.put(PendingMessages.ERROR_TYPE, Integer.valueOf(msgType));
                    values.put(PendingMessages.RETRY_INDEX, Integer.valueOf(retryIndex));
                    values.put(PendingMessages.LAST_TRY, Long.valueOf(retryAt));
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    // The update matches the pending row's own _id, not the message id parsed from
                    // the URI.
                    selection = "_id=" + id;
                    SqliteWrapper.update(this.mContext, this.mContentResolver, PendingMessages.CONTENT_URI, values, selection, selectionArgs);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Both paths use the same intent and request code, so they target one alarm. When both run,
     * the database path runs last and its due time replaces the provider's.
     */
    protected static void scheduleNextAlarm(Context context) {
        if (SenderUtils.usesSystemProvider() || SenderConfig.isDefaultSmsApp(context)) {
            scheduleAlarmFromProvider(context);
        }
        scheduleAlarmFromDb(context);
    }

    protected static void scheduleAlarmFromDb(Context context) {
        PendingMessageDatabase pendingMessages = PendingMessageDatabase.getInstance(context);

        // Long.MAX_VALUE is the cutoff passed in. Only the first row's due time sets the alarm; no
        // row means no new alarm.
        Cursor cursor = pendingMessages.getPendingMessages(9223372036854775807L);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long retryAt = cursor.getLong(cursor.getColumnIndexOrThrow(PendingMessages.DUE_TIME));
                    Intent service = new Intent(ST.ACTION_RETRY, null, context, ST.class);
                    PendingIntent operation = PendingIntent.getService(context, 0, service, 1073741824);

                    AlarmManager am = (AlarmManager) context.getSystemService("alarm");
                    am.set(1, retryAt, operation);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    protected static void scheduleAlarmFromProvider(Context context) {
        Cursor cursor = SmsMmsHelper.getPendingMessages2(context, 9223372036854775807L);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long retryAt = cursor.getLong(cursor.getColumnIndexOrThrow(PendingMessages.DUE_TIME));
                    Intent service = new Intent(ST.ACTION_RETRY, null, context, ST.class);
                    PendingIntent operation = PendingIntent.getService(context, 0, service, 1073741824);
                    AlarmManager am = (AlarmManager) context.getSystemService("alarm");
                    am.set(1, retryAt, operation);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
