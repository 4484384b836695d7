package com.velrodex.sms.ui;

class ComposeMessageActivity$80 implements Runnable {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$80(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void run() {
    // Leaves MMS mode only once no attachments remain.
    if (!this.activity.hasAttachmentCount())
      this.activity.setMmsMode(false);
  }
}
