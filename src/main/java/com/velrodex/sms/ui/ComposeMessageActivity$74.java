package com.velrodex.sms.ui;

class ComposeMessageActivity$74 implements Runnable {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$74(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void run() {
    // Defers reloadIfNeeded until the runnable is executed.
    this.activity.reloadIfNeeded();
  }
}
