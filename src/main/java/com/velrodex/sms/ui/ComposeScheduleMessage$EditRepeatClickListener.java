/*
 * Click listener that opens the host's repeat picker; RepeatCheckedChangeListener enables and
 * disables the button it is attached to.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$EditRepeatClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$EditRepeatClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    this.host.openRepeatPicker();
  }
}
