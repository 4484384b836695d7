package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$31
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$31(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Any click on this view opens the recipients manager.
   */
  @Override
  public void onClick(View v)
  {
    this.activity.showRecipientsManager();
  }
}
