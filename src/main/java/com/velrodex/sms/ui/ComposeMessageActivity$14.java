package com.velrodex.sms.ui;

class ComposeMessageActivity$14
  implements Runnable
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$14(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Runs exitCompose on whichever thread or queue this is posted to.
   */
  @Override
  public void run()
  {
    this.activity.exitCompose();
  }
}
