/*
 * Speaks the conversation's pendingText as soon as the text-to-speech engine reports
 * initialisation, calling speakText whatever the status value is.
 */
package com.velrodex.sms.ui.privacy;

import android.speech.tts.TextToSpeech;

class PrivacyConversation$SpeechInitListener
  implements TextToSpeech.OnInitListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$SpeechInitListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onInit(int status)
  {
    this.conversation.speakText(this.conversation.pendingText);
  }
}
