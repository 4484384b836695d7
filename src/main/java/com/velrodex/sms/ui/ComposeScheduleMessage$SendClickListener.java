/*
 * Click listener that calls the host's triggerSend on every click.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$SendClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$SendClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    this.host.triggerSend();
  }
}
