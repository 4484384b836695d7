package com.velrodex.sms.ui.im;

/**
 * Adapter action: args[0] and args[1] must be Strings passed to requestAddCacheEntry.
 */
class FriendSearchTask2$1 implements VarargsAction {
    final FriendSearchTask2 owner;

    FriendSearchTask2$1(FriendSearchTask2 task) {
        owner = task;
    }

    @Override
    public void execute(Object... args) {
        owner.result.requestAddCacheEntry(((String) args[0]), (String) args[1]);
    }
}
