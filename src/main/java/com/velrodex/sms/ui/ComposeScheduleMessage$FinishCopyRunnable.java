package com.velrodex.sms.ui;

/**
 * Finishes the activity when run, the same as ComposeScheduleMessage$FinishRunnable.
 */
class ComposeScheduleMessage$FinishCopyRunnable
  implements Runnable
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$FinishCopyRunnable(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.finish();
  }
}
