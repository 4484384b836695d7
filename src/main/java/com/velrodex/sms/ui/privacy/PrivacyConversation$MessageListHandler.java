/*
 * Handles change messages for the conversation's list. The what field picks the message type or a
 * full reload, obj carries the message id as a Long, and arg1 picks how the matching MessageItem
 * is updated.
 */
package com.velrodex.sms.ui.privacy;

import android.os.Handler;
import android.os.Message;

import com.velrodex.common.AppLogger;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.PrivacyHelper;

class PrivacyConversation$MessageListHandler extends Handler
{
  final PrivacyConversation conversation;

  PrivacyConversation$MessageListHandler(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void handleMessage(Message msg)
  {
    AppLogger.logInfo("", "deal messagelist change: " + msg);
    String type;
    // what 1 means MMS and 2 means SMS. 9998 reloads in currentMode and returns, and any other
    // value is logged and ignored.
    switch (msg.what)
    {
    case 1:
      type = "mms";
      break;
    case 2:
      type = "sms";
      break;
    case 9998:
      this.conversation.loadMessages(this.conversation.currentMode);
      return;
    default:
      AppLogger.logRaw("", "Unknown message: " + msg.what);
      return;
    }
    MessageItem item = PrivacyConversation.findMessageItem(this.conversation, type, (Long)msg.obj);
    // Nothing happens when no item matches the id. arg1 1 goes to PrivacyHelper.processIfSms with
    // the thread and message ids, and 2 refreshes the item. Any other value updates its row and
    // reapplies the media type, which is 0 when there are no attachments.
    if (item != null)
      switch (msg.arg1)
      {
      case 1:
        PrivacyHelper.processIfSms(this.conversation.threadId, item.messageId, type, this.conversation);
        break;
      case 2:
        PrivacyConversation.refreshMessageItem(this.conversation, item, type);
        break;
      default:
        PrivacyConversation.updateMessageRow(this.conversation, item);
        int mediaType = this.conversation.hasAttachments() ? ComposeLauncher.getSlideshowMediaType(this.conversation.slideshow) : 0;
        this.conversation.applyMediaType(mediaType);
        break;
      }
  }
}
