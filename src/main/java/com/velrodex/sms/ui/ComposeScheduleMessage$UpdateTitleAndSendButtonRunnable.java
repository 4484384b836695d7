/*
 * Runnable that refreshes the activity's title and then its send button, in that order, each time
 * it runs.
 */
package com.velrodex.sms.ui;

class ComposeScheduleMessage$UpdateTitleAndSendButtonRunnable
  implements Runnable
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$UpdateTitleAndSendButtonRunnable(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.updateTitle();
    this.activity.updateSendButton();
  }
}
