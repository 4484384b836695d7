package com.velrodex.sms.ui.msgitem;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.VCardManagerActivity;

class MsgItem_Mms$7
  implements View.OnClickListener
{
  final MsgItem_Mms msgItem;
  final MessageItem msgRecord;

  MsgItem_Mms$7(MsgItem_Mms paramMsgItem_Mms, MessageItem paramMessageRecord)
  {
    this.msgItem = paramMsgItem_Mms;
    this.msgRecord = paramMessageRecord;
  }

  @Override
  public void onClick(View paramView)
  {
    if ((this.msgRecord != null) && (this.msgRecord.loadModel(true) != null))
    {
      SlideshowModel localSlideshowModel = this.msgRecord.loadModel(false);
      if (localSlideshowModel != null)
        for (int i = 0; ; i++)
        {
          int j = localSlideshowModel.size();
          if (i >= j)
            break;
          if (localSlideshowModel.getSlide(i).getVCard() != null)
          {
            Uri localUri = localSlideshowModel.getSlide(i).getVCard().getUri();
            Intent localIntent = new Intent(this.msgItem.mContext, VCardManagerActivity.class);
            localIntent.putExtra("type", 0);
            localIntent.setData(localUri);
            this.msgItem.mContext.startActivity(localIntent);
          }
        }
    }
  }
}
