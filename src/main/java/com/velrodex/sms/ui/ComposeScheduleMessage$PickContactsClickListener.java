package com.velrodex.sms.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the contact list to pick recipients.
 */
class ComposeScheduleMessage$PickContactsClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$PickContactsClickListener(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(View paramView) {
    Intent localIntent = new Intent(this.host, ContactListHostActivity.class);
    // The flag is set before launch; the result comes back with request code 10001.
    this.host.launchingPicker = true;
    this.host.startActivityForResult(localIntent, 10001);
  }
}
