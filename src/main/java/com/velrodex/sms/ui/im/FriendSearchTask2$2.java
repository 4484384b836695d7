package com.velrodex.sms.ui.im;

/**
 * Adapter action: passes the String in args[0] to requestAddFriend; other args are ignored.
 */
class FriendSearchTask2$2 implements VarargsAction {
    final FriendSearchTask2 owner;

    FriendSearchTask2$2(FriendSearchTask2 task) {
        owner = task;
    }

    @Override
    public void execute(Object... args) {
        owner.result.requestAddFriend(((String) args[0]));
    }
}
