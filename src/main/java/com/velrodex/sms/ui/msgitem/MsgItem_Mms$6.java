package com.velrodex.sms.ui.msgitem;

import android.view.View;

class MsgItem_Mms$6
  implements View.OnLongClickListener
{
  final MsgItem_Mms msgItem;

  MsgItem_Mms$6(MsgItem_Mms paramMsgItem_Mms)
  {
    this.msgItem = paramMsgItem_Mms;
  }

  @Override
  public boolean onLongClick(View paramView)
  {
    // The long press counts as handled only if a context menu was shown.
    return paramView.showContextMenu();
  }
}
