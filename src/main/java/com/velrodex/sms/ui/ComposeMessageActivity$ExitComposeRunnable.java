package com.velrodex.sms.ui;

/**
 * Wraps the activity's exitCompose as a Runnable, for code that takes a Runnable.
 */
class ComposeMessageActivity$ExitComposeRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ExitComposeRunnable(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.exitCompose();
  }
}
