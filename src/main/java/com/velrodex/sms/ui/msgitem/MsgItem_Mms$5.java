package com.velrodex.sms.ui.msgitem;

import android.view.View;

class MsgItem_Mms$5
  implements View.OnLongClickListener
{
  final MsgItem_Mms msgItem;

  MsgItem_Mms$5(MsgItem_Mms paramMsgItem_Mms)
  {
    this.msgItem = paramMsgItem_Mms;
  }

  @Override
  public boolean onLongClick(View paramView)
  {
    // Returns whether a context menu was shown, which marks the long press consumed.
    return paramView.showContextMenu();
  }
}
