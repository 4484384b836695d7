/*
 * Loads the roster rows marked blocked on a background thread and then shows them in
 * BlockListActivity. The cursor is kept in activity.blockedCursor so the runnable can wrap it in a
 * RosterCursorAdapter. That runnable is posted to the UI thread because list views may only be
 * changed there.
 */
package com.velrodex.sms.ui.im;

import com.velrodex.im.providers.RosterContract;

class BlockListLoader extends Thread {
    final BlockListActivity activity;

    public BlockListLoader(BlockListActivity blockListActivity) {
        super();
        activity = blockListActivity;
    }

    @Override
    public void run() {
        activity.blockedCursor = activity.getContentResolver()
                .query(RosterContract.CONTENT_URI, RosterCursorAdapter.rosterColumns,
                        "blocked=1", null, null
                );
        activity.runOnUiThread(new SetListAdapterRunnable(this));

    }

    static class SetListAdapterRunnable implements Runnable {
        final BlockListLoader owner;

        SetListAdapterRunnable(BlockListLoader loader) {
            owner = loader;
        }

        @Override
        public void run() {
            owner.activity.setListAdapter(new RosterCursorAdapter(owner.activity, owner
                    .activity.blockedCursor
            ));
        }
    }
}
