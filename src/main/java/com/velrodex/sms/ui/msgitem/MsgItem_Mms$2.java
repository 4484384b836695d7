package com.velrodex.sms.ui.msgitem;

import android.view.View;

import com.google.android.mms.pdu.PduPersister;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.MessageItem;

class MsgItem_Mms$2
  implements View.OnClickListener
{
  final MsgItem_Mms msgItem;
  final MessageItem msgRecord;

  MsgItem_Mms$2(MsgItem_Mms paramMsgItem_Mms, MessageItem paramMessageRecord)
  {
    this.msgItem = paramMsgItem_Mms;
    this.msgRecord = paramMessageRecord;
  }

  @Override
  public void onClick(View paramView)
  {
    // Any exception from opening the slideshow ends the tap without feedback.
    // IllegalArgumentException and SecurityException are caught first but handled the same way.
    try
    {
      ComposeLauncher.openSlideshow(this.msgItem.mContext, this.msgRecord.contentUri, this.msgRecord.loadModel(false), (PduPersister) null);
      return;
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      return;
    }
    catch (SecurityException localSecurityException)
    {
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
