package com.velrodex.sms.ui;

import android.view.View;

/**
 * Send button: hands the click to the host.
 */
class ComposeScheduleMessage$14 implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$14(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(View paramView) {
    this.host.triggerSend();
  }
}
