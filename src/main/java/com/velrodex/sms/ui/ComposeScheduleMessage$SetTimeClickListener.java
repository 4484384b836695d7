/*
 * Click listener that opens the host's time picker on every click.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$SetTimeClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$SetTimeClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    this.host.openTimePicker();
  }
}
