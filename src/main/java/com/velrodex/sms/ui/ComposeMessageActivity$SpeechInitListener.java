package com.velrodex.sms.ui;

import com.google.a.h;

/**
 * When onInit is called, speaks the activity's pendingText. The status argument is not checked.
 */
class ComposeMessageActivity$SpeechInitListener
  implements h
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$SpeechInitListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onInit(int status)
  {
    this.activity.speakText(this.activity.pendingText);
  }
}
