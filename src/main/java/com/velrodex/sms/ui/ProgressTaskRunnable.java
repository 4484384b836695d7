/*
 * Runs a task while a progress dialog is showing and ties the dialog to the host activity's
 * lifecycle. The constructor registers this object as a lifecycle listener. When the task ends,
 * dismissal is posted to the given handler, which unregisters the listener and dismisses the
 * dialog if it has a window. The dialog is hidden when the host stops and shown again when it
 * starts; on destroy, dismissal runs at once.
 */
package com.velrodex.sms.ui;

import android.app.ProgressDialog;
import android.os.Handler;

class ProgressTaskRunnable extends LifecycleAdapter implements Runnable {
  final ProgressDialog dialog;
  private final Handler mHandler;
  final LifecycleActivity listenerTask;
  private final Runnable task;
  private final Runnable dismissRunnable = new Runnable() {
    @Override
    public void run() {
      ProgressTaskRunnable.this.listenerTask.removeLifecycleListener(ProgressTaskRunnable.this);
      if(ProgressTaskRunnable.this.dialog.getWindow() != null) {
        ProgressTaskRunnable.this.dialog.dismiss();
      }

    }
  };

  public ProgressTaskRunnable(LifecycleActivity listenerTask, Runnable task, ProgressDialog dialog, Handler handler) {
    this.listenerTask = listenerTask;
    this.dialog = dialog;
    this.task = task;
    this.listenerTask.addLifecycleListener(this);
    this.mHandler = handler;
  }

  @Override
  public void run() {
    try {
      // The finally block posts dismissal even when the task throws.
      this.task.run();
    } finally {
      this.mHandler.post(this.dismissRunnable);
    }

  }

  @Override
  public void onHostDestroy(LifecycleActivity mActivity) {
    this.dismissRunnable.run();
    // Removing the callback after running it stops an already posted dismissal from running a
    // second time.
    this.mHandler.removeCallbacks(this.dismissRunnable);
  }

  @Override
  public void onHostStop(LifecycleActivity mActivity) {
    this.dialog.hide();
  }

  @Override
  public void onHostStart(LifecycleActivity mActivity) {
    this.dialog.show();
  }
}
