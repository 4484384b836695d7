/*
 * Runnable that, when run, passes the activity's pendingAttachmentUri to handlePickedUri, reading
 * the field at run time rather than when the runnable was built.
 */
package com.velrodex.sms.ui;

class ComposeMessageActivity$AttachPendingUriRunnable implements Runnable {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$AttachPendingUriRunnable(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.handlePickedUri(this.activity.pendingAttachmentUri);
  }
}
