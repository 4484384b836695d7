/*
 * Runnable that, when run, turns MMS mode off only if hasAttachmentCount reports false at that
 * moment, and otherwise leaves the mode unchanged.
 */
package com.velrodex.sms.ui;

class ComposeMessageActivity$LeaveMmsModeRunnable implements Runnable {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$LeaveMmsModeRunnable(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (!this.activity.hasAttachmentCount())
      this.activity.setMmsMode(false);
  }
}
