/*
 * TextToSpeech init callback that speaks with the platform engine as soon as init ends, whatever
 * status it receives.
 */
package com.velrodex.sms.ui;

import android.speech.tts.TextToSpeech;

class HcPopupActivity$TtsInitListener
  implements TextToSpeech.OnInitListener {
  final HcPopupActivity activity;

  HcPopupActivity$TtsInitListener(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onInit(int status) {
    activity.speakWithTts();
  }
}
