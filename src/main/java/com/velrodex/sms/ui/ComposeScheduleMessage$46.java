package com.velrodex.sms.ui;

/**
 * Runnable that only finishes the activity when run.
 */
class ComposeScheduleMessage$46
  implements Runnable
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$46(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.finish();
  }
}
