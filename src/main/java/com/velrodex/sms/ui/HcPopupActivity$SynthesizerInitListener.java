/*
 * Init callback for the bundled synthesizer that speaks the current message once called, whatever
 * status it receives.
 */
package com.velrodex.sms.ui;

class HcPopupActivity$SynthesizerInitListener
  implements com.google.a.h {
  final HcPopupActivity activity;

  HcPopupActivity$SynthesizerInitListener(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onInit(int status) {
    activity.speakWithSynthesizer();
  }
}
