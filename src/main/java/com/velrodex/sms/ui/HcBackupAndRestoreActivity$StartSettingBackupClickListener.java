/*
 * Starts a settings backup when the name dialog's OK button is clicked. It reads the name and memo
 * fields and sends them to the backup service with task type 1.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class HcBackupAndRestoreActivity$StartSettingBackupClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;
  private final View nameView;
  private final View memoView;

  HcBackupAndRestoreActivity$StartSettingBackupClickListener(HcBackupAndRestoreActivity activity, View nameView, View memoView)
  {
            this.activity = activity;
            this.nameView = nameView;
            this.memoView = memoView;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String logName = "";
    String logMemo = "";

    // Each field is read only if it was found in the dialog layout; a missing one is sent as an
    // empty string.
    if (nameView != null) {
      logName = ((EditText)nameView).getText().toString();
    }
    if (memoView != null) {
      logMemo = ((EditText)memoView).getText().toString();
    }

    activity.startServiceTaskWithName(1, logName, logMemo);
  }
}
