package com.velrodex.sms.ui;

import android.speech.tts.TextToSpeech;

/**
 * When the platform TextToSpeech engine reports initialization, speaks pendingText through the
 * activity. It does not check whether status reports success.
 */
class ComposeMessageActivity$TtsInitListener
  implements TextToSpeech.OnInitListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$TtsInitListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onInit(int status)
  {
    this.activity.speakText(this.activity.pendingText);
  }
}
