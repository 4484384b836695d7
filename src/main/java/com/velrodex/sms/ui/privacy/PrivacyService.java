/*
 * Runs privacy-box sync work off the main thread. onCreate starts a background HandlerThread, and
 * each non-null start intent is posted with its startId to a PrivacyServiceHandler on that thread.
 * syncConversations walks qualifying messages newest first and hands each one to PrivacyHelper for
 * upload. An SMS row is uploaded straight from the cursor, while an MMS message is first built
 * from its row plus its parts. A row is flagged through setNeedsSync when the helper returns 1. A
 * static wake lock, guarded by a shared lock object, is taken by startServiceWithWakeLock and
 * dropped by stopServiceAndReleaseLock.
 */
package com.velrodex.sms.ui.privacy;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import com.google.android.mms.pdu.PduHeaders;
import com.velrodex.common.CompatForegroundService;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.model.MessageItem;
import com.velrodex.sms.util.PrivacyHelper;

public class PrivacyService extends CompatForegroundService {
    private Looper serviceLooper;
    private PrivacyServiceHandler messageHandler;
    /**
     * Set for the whole run of syncConversations and cleared in its finally block; syncIfIdle
     * reads it to skip a call while a sync is marked as running.
     */
    private boolean syncing = false;

    /**
     * Shared by every instance and by both static helpers; the wake lock below is only created,
     * acquired or released while holding it.
     */
    private static final Object lock = new Object();
    private static PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        serviceLooper = thread.getLooper();
        messageHandler = new PrivacyServiceHandler(this, serviceLooper);
    }

    @Override
    public void onDestroy() {
        // Ends the handler thread's loop; messages still queued at this point are not processed.
        serviceLooper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // A null intent is dropped without posting anything, so no handler message exists for that
        // startId.
        if (intent == null) {
            return;
        }

        Message msg = messageHandler.obtainMessage();
        // The startId is carried in arg1 alongside the intent, so the handler receives both in one
        // message.
        msg.arg1 = startId;
        msg.obj = intent;
        messageHandler.sendMessage(msg);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing unless privacy sync is enabled in SenderConfig; synchronized on the instance so
     * two callers cannot run the loop at the same time.
     */
    public synchronized void syncConversations() {

        String sortOrder = "timestamp desc";

        Cursor cursor = null, write_cursor = null;

        if (SenderConfig.isPrivacySyncEnabled(this)) {
            try {
                syncing = true;

                ContentResolver contentResolver = getContentResolver();
                // Selects rows whose TYPE is not 3 and whose THIS_MSG_TYPE is 0, limited to
                // conversations whose contact row has sync=1.
                String conversationSelect = PrivacyColumns.TYPE + " != 3 and "
                        + PrivacyColumns.THIS_MSG_TYPE + " = 0 and " + PrivacyColumns.CID
                        + " in (select cs._id from pcontacts c,pconversations cs where c._id=cs.contactids and c.sync=1)";

                cursor = contentResolver.query(PrivacyProvider.CONTENT_URI
                        , PrivacyConversation.PROJECTION, conversationSelect, null, sortOrder);

                // Column 0 is the message type and column 1 the row id, following
                // PrivacyConversation.PROJECTION; type 0 takes the SMS path and any other value
                // takes the MMS path.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        long split_id = cursor.getLong(1);
                        int msg_type = cursor.getInt(0);
                        if (msg_type == 0) { // Sms

                            if (PrivacyHelper.uploadCursorMessage(getApplicationContext(),
                                    1L, cursor) == 1) {
                                PrivacyHelper.setNeedsSync(getApplicationContext(), split_id);
                            }

                        } else { // Mms
                            // Column 13 holds the PDU message type; only send requests and
                            // retrieved messages are uploaded, and other MMS types are skipped
                            // without being flagged.
                            int type = cursor.getInt(13);
                            if (type == PduHeaders.MESSAGE_TYPE_SEND_REQ || type == PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF) {

                                // For split_id 42 this yields the URI ending in /42/part, which is
                                // queried with mid=42 and ordered by _id.
                                final String uri = "content://com.velrodex.providers.PrivacyMmsProvider/{mid}/part".replace("{mid}",
                                        "" + split_id);

                                // the parts cursor of the previous message is no longer needed
                                if (write_cursor != null) {
                                    write_cursor.close();
                                }
                                write_cursor = getContentResolver()
                                        .query(Uri.parse(uri), PrivacyConversation.PART_PROJECTION,
                                                "mid=" + split_id, null, "_id");

                                MessageItem mi = PrivacyHelper.buildPboxMessage(
                                        getApplicationContext(), cursor, write_cursor);

                                if (PrivacyHelper.uploadMessage(getApplicationContext(),
                                        1L, mi) == 1) {
                                    PrivacyHelper.setNeedsSync(getApplicationContext(), split_id);
                                }
                            }

                        }

                    } while (cursor.moveToNext());
                }


            } catch (Exception e) {
                // Any exception stops the loop for the remaining rows; rows already flagged stay
                // flagged and both cursors are still closed below.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (write_cursor != null) {
                    write_cursor.close();
                }
                syncing = false;
            }
        }
    }

    /**
     * Skips the call when a sync is marked as running; otherwise it enters the synchronized sync
     * method.
     */
    final void syncIfIdle() {
        if (!syncing)
            syncConversations();
    }

    public static void startServiceWithWakeLock(Context context, Intent intent) {

        synchronized (lock) {
            // The lock is created once, on first use; it is not reference-counted, so one release
            // drops it however many acquires came before.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, hcautz.getInstance().a1("21D0CB1F3D4E17C400F65D0F1790BC2A80524D49BC6CE364"));
                wakeLock.setReferenceCounted(false);
            }

            // Acquired before startService so the CPU stays awake while the start request is
            // delivered and handled.
            wakeLock.acquire();
            context.startService(intent);
        }
    }

    public static void stopServiceAndReleaseLock(Service service, int startId) {
        synchronized (lock) {
            if (wakeLock != null) {
                // stopSelfResult returns true only when startId is the most recent start, so the
                // lock stays held while a newer start is still outstanding.
                if (service.stopSelfResult(startId)) {
                    wakeLock.release();
                }
            }
        }
    }


}
