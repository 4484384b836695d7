package com.velrodex.sms.ui;

import android.view.View;

/**
 * Cancel button: hands the click to the host.
 */
class ComposeScheduleMessage$GoBackClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$GoBackClickListener(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(View paramView) {
    this.host.goBack();
  }
}
