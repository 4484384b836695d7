package com.velrodex.sms.ui;

class ComposeScheduleMessage$7
  implements Runnable
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$7(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Recipients are refreshed first, then the send button state is updated.
    this.activity.updateTitle();
    this.activity.updateSendButton();
  }
}
