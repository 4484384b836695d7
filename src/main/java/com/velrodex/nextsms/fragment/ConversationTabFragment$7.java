package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;
import com.velrodex.widget.ToastHelper;

class ConversationTabFragment$7
  implements DialogInterface.OnClickListener
{
  final ConversationTabFragment fragment;
  final String account;
  final String name;

  ConversationTabFragment$7(ConversationTabFragment fragment, String account, String name)
  {
    this.fragment = fragment;
    this.account = account;
    this.name = name;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Only a false result is reported, as a failure toast. Success shows nothing here, and nothing
    // is retried.
    if (!ImServiceActions.updateFriendName(this.fragment.getActivity(), this.account, this.name))
      ToastHelper.showFailRes(this.fragment.mContext, R.string.toast_request_notsend);
  }
}
