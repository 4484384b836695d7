/*
 * Handler owned by FriendList that ignores the message content and refreshes the friend adapter on
 * the thread it was created on.
 */
package com.velrodex.contacts.social.sync;

import android.os.Handler;
import android.os.Message;

class FriendListHandler extends Handler {
    final FriendList friendList;

    FriendListHandler(FriendList list) {
        friendList = list;
    }

    @Override
    public void handleMessage(Message msg) {
        friendList.adapter.notifyDataSetChanged();
    }
}
