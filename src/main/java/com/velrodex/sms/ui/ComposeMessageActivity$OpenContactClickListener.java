/*
 * Dialog click handler that passes the address captured at construction to processAddress,
 * whichever button was pressed.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$OpenContactClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final String address;

  ComposeMessageActivity$OpenContactClickListener(ComposeMessageActivity activity, String address) {
    this.activity = activity;
    this.address = address;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.processAddress(this.address);
  }
}
