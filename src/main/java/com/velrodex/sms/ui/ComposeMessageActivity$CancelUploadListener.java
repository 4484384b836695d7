/*
 * When the dialog is cancelled, cancels the activity's recipientListener and nulls the field. If
 * the listener is absent or already cancelled, it is left untouched.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$CancelUploadListener
  implements DialogInterface.OnCancelListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$CancelUploadListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    if ((this.activity.recipientListener != null) && (!this.activity.recipientListener.isCancelled()))
    {
      this.activity.recipientListener.cancel(true);
      this.activity.recipientListener = null;
    }
  }
}
