/*
 * Opens the contact list host screen for a result under request code 10001. It sets the activity's
 * launchingExternal flag first, so the flag is already true when the new screen starts.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.view.View;

class ComposeMessageActivity$SelectContactClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$SelectContactClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, ContactListHostActivity.class);
    this.activity.launchingExternal = true;
    this.activity.startActivityForResult(intent, 10001);
  }
}
