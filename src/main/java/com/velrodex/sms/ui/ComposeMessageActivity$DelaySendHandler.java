/*
 * Drives the delayed-send countdown through three messages. Message 0 shows the progress bar,
 * swaps the send icon for the stop icon and disables the editor. Message 1 advances the progress.
 * Message 2 restores the icon and editor, then sends or cancels. The send button's tag is 1 while
 * the countdown runs and 0 afterwards.
 */
package com.velrodex.sms.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ComposeMessageActivity$DelaySendHandler extends Handler
{
  final ComposeMessageActivity activity;
  /**
   * Saved at message 0 so that message 2 can restore it. It stays null if message 2 arrives first.
   */
  private Drawable originalDrawable = null;

  ComposeMessageActivity$DelaySendHandler(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      this.activity.progressLayout.setVisibility(View.VISIBLE);
      this.activity.delayProgress.setProgress(0);
      this.activity.delayProgress.setMax(100);
      this.activity.sendButton.setTag(Integer.valueOf(1));
      this.originalDrawable = this.activity.sendButton.getDrawable();
      if (this.activity.sendStopDrawable != null)
        this.activity.sendButton.setImageDrawable(this.activity.sendStopDrawable);
      this.activity.messageEditor.setEnabled(false);
      return;
    case 1:
      // arg1 is multiplied by 5 against a maximum of 100, so arg1 of 20 fills the bar and arg1 of
      // 7 shows 35.
      this.activity.delayProgress.setProgress(5 * msg.arg1);
      return;
    case 2:
      if (this.originalDrawable != null)
        this.activity.sendButton.setImageDrawable(this.originalDrawable);
      this.activity.sendButton.setTag(Integer.valueOf(0));
      this.activity.messageEditor.setEnabled(true);
      // arg1 of 1 sends through chooseSimAndSend. Any other value cancels the pending delay task,
      // and any exception from the cancel is swallowed.
      if (msg.arg1 == 1)
      {
        this.activity.chooseSimAndSend();
      }
      else
      {
        try
        {
          if (this.activity.sendDelayTask != null)
            this.activity.sendDelayTask.cancel();
        }
        catch (Exception e)
        {
        }
      }
      this.activity.progressLayout.setVisibility(View.GONE);
      return;
    default:
      return;
    }
  }
}
