package com.velrodex.sms.ui.im;

/**
 * Adds args[1] to result.groupName; args[0] is ignored.
 */
class FriendSearchTask2$3 implements VarargsAction {
    final FriendSearchTask2 owner;

    FriendSearchTask2$3(FriendSearchTask2 task) {
        owner = task;
    }

    @Override
    public void execute(Object... args) {
        owner.result.requestAddGroupMember(owner.result.groupName, ((String) args[1]));
    }
}
