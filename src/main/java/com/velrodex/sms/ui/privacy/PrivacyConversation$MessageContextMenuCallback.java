/*
 * Builds the long-press menu for one message in the conversation list. It reads the message type
 * and id from the adapter's cursor, loads the MessageItem, and adds items chosen by MMS or SMS,
 * boxFolder, hcType and isNotExpiring. Every item gets the same MessageMenuListener for its
 * clicks, and onMenuItemClick here returns false.
 */
package com.velrodex.sms.ui.privacy;

import android.widget.AdapterView;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.sms.ui.MessageItem;

class PrivacyConversation$MessageContextMenuCallback
  implements ContextMenuCallback
{
  final PrivacyConversation conversation;

  PrivacyConversation$MessageContextMenuCallback(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void buildMenu(MenuModel menu, AdapterView<?> parent, ListItemContextInfo info)
  {
    // The cursor is read at its current row without being moved, so it must already be on the
    // pressed message. Column 0 above zero means MMS, otherwise SMS, and column 1 is the message
    // id.
    this.conversation.messageCursor = this.conversation.messageAdapter.getCursor();
    String type;
    if (this.conversation.messageCursor.getInt(0) > 0)
      type = "mms";
    else
      type = "sms";
    long msgId = this.conversation.messageCursor.getLong(1);
    // prepareMenu runs before the lookup, so if the item cannot be loaded, the menu keeps only
    // what prepareMenu added and gets no header.
    PrivacyConversation.prepareMenu(this.conversation, menu, parent, info);
    MessageItem item = this.conversation.messageAdapter.getMessageItem(type, msgId, this.conversation.messageCursor);
    if (item == null)
    {
      AppLogger.logError("", "Cannot load message item for type = " + type + ", msgId = " + msgId);
      return;
    }
    menu.setHeaderTitle(this.conversation.getString(R.string.message_options));
    MessageMenuListener listener = new MessageMenuListener(this.conversation);
    if (item.isMms())
    {
      // MMS gets edit (id 14) only in boxFolder 3 or 4; the SMS branch below checks 4 or 5
      // instead.
      switch (item.boxFolder)
      {
      case 3:
      case 4:
        menu.add(0, 14, 0, this.conversation.getString(R.string.menu_edit)).setListener(listener);
        break;
      default:
        break;
      }
      // hcType 0 adds no media items here, 1 adds picture and gallery items, and any other value
      // adds both slideshow views. Copy to SD card is added in both media cases only when
      // canCopyToSdcard allows it.
      switch (item.hcType)
      {
      case 0:
        break;
      case 1:
        menu.add(0, 15, 0, this.conversation.getString(R.string.view_picture)).setListener(listener);
        menu.add(0, 40, 0, this.conversation.getString(R.string.add_to_my_gallery_title)).setListener(listener);
        if (this.conversation.canCopyToSdcard(item.messageId))
          menu.add(0, 25, 0, this.conversation.getString(R.string.copy_to_sdcard)).setListener(listener);
        break;
      default:
        menu.add(0, 16, 0, this.conversation.getString(R.string.view_slideshow)).setListener(listener);
        menu.add(0, 30, 0, this.conversation.getString(R.string.view_flat_slideshow)).setListener(listener);
        if (this.conversation.canCopyToSdcard(item.messageId))
          menu.add(0, 25, 0, this.conversation.getString(R.string.copy_to_sdcard)).setListener(listener);
        break;
      }
    }
    else if ((item.boxFolder == 4) || (item.boxFolder == 5))
    {
      menu.add(0, 14, 0, this.conversation.getString(R.string.menu_edit)).setListener(listener);
    }
    PrivacyConversation.addCommonMenuItems(this.conversation, menu, listener, item);
    // Forward needs isNotExpiring; resend needs an SMS in boxFolder 2.
    if (item.isNotExpiring())
      menu.add(0, 21, 0, this.conversation.getString(R.string.menu_forward)).setListener(listener);
    if ((item.boxFolder == 2) && (item.isSms()))
      menu.add(0, 33, 0, this.conversation.getString(R.string.resend)).setListener(listener);
    // The text items 24, 34, 35 and 39 go to SMS and to MMS with hcType 0, which is the MMS case
    // that added no media items.
    if (item.isSms())
    {
      menu.add(0, 24, 0, this.conversation.getString(R.string.copy_message_text)).setListener(listener);
      menu.add(0, 34, 0, this.conversation.getString(R.string.menu_add_to_quickText)).setListener(listener);
      menu.add(0, 35, 0, this.conversation.getString(R.string.menu_add_to_myText)).setListener(listener);
      menu.add(0, 39, 0, this.conversation.getString(R.string.add_and_share_title)).setListener(listener);
    }
    if ((item.isMms()) && (item.hcType == 0))
    {
      menu.add(0, 24, 0, this.conversation.getString(R.string.copy_message_text)).setListener(listener);
      menu.add(0, 34, 0, this.conversation.getString(R.string.menu_add_to_quickText)).setListener(listener);
      menu.add(0, 35, 0, this.conversation.getString(R.string.menu_add_to_myText)).setListener(listener);
      menu.add(0, 39, 0, this.conversation.getString(R.string.add_and_share_title)).setListener(listener);
    }
    // Details is the only item added with order 5; all other items use order 0.
    menu.add(0, 17, 5, this.conversation.getString(R.string.view_message_details)).setListener(listener);
    menu.add(0, 18, 0, this.conversation.getString(R.string.delete_message)).setListener(listener);
    // Speak uses the same condition as the text items.
    if ((item.isSms()) || ((item.isMms()) && (item.hcType == 0)))
      menu.add(0, 28, 0, this.conversation.getString(R.string.speak_message)).setListener(listener);
  }

  @Override
  public boolean onMenuItemClick(MenuItemData itemData)
  {
    return false;
  }
}
