package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

import com.velrodex.common.RequestTaskManager;

class ConversationTabFragment$8
  implements DialogInterface.OnClickListener
{
  final ConversationTabFragment fragment;
  final String account;

  ConversationTabFragment$8(ConversationTabFragment fragment, String account)
  {
    this.fragment = fragment;
    this.account = account;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Ignores which button was pressed and always runs the location permission check for the
    // captured account.
    RequestTaskManager.getInstance().checkLocationPermissions(this.fragment.mContext, this.account);
  }
}
