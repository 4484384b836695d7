package com.velrodex.sms.ui.im;

/**
 * Runs on the UI thread and wraps blockedCursor, which ContentResolver.query may have returned as
 * null.
 */
class BlockListLoader$1 implements Runnable {
    final BlockListLoader owner;

    BlockListLoader$1(BlockListLoader loader) {
        owner = loader;
    }

    @Override
    public void run() {
        owner.activity.setListAdapter(new RosterCursorAdapter(owner.activity, owner
                .activity.blockedCursor
        ));
    }
}
