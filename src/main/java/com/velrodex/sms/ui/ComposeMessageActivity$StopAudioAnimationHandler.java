/*
 * Stops the playback animation of audio message rows. For codes 10098, 10099 and 10100, it walks
 * the list's visible rows. It calls stopAnimation on each MsgItem_Audio whose message id equals
 * the Long in msg.obj. Other codes are ignored.
 */
package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velrodex.sms.ui.msgitem.MsgItem_Audio;

class ComposeMessageActivity$StopAudioAnimationHandler extends Handler
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$StopAudioAnimationHandler(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if ((msg.what == 10098) || (msg.what == 10099) || (msg.what == 10100))
    {
      int start = this.activity.messageList.getFirstVisiblePosition();
      int end = this.activity.messageList.getLastVisiblePosition();
      for (int i = start; i <= end; i++)
      {
        // getChildAt takes an index among the current children, so the position is shifted by the
        // first visible one. For example, positions 12 to 15 map to children 0 to 3.
        View child = this.activity.messageList.getChildAt(i - start);
        if ((child instanceof MsgItem_Audio))
        {
          MsgItem_Audio item = (MsgItem_Audio)child;
          // For these codes msg.obj must be a Long, or the cast fails.
          if (item.getMessageId() == ((Long)msg.obj).longValue())
          {
            item.stopAnimation();
          }
        }
      }
    }
  }
}
