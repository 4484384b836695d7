/*
 * Keeps an in-memory set of the thread ids that have a draft, loaded from the MmsSms draft content
 * URI, and tells registered DraftListener objects about each change. init must set the context
 * before the first getInstance, whose constructor starts a background DraftLoader that fills the
 * set. Callers change single threads with updateDraft and query with hasDraft, while refresh
 * reloads everything and reports the difference. After construction, reads and writes of the set
 * and listeners go through methods synchronized on the instance.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import com.google.android.mms.util.SqliteWrapper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DraftThreadCache {
    private static Context context;
    private static DraftThreadCache instance;
    /**
     * Replaced as a whole on each load rather than edited, so the old set stays intact for
     * computing the difference.
     */
    private HashSet<Long> draftThreadIds;
    private final HashSet<DraftListener> listeners;
    static final String[] PROJECTION = {"_id", "thread_id"};

    private DraftThreadCache(Context context) {
        this.draftThreadIds = new HashSet<Long>(4);
        this.listeners = new HashSet<DraftListener>(1);

        this.context = context;
        // Loading runs on a new thread, so hasDraft can report false until that first load
        // finishes.
        refresh();
    }

    public void refresh() {
        new Thread(new DraftLoader(this)).start();
    }

    /**
     * Holds the instance lock for the whole query and for the listener callbacks, so updateDraft
     * and hasDraft block meanwhile, and listeners run on the loader thread.
     */
    final synchronized void loadDraftThreads() {
        HashSet<Long> oldThreadIds = draftThreadIds;
        HashSet<Long> draftThreadIdsTemp = new HashSet<Long>(
                oldThreadIds.size());
        Cursor cur = SqliteWrapper.query(context,
                context.getContentResolver(), Telephony.MmsSms.CONTENT_DRAFT_URI,
                PROJECTION, null, null, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    while (!cur.isAfterLast()) {
                        // Column 1 is thread_id in PROJECTION; several drafts in one thread
                        // collapse to one id in the set.
                        draftThreadIdsTemp.add(cur.getLong(1));
                        cur.moveToNext();
                    }
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        draftThreadIds = draftThreadIdsTemp;
        // With no listeners the difference is not computed at all.
        if (listeners.size() >= 1) {
            // Diff example: old {3,5} and new {5,7} give added {7} and deleted {3}, so each
            // listener gets (7, true) and then (3, false).
            HashSet<Long> added = new HashSet<Long>(draftThreadIdsTemp);
            added.removeAll(oldThreadIds);
            Set<Long> deleted = new HashSet<Long>(oldThreadIds);
            deleted.removeAll(draftThreadIdsTemp);
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                DraftListener draftListener = (DraftListener) iterator.next();
                for (Iterator iterator2 = added.iterator(); iterator2.hasNext(); ) {
                    long threadid = (Long) iterator2.next();
                    draftListener.onDraftChanged(threadid, true);
                }

                for (Iterator iterator2 = deleted.iterator(); iterator2.hasNext(); ) {
                    long threadid = (Long) iterator2.next();
                    draftListener.onDraftChanged(threadid, false);
                }
            }

        }

    }

    public synchronized void updateDraft(long threadId, boolean hasDraft) {
        // Zero and negative ids are ignored.
        if (threadId <= 0)
            return;
        // add and remove report whether the set changed, so adding an id already present or
        // removing an absent one notifies no listener.
        boolean changed = hasDraft ? draftThreadIds.add(Long
                .valueOf(threadId)) : draftThreadIds.remove(Long
                .valueOf(threadId));
        if (changed) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                DraftListener draftListener = (DraftListener) iterator.next();
                draftListener.onDraftChanged(threadId, hasDraft);
            }
        }
    }

    public synchronized boolean hasDraft(long threadId) {
        return draftThreadIds.contains(Long.valueOf(threadId));
    }

    public synchronized void addListener(DraftListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(DraftListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only stores the context; the instance itself is created on the first getInstance call.
     */
    public static void init(Context context) {
        DraftThreadCache.context = context;
    }

    public static DraftThreadCache getInstance() {
        if (instance == null) {
            instance = new DraftThreadCache(context);
        }
        return instance;
    }
}
