package com.velrodex.sms.ui.msgitem;

import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.HcMmsPlusDownloadService;
import com.velrodex.sms.ui.MessageItem;

class MsgItem_MmsPlus$4
  implements View.OnClickListener
{
  final MsgItem_MmsPlus msgItem;
  final MessageItem msgRecord;

  MsgItem_MmsPlus$4(MsgItem_MmsPlus paramMsgItem_MmsPlus, MessageItem paramMessageRecord)
  {
    this.msgItem = paramMsgItem_MmsPlus;
    this.msgRecord = paramMessageRecord;
  }

  @Override
  public void onClick(View paramView)
  {
    // A tap during a running download does nothing. Otherwise the label changes at once, and the
    // service gets the same URL under "download_url".
    if (!HcMmsPlusDownloadService.containsUrl(this.msgRecord.buildShareUrl()))
    {
      this.msgItem.downloadIcon.setImageResource(R.drawable.ic_download);
      this.msgItem.downloadText.setText(R.string.downloading);
      Intent localIntent = new Intent(paramView.getContext(), HcMmsPlusDownloadService.class);
      localIntent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
      localIntent.putExtra("download_url", this.msgRecord.buildShareUrl());
      paramView.getContext().startService(localIntent);
    }
  }
}
