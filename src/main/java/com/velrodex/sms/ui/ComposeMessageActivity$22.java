package com.velrodex.sms.ui;

class ComposeMessageActivity$22
  implements Runnable
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$22(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Refreshes send button and counter together so both reflect the same text.
    this.activity.updateSendButton();
    this.activity.updateCharCounter();
  }
}
