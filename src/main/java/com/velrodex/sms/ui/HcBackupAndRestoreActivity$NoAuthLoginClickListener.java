/*
 * Handles the OK button of the not-authorized dialog by finishing this activity and starting the
 * Login screen in its place.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.sms.ui.im.Login;

class HcBackupAndRestoreActivity$NoAuthLoginClickListener
  implements DialogInterface.OnClickListener
{
    final HcBackupAndRestoreActivity activity;

  HcBackupAndRestoreActivity$NoAuthLoginClickListener(HcBackupAndRestoreActivity activity)
  {
            this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // finish only marks the activity to close, so startActivity below still runs from it.
    activity.finish();
    Intent intent = new Intent(activity.getApplicationContext(), Login.class);

    activity.startActivity(intent);
  }
}
