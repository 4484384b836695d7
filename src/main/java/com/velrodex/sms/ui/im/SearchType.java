/*
 * The constructor's value picks FriendSearchTask2's data source, and SearchResult.searchMode picks
 * its adapter.
 */
package com.velrodex.sms.ui.im;

public enum SearchType {
    FriendNormal,
    FriendCommand,
    FriendTel,
    FriendRandom,
    GroupAddMember;

    @Override
    public String toString() {
        return name();
    }
}
