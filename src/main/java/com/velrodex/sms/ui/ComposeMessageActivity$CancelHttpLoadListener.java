/*
 * Cancel handler for the image load dialog. If a load task exists and is not yet cancelled, it
 * shuts down the shared HTTP client and then cancels the task with interruption.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

import com.velrodex.sms.util.HttpHelper;

class ComposeMessageActivity$CancelHttpLoadListener implements DialogInterface.OnCancelListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$CancelHttpLoadListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // A null or already cancelled task leaves the client untouched.
    if ((this.activity.imageLoadTask != null)
        && (!this.activity.imageLoadTask.isCancelled())) {
      HttpHelper.shutdownSharedClient();
      this.activity.imageLoadTask.cancel(true);
    }
  }
}
