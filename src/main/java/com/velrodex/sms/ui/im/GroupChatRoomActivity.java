package com.velrodex.sms.ui.im;

import android.content.Intent;
import android.os.Bundle;

import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.sms.ui.ComposeMessageActivity;

import java.util.ArrayList;

/**
 * A group chat with the friends chosen in a conversation ("participants"): the group is built as
 * in BuildGroup, each participant is invited, and the group's conversation opens.
 */
public class GroupChatRoomActivity extends BuildGroup {

    private ArrayList<String> participants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        participants = getIntent().getStringArrayListExtra("participants");
    }

    @Override
    protected void onGroupBuilt(GroupInfoCache group) {
        String room = group.getGroupJid();
        if (participants != null) {
            for (String member : participants) {
                ImServiceActions.joinRoom(this, room, member);
            }
        }
        Intent intent = new Intent(this, ComposeMessageActivity.class);
        intent.putExtra("address", room);
        intent.putExtra("isgroup", true);
        startActivity(intent);
        finish();
    }
}
