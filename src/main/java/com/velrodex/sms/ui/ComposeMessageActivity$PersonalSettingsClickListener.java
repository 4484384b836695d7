/*
 * Opens one of three per-address settings screens from a dialog pick. The current address's suffix
 * is passed as the "suffix" extra. The suffix is read and saved on every click, including picks
 * the switch ignores. Rows 0, 1 and 2 start the notification, custom conversation and other
 * preference screens. They use request codes 50, 51 and 52, which tell the three results apart
 * when they return to the activity.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.sender.CustomConversation;
import com.velrodex.sender.HcPersonalNotificationPreference;
import com.velrodex.sender.HcPersonalOtherPreference;
import com.velrodex.sender.SenderUtils;

class ComposeMessageActivity$PersonalSettingsClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$PersonalSettingsClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String suffix = SenderUtils.getSuffix(this.activity.getApplicationContext(), this.activity.address);
    SenderUtils.saveSuffix(this.activity.getApplicationContext(), suffix);
    Intent iIntent = new Intent();
    iIntent.putExtra("suffix", suffix);
    // A which outside 0 to 2, such as a negative button id, starts nothing.
    switch (which)
    {
    case 0:
      iIntent.setClass(this.activity, HcPersonalNotificationPreference.class);
      this.activity.startActivityForResult(iIntent, 50);
      break;
    case 1:
      iIntent.setClass(this.activity, CustomConversation.class);
      this.activity.startActivityForResult(iIntent, 51);
      break;
    case 2:
      iIntent.setClass(this.activity, HcPersonalOtherPreference.class);
      this.activity.startActivityForResult(iIntent, 52);
      break;
    default:
      break;
    }
  }
}
