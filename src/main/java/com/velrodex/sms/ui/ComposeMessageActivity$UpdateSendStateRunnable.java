package com.velrodex.sms.ui;

/**
 * Refreshes the send button, then the character counter. These are the same two calls
 * ComposeStateHandler makes for message 10001.
 */
class ComposeMessageActivity$UpdateSendStateRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$UpdateSendStateRunnable(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.updateSendButton();
    this.activity.updateCharCounter();
  }
}
