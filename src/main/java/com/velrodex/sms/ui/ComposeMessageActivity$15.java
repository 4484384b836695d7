package com.velrodex.sms.ui;

import com.google.a.h;

class ComposeMessageActivity$15
  implements h
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$15(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Speaks the queued text once initialised; the status value is not checked.
   */
  @Override
  public void onInit(int status)
  {
    this.activity.speakText(this.activity.pendingText);
  }
}
