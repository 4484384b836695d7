/*
 * Shows the group members on click through showGroupMembers, ignoring which view was clicked.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$ShowGroupMembersClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ShowGroupMembersClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.showGroupMembers();
  }
}
