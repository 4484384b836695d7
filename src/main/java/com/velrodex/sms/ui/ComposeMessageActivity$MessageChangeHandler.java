package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;

import com.velrodex.common.AppLogger;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.rcsp.MessageUriProvider;
import com.velrodex.sms.rcsp.TelephonySender;

class ComposeMessageActivity$MessageChangeHandler extends Handler
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$MessageChangeHandler(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    AppLogger.logInfo("", "deal messagelist change: " + paramMessage);
    String str1;
    // what 1, 2 and 3 select mms, sms and hc. 9998 reloads the list, and any other code is logged
    // and dropped.
    switch (paramMessage.what)
    {
    case 1:
      str1 = "mms";
      break;
    case 2:
      str1 = "sms";
      break;
    case 3:
      str1 = "hc";
      break;
    case 9998:
      this.activity.loadMessages(this.activity.initialCount);
      return;
    default:
      AppLogger.logRaw("", "Unknown message: " + paramMessage.what);
      return;
    }
    // obj must be a Long message id. A missing record ends handling with no change.
    MessageItem localMessageRecord = this.activity.getMessageItem(str1, (Long)paramMessage.obj);
    if (localMessageRecord == null)
      return;
    // arg1 1 resends the message, 2 deletes its row, and any other value refreshes it in place.
    switch (paramMessage.arg1)
    {
    case 1:
      if (str1.equals("hc"))
      {
        // In send mode 2, hc messages are resent over IM; otherwise the preview text goes to
        // stockAddress by telephony.
        if (this.activity.sendMode == 2)
        {
          ImDataHelper.resendMessage(this.activity.getApplicationContext(), this.activity.getMsgCountId(), localMessageRecord.messageId);
          return;
        }
        long l1 = this.activity.getCurrentThreadId();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = this.activity.stockAddress;
        MessageUriProvider localTelephonySender = new TelephonySender(this.activity.getApplicationContext(), arrayOfString, localMessageRecord.previewText, l1);
        try
        {
          localTelephonySender.getPartUri(l1);
        }
        catch (Exception localException)
        {
          // The failure is logged and not rethrown, so the handler still returns normally.
          AppLogger.logErrorThrowable("", "Failed to send SMS message, threadId=" + l1, localException);
        }
        return;
      }
      // Non-hc messages are only marked pending-sent here.
      SmsMmsHelper.markPendingSent(this.activity.threadId, localMessageRecord.messageId, str1, this.activity);
      return;
    case 2:
      this.activity.deleteMessageRow(localMessageRecord, str1);
      return;
    default:
      this.activity.loadDraft(localMessageRecord);
      int i = 0;
      // With no attachments, media type 0 is passed to the attachment view.
      if (this.activity.hasAttachmentCount())
        i = ComposeLauncher.getSlideshowMediaType(this.activity.slideshow);
      this.activity.updateAttachmentView(i);
      return;
    }
  }
}
