package com.velrodex.sms.ui.privacy;

import android.widget.AdapterView;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.sms.ui.MessageItem;

/**
 * Builds the long-press menu for one message; each item's click goes to MessageMenuListener.
 */
class PrivacyConversation$MessageContextMenuCallback
  implements ContextMenuCallback
{
  final PrivacyConversation conversation;

  PrivacyConversation$MessageContextMenuCallback(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void buildMenu(MenuModel paramMenuModel, AdapterView<?> paramAdapterView, ListItemContextInfo paramListItemContextInfo)
  {
    this.conversation.messageCursor = this.conversation.messageAdapter.getCursor();
    String str;
    // A positive first column marks MMS; the second column is the message id.
    if (this.conversation.messageCursor.getInt(0) > 0)
      str = "mms";
    else
      str = "sms";
    long l = this.conversation.messageCursor.getLong(1);
    // This runs before the item lookup, so if lookup fails the menu keeps these entries but gets
    // no header.
    PrivacyConversation.prepareMenu(this.conversation, paramMenuModel, paramAdapterView, paramListItemContextInfo);
    MessageItem localMessageItem = this.conversation.messageAdapter.getMessageItem(str, l, this.conversation.messageCursor);
    if (localMessageItem == null)
    {
      AppLogger.logError("", "Cannot load message item for type = " + str + ", msgId = " + l);
      return;
    }
    paramMenuModel.setHeaderTitle(this.conversation.getString(R.string.message_options));
    MessageMenuListener localMessageMenuListener = new MessageMenuListener(this.conversation);
    if (localMessageItem.isMms())
    {
      // MMS can be edited in box folders 3 and 4, SMS in folders 4 and 5.
      switch (localMessageItem.boxFolder)
      {
      case 3:
      case 4:
        paramMenuModel.add(0, 14, 0, this.conversation.getString(R.string.menu_edit)).setListener(localMessageMenuListener);
        break;
      default:
        break;
      }
      // hcType 0 gets no view items, 1 gets picture items, and any other value gets slideshow
      // items.
      switch (localMessageItem.hcType)
      {
      case 0:
        break;
      case 1:
        paramMenuModel.add(0, 15, 0, this.conversation.getString(R.string.view_picture)).setListener(localMessageMenuListener);
        paramMenuModel.add(0, 40, 0, this.conversation.getString(R.string.add_to_my_gallery_title)).setListener(localMessageMenuListener);
        if (this.conversation.canCopyToSdcard(localMessageItem.messageId))
          paramMenuModel.add(0, 25, 0, this.conversation.getString(R.string.copy_to_sdcard)).setListener(localMessageMenuListener);
        break;
      default:
        paramMenuModel.add(0, 16, 0, this.conversation.getString(R.string.view_slideshow)).setListener(localMessageMenuListener);
        paramMenuModel.add(0, 30, 0, this.conversation.getString(R.string.view_flat_slideshow)).setListener(localMessageMenuListener);
        if (this.conversation.canCopyToSdcard(localMessageItem.messageId))
          paramMenuModel.add(0, 25, 0, this.conversation.getString(R.string.copy_to_sdcard)).setListener(localMessageMenuListener);
        break;
      }
    }
    else if ((localMessageItem.boxFolder == 4) || (localMessageItem.boxFolder == 5))
    {
      paramMenuModel.add(0, 14, 0, this.conversation.getString(R.string.menu_edit)).setListener(localMessageMenuListener);
    }
    // Forwarding is offered only for messages that are not expiring.
    PrivacyConversation.addCommonMenuItems(this.conversation, paramMenuModel, localMessageMenuListener, localMessageItem);
    if (localMessageItem.isNotExpiring())
      paramMenuModel.add(0, 21, 0, this.conversation.getString(R.string.menu_forward)).setListener(localMessageMenuListener);
    // Resend appears only for SMS in box folder 2.
    if ((localMessageItem.boxFolder == 2) && (localMessageItem.isSms()))
      paramMenuModel.add(0, 33, 0, this.conversation.getString(R.string.resend)).setListener(localMessageMenuListener);
    if (localMessageItem.isSms())
    {
      paramMenuModel.add(0, 24, 0, this.conversation.getString(R.string.copy_message_text)).setListener(localMessageMenuListener);
      paramMenuModel.add(0, 34, 0, this.conversation.getString(R.string.menu_add_to_quickText)).setListener(localMessageMenuListener);
      paramMenuModel.add(0, 35, 0, this.conversation.getString(R.string.menu_add_to_myText)).setListener(localMessageMenuListener);
      paramMenuModel.add(0, 39, 0, this.conversation.getString(R.string.add_and_share_title)).setListener(localMessageMenuListener);
    }
    // MMS with hcType 0 gets the same text items as SMS.
    if ((localMessageItem.isMms()) && (localMessageItem.hcType == 0))
    {
      paramMenuModel.add(0, 24, 0, this.conversation.getString(R.string.copy_message_text)).setListener(localMessageMenuListener);
      paramMenuModel.add(0, 34, 0, this.conversation.getString(R.string.menu_add_to_quickText)).setListener(localMessageMenuListener);
      paramMenuModel.add(0, 35, 0, this.conversation.getString(R.string.menu_add_to_myText)).setListener(localMessageMenuListener);
      paramMenuModel.add(0, 39, 0, this.conversation.getString(R.string.add_and_share_title)).setListener(localMessageMenuListener);
    }
    // Details is the only item with order 5; every other item uses 0.
    paramMenuModel.add(0, 17, 5, this.conversation.getString(R.string.view_message_details)).setListener(localMessageMenuListener);
    paramMenuModel.add(0, 18, 0, this.conversation.getString(R.string.delete_message)).setListener(localMessageMenuListener);
    // Speak uses the same condition as the text items above.
    if ((localMessageItem.isSms()) || ((localMessageItem.isMms()) && (localMessageItem.hcType == 0)))
      paramMenuModel.add(0, 28, 0, this.conversation.getString(R.string.speak_message)).setListener(localMessageMenuListener);
  }

  /**
   * Returns false; clicks are handled by the listener set on each item.
   */
  @Override
  public boolean onMenuItemClick(MenuItemData paramMenuItemData)
  {
    return false;
  }
}
