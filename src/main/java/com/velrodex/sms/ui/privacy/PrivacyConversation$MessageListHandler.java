package com.velrodex.sms.ui.privacy;

import android.os.Handler;
import android.os.Message;

import com.velrodex.common.AppLogger;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.PrivacyHelper;

/**
 * Handles message list change notices on the handler's thread.
 */
class PrivacyConversation$MessageListHandler extends Handler
{
  final PrivacyConversation conversation;

  PrivacyConversation$MessageListHandler(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    AppLogger.logInfo("", "deal messagelist change: " + paramMessage);
    String str;
    // what 1 means MMS and 2 means SMS, 9998 reloads everything, and other codes are only logged.
    switch (paramMessage.what)
    {
    case 1:
      str = "mms";
      break;
    case 2:
      str = "sms";
      break;
    case 9998:
      this.conversation.loadMessages(this.conversation.currentMode);
      return;
    default:
      AppLogger.logRaw("", "Unknown message: " + paramMessage.what);
      return;
    }
    // obj must be a Long message id; if the item is not found the notice is dropped.
    MessageItem localMessageItem = PrivacyConversation.findMessageItem(this.conversation, str, (Long)paramMessage.obj);
    if (localMessageItem != null)
      switch (paramMessage.arg1)
      {
      case 1:
        PrivacyHelper.processIfSms(this.conversation.threadId, localMessageItem.messageId, str, this.conversation);
        break;
      case 2:
        PrivacyConversation.refreshMessageItem(this.conversation, localMessageItem, str);
        break;
      default:
        PrivacyConversation.updateMessageRow(this.conversation, localMessageItem);
        // Media type is 0 when there are no attachments.
        int j = this.conversation.hasAttachments() ? ComposeLauncher.getSlideshowMediaType(this.conversation.slideshow) : 0;
        this.conversation.applyMediaType(j);
        break;
      }
  }
}
