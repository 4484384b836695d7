package com.velrodex.sms.ui;

import android.view.View;

/**
 * Repeat button: hands the click to the host.
 */
class ComposeScheduleMessage$17 implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$17(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(View paramView) {
    this.host.openRepeatPicker();
  }
}
