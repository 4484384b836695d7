/*
 * Broadcast receiver for presence changes of the contact open in the activity. A matching
 * broadcast refreshes the send button, then either refreshes the free-send hint or, when it
 * reports an offline message, shows a cue toast.
 */
package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;
import com.velrodex.widget.ToastHelper;

class ComposeMessageActivity$PresenceReceiver extends BroadcastReceiver
{
    final ComposeMessageActivity activity;

    ComposeMessageActivity$PresenceReceiver(ComposeMessageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
            return;
        String action = intent.getAction();
        // Drops broadcasts with any other action, info-only changes where infochange is true, and
        // those whose jid extra differs from activity.jid.
        if ((TextUtils.isEmpty(action)) || (!action.equals("com.velrodex.im.presence_changed")) || (intent.getBooleanExtra("infochange", false)) || (!intent.getStringExtra("jid").equals(this.activity.jid)))
            return;
        boolean offlineMsg = intent.getBooleanExtra("offlinemsg", false);
        this.activity.updateSendButton();
        if (!offlineMsg)
        {
            this.activity.updateSendHintForFree();
        }
        else if (!RosterCache.getInstance().hasUnreadPush(this.activity.jid))
        {
            // The toast is only shown when RosterCache reports no unread push for this jid.
            ToastHelper.showCueToast(this.activity, 0, this.activity.getString(R.string.message_sent_offline), R.drawable.ic_talk_info, false);
        }
    }
}
