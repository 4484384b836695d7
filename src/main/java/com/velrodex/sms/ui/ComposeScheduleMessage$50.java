package com.velrodex.sms.ui;

/**
 * Finishes the activity when run, the same as ComposeScheduleMessage$46.
 */
class ComposeScheduleMessage$50
  implements Runnable
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$50(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.finish();
  }
}
