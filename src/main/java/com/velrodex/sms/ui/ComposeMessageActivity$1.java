package com.velrodex.sms.ui;

import android.speech.tts.TextToSpeech;

class ComposeMessageActivity$1
  implements TextToSpeech.OnInitListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$1(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Speaks the queued text once the engine is ready, whatever the status.
   */
  @Override
  public void onInit(int status)
  {
    this.activity.speakText(this.activity.pendingText);
  }
}
