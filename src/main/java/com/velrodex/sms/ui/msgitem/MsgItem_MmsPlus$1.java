package com.velrodex.sms.ui.msgitem;

import android.view.View;

import com.velrodex.sender.SenderUtils;

class MsgItem_MmsPlus$1
  implements View.OnClickListener
{
  final MsgItem_MmsPlus msgItem;

  MsgItem_MmsPlus$1(MsgItem_MmsPlus paramMsgItem_MmsPlus)
  {
    this.msgItem = paramMsgItem_MmsPlus;
  }

  @Override
  public void onClick(View paramView)
  {
    // Opens whatever path the last showLocalMedia call stored in filePath.
    SenderUtils.openFile(this.msgItem.getContext(), this.msgItem.filePath);
  }
}
