package com.velrodex.sms.ui.msgitem;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.android.mms.pdu.PduPersister;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.FlatSlideShowActivity;
import com.velrodex.sms.ui.MessageItem;

class MsgItem_Mms$4
  implements View.OnClickListener
{
  final MsgItem_Mms msgItem;
  final MessageItem msgRecord;

  MsgItem_Mms$4(MsgItem_Mms paramMsgItem_Mms, MessageItem paramMessageRecord)
  {
    this.msgItem = paramMsgItem_Mms;
    this.msgRecord = paramMessageRecord;
  }

  @Override
  public void onClick(View paramView)
  {
    // Nonzero means the regular slideshow. The flat viewer is used only with a non-empty suffix
    // and a viewer setting of "enable", or of "default" when canShowFlatSlideshow agrees. Any
    // other setting keeps the slideshow.
    int i = 1;
    if (!TextUtils.isEmpty(this.msgItem.suffix))
    {
      String str = SenderConfig.getSlideViewer(this.msgItem.mContext, this.msgItem.suffix);
      if ("default".equals(str))
      {
        if (SenderUtils.canShowFlatSlideshow(this.msgRecord.loadModel(false), this.msgItem.getContext()))
          i = 0;
      }
      else if ("enable".equals(str))
        i = 0;
    }
    if (i != 0)
    {
      ComposeLauncher.openSlideshow(this.msgItem.mContext, this.msgRecord.contentUri, this.msgRecord.loadModel(false), (PduPersister) null);
      return;
    }
    Intent localIntent = new Intent(this.msgItem.mContext, FlatSlideShowActivity.class);
    localIntent.setData(this.msgRecord.contentUri);
    this.msgItem.mContext.startActivity(localIntent);
  }
}
