package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$ShowGroupMembersClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ShowGroupMembersClickListener(ComposeMessageActivity paramComposeMessageActivity)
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
