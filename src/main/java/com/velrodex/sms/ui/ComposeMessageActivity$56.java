package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$56
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$56(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // The clicked view is ignored; every click calls showGroupMembers.
    this.activity.showGroupMembers();
  }
}
