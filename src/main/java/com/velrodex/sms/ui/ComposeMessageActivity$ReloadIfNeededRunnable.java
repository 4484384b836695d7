package com.velrodex.sms.ui;

class ComposeMessageActivity$ReloadIfNeededRunnable implements Runnable {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ReloadIfNeededRunnable(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void run() {
    // Defers reloadIfNeeded until the runnable is executed.
    this.activity.reloadIfNeeded();
  }
}
