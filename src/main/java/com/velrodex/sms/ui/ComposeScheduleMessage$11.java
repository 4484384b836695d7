package com.velrodex.sms.ui;

import android.view.View;

/**
 * Click listener that reads the editor's screen position.
 */
class ComposeScheduleMessage$11 implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$11(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(View paramView) {
    int[] arrayOfInt = new int[2];
    this.host.embeddedTextEditor.getLocationOnScreen(arrayOfInt);
    if ((this.host.stabHost.isShown()) && (arrayOfInt != null)) {
    }
  }
}
