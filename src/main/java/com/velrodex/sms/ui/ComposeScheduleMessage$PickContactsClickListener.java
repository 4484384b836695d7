/*
 * Click listener that opens the contact list screen for a result with request code 10001.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.view.View;

class ComposeScheduleMessage$PickContactsClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$PickContactsClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(this.host, ContactListHostActivity.class);
    // The flag is set before the activity starts, so it is already true by the time the picker is
    // shown.
    this.host.launchingPicker = true;
    this.host.startActivityForResult(intent, 10001);
  }
}
