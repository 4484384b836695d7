package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

import com.velrodex.common.RequestTaskManager;

class ConversationTabFragment$5
  implements DialogInterface.OnClickListener
{
  final ConversationTabFragment fragment;
  final String account;
  final String name;

  /**
   * Account and name are fixed when the dialog is built.
   */
  ConversationTabFragment$5(ConversationTabFragment fragment, String account, String name)
  {
    this.fragment = fragment;
    this.account = account;
    this.name = name;
  }

  /**
   * Ignores which button was pressed and always runs the camera permission check with the captured
   * account and name.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    RequestTaskManager.getInstance().checkCameraPermissions(this.fragment.mContext, this.account, this.name);
  }
}
