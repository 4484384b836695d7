/*
 * Starts an SMS backup when the name dialog's OK button is clicked. It reads the name and memo
 * fields and sends them to the backup service with task type 2.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class HcBackupAndRestoreActivity$StartSmsBackupClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;
  private final View nameView;
  private final View memoView;

  HcBackupAndRestoreActivity$StartSmsBackupClickListener(HcBackupAndRestoreActivity activity, View nameView, View memoView)
  {
            this.activity = activity;
            this.nameView = nameView;
            this.memoView = memoView;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String logName = "";
    String logMomo = "";

    // Each field is read only if it was found in the dialog layout; a missing one is sent as an
    // empty string.
    if (nameView != null) {
      logName = ((EditText)nameView).getText().toString();
    }
    if (memoView != null)
      logMomo = ((EditText)memoView).getText().toString();
    activity.startServiceTaskWithName(2, logName, logMomo);
  }
}
