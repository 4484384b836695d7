package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$ShowAttachMenuClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ShowAttachMenuClickListener(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Passes the clicked view itself, not a fixed one, to showAttachMenu.
    this.activity.showAttachMenu(paramView);
  }
}
