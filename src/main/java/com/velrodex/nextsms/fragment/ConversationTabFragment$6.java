package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

import com.velrodex.common.RequestTaskManager;

class ConversationTabFragment$6
  implements DialogInterface.OnClickListener
{
  final ConversationTabFragment fragment;
  final String account;

  ConversationTabFragment$6(ConversationTabFragment fragment, String account)
  {
    this.fragment = fragment;
    this.account = account;
  }

  /**
   * Ignores which button was pressed and always runs the location permission check for the
   * captured account.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    RequestTaskManager.getInstance().checkLocationPermissions(this.fragment.mContext, this.account);
  }
}
