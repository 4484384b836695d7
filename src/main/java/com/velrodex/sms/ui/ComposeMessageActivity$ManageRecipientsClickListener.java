/*
 * On click, opens the activity's recipients manager. The clicked view is not used.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$ManageRecipientsClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ManageRecipientsClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.showRecipientsManager();
  }
}
