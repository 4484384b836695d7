package com.velrodex.sms.ui.msgitem;

import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MessageItem;

class MsgItem_Mms$1
  implements View.OnClickListener
{
  final MsgItem_Mms msgItem;
  final MessageItem msgRecord;

  MsgItem_Mms$1(MsgItem_Mms paramMsgItem_Mms, MessageItem paramMessageRecord)
  {
    this.msgItem = paramMsgItem_Mms;
    this.msgRecord = paramMessageRecord;
  }

  @Override
  public void onClick(View paramView)
  {
    // Switches to the downloading label before the request, the same state bindDownloadState shows
    // for an automatic download.
    this.msgItem.downloadIcon.setImageResource(R.drawable.ic_download);
    this.msgItem.downloadText.setText(R.string.downloading);
    SenderUtils.downloadMms(this.msgRecord, this.msgItem.mContext);
  }
}
