/*
 * Wraps the activity's reloadIfNeeded call in a Runnable so it can be handed off and run later by
 * whatever executes it.
 */
package com.velrodex.sms.ui;

class ComposeMessageActivity$ReloadIfNeededRunnable implements Runnable {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ReloadIfNeededRunnable(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Defers reloadIfNeeded until the runnable is executed.
    this.activity.reloadIfNeeded();
  }
}
