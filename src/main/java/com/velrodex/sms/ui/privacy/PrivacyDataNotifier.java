package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.database.Cursor;

import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyProvider;

import java.util.HashSet;

/**
 * Keeps the ids of the privacy conversations that hold a draft and tells its listeners when one
 * gains or loses it.
 */
public class PrivacyDataNotifier {
    private static PrivacyDataNotifier instance;
    private final Context context;
    private HashSet<Long> draftThreadIds = new HashSet<Long>();
    private final HashSet<PrivacyDataListener> listeners = new HashSet<PrivacyDataListener>();

    private PrivacyDataNotifier(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PrivacyDataNotifier(context.getApplicationContext());
        }
    }

    public static synchronized PrivacyDataNotifier getInstance() {
        return instance;
    }

    public synchronized void addListener(PrivacyDataListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(PrivacyDataListener listener) {
        listeners.remove(listener);
    }

    /** Reloads the draft conversations on a new thread. */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadDrafts();
            }
        }).start();
    }

    final synchronized void loadDrafts() {
        HashSet<Long> loaded = new HashSet<Long>();
        Cursor cursor = context.getContentResolver().query(PrivacyProvider.CONTENT_URI,
                new String[] { PrivacyColumns.THREAD_ID }, PrivacyColumns.TYPE + "=3", null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    loaded.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        for (Long id : loaded) {
            if (!draftThreadIds.contains(id)) {
                notifyListeners(id, true);
            }
        }
        for (Long id : draftThreadIds) {
            if (!loaded.contains(id)) {
                notifyListeners(id, false);
            }
        }
        draftThreadIds = loaded;
    }

    public synchronized void updateThread(long threadId, boolean hasDraft) {
        if (threadId > 0 && (hasDraft ? draftThreadIds.add(threadId) : draftThreadIds.remove(threadId))) {
            notifyListeners(threadId, hasDraft);
        }
    }

    private void notifyListeners(long threadId, boolean hasDraft) {
        for (PrivacyDataListener listener : listeners) {
            listener.onDataChanged(threadId, hasDraft);
        }
    }
}
