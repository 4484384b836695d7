/*
 * Drives the send progress bar through three message codes. Code 0 shows the bar, disables the
 * editor and saves the send button's look, and code 1 advances the bar. Code 2 restores the button
 * and editor, then either picks a SIM and sends or runs callTask, and finally hides the bar. Code
 * 2 relies on an earlier 0 having saved the drawables.
 */
package com.velrodex.sms.ui.privacy;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class PrivacyConversation$SendProgressHandler extends Handler
{
  final PrivacyConversation conversation;
  private Drawable savedBackground = null;
  private Drawable savedImage = null;

  PrivacyConversation$SendProgressHandler(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 1:
      // arg1 is scaled by 5 against the maximum of 100, so an arg1 of 20 fills the bar and 10
      // shows it half full.
      this.conversation.progressBar.setProgress(msg.arg1 * 5);
      return;
    case 0:
      this.conversation.progressLayout.setVisibility(View.VISIBLE);
      this.conversation.progressBar.setProgress(0);
      this.conversation.progressBar.setMax(100);
      this.conversation.sendButton.setTag(Integer.valueOf(1));
      // The button's background and image are kept here so code 2 can put them back; if a saved
      // value is null, that part of the button is left as it is.
      this.savedBackground = this.conversation.sendButton.getBackground();
      this.savedImage = this.conversation.sendButton.getDrawable();
      if (this.conversation.sendIcon != null)
        this.conversation.sendButton.setImageDrawable(this.conversation.sendIcon);
      this.conversation.composeEditor.setEnabled(false);
      return;
    case 2:
    }
    // Progress finished: restore the send button and the editor
    if (this.savedBackground != null)
      this.conversation.sendButton.setBackgroundDrawable(this.savedBackground);
    if (this.savedImage != null)
      this.conversation.sendButton.setImageDrawable(this.savedImage);
    this.conversation.sendButton.setTag(Integer.valueOf(0));
    this.conversation.composeEditor.setEnabled(true);
    // An arg1 of 1 goes on to choosing a SIM and sending; any other value runs callTask if one is
    // set.
    if (msg.arg1 == 1)
    {
      this.conversation.chooseSimAndSend();
    }
    else
    {
      // Any exception from execute is swallowed, so the progress layout below is still hidden.
      try
      {
        if (this.conversation.callTask != null)
          this.conversation.callTask.execute();
      }
      catch (Exception e)
      {
      }
    }
    this.conversation.progressLayout.setVisibility(View.GONE);
  }
}
