/*
 * Reacts to message-list change notices. The what code picks the store (1 mms, 2 sms, 3 hc), and
 * 9998 reloads the list instead. obj carries the message id, and arg1 picks the action: 1 resends,
 * 2 deletes the row, and any other value loads the item as a draft and refreshes the attachment
 * view. Unknown what codes are logged and dropped, and so are ids with no matching item.
 */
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

  ComposeMessageActivity$MessageChangeHandler(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    AppLogger.logInfo("", "deal messagelist change: " + msg);
    String type;
    switch (msg.what)
    {
    case 1:
      type = "mms";
      break;
    case 2:
      type = "sms";
      break;
    case 3:
      type = "hc";
      break;
    case 9998:
      this.activity.loadMessages(this.activity.initialCount);
      return;
    default:
      AppLogger.logRaw("", "Unknown message: " + msg.what);
      return;
    }
    // obj is cast to Long, so it must hold the message id. A null lookup result ends the handling.
    MessageItem msgItem = this.activity.getMessageItem(type, (Long)msg.obj);
    if (msgItem == null)
      return;
    switch (msg.arg1)
    {
    case 1:
      if (type.equals("hc"))
      {
        // Send mode 2 resends through the IM helper by message id. Otherwise the preview text is
        // sent to stockAddress on the current thread.
        if (this.activity.sendMode == 2)
        {
          ImDataHelper.resendMessage(this.activity.getApplicationContext(), this.activity.getMsgCountId(), msgItem.messageId);
          return;
        }
        long threadId = this.activity.getCurrentThreadId();
        String[] recipients = new String[1];
        recipients[0] = this.activity.stockAddress;
        MessageUriProvider sender = new TelephonySender(this.activity.getApplicationContext(), recipients, msgItem.previewText, threadId);
        try
        {
          sender.getPartUri(threadId);
        }
        catch (Exception e)
        {
          // A failure is only logged with its thread id. Nothing is retried.
          AppLogger.logErrorThrowable("", "Failed to send SMS message, threadId=" + threadId, e);
        }
        return;
      }
      SmsMmsHelper.markPendingSent(this.activity.threadId, msgItem.messageId, type, this.activity);
      return;
    case 2:
      this.activity.deleteMessageRow(msgItem, type);
      return;
    default:
      this.activity.loadDraft(msgItem);
      // The media type stays 0 when the activity has no attachments and otherwise comes from the
      // slideshow.
      int mediaType = 0;
      if (this.activity.hasAttachmentCount())
        mediaType = ComposeLauncher.getSlideshowMediaType(this.activity.slideshow);
      this.activity.updateAttachmentView(mediaType);
      return;
    }
  }
}
