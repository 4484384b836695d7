/*
 * Calls the recipient of the activity's current conversation when the view is clicked, handing all
 * the work to callRecipient.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$CallRecipientClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$CallRecipientClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.callRecipient(this.activity.getCurrentConversation());
  }
}
