/*
 * Runnable that finishes the owning activity each time it runs; the activity is fixed at
 * construction.
 */
package com.velrodex.sms.ui;

class ComposeScheduleMessage$FinishRunnable
  implements Runnable
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$FinishRunnable(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.finish();
  }
}
