/*
 * Click listener that calls the host's goBack on every click.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$GoBackClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$GoBackClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    this.host.goBack();
  }
}
