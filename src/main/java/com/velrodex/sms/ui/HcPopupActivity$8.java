package com.velrodex.sms.ui;

class HcPopupActivity$8
  implements com.google.a.h {
  final HcPopupActivity activity;

  HcPopupActivity$8(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onInit(int status) {
    // Speaks once initialization reports back, whatever the status value.
    activity.speakWithSynthesizer();
  }
}
