package com.velrodex.sms.ui;

import android.widget.AdapterView;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;

/**
 * Builds a message row's long-press menu; item clicks go to ComposeMenuHandler, and
 * onMenuItemClick always returns false.
 */
class ComposeMessageActivity$MessageMenuCallback implements ContextMenuCallback {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$MessageMenuCallback(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public boolean onMenuItemClick(MenuItemData paramMenuItemData) {
    return false;
  }

  @Override
  public void buildMenu(MenuModel paramMenuModel, AdapterView<?> paramAdapterView, ListItemContextInfo paramListItemContextInfo) {
    // contextMenuOpen and the cursor are set first, so both remain set even when the item fails to
    // load below.
    this.activity.menuShowing = true;
    // The list shows the cursor in reverse: the pressed row is the mirror of the position the
    // list moved the cursor to.
    this.activity.messageCursor = this.activity.messageAdapter.getItemCursor();
    String str;
    // The type "hc", "mms" or "sms", together with the id in column 1, keys the cached message
    // lookup.
    if (((MergedMessageCursor) this.activity.messageCursor).isCurrentIm()) {
      str = "hc";
    } else if (((MergedMessageCursor) this.activity.messageCursor).isCurrentMms()) {
      str = "mms";
    } else {
      str = "sms";
    }
    long l = this.activity.messageCursor.getLong(1);
    // addUriMenuItem runs before the lookup, so its items are added even when loading fails and no
    // header is set.
    this.activity.addUriMenuItem(paramMenuModel, paramAdapterView, paramListItemContextInfo);
    MessageItem localMessageItem = this.activity.messageAdapter.getItem(str, l, this.activity.messageCursor);
    if (localMessageItem == null) {
      AppLogger.logError("", "Cannot load message item for type = " + str + ", msg" + "Id = " + l);
      return;
    }
    paramMenuModel.setHeaderTitle(this.activity.getString(R.string.message_options));
    ComposeMenuHandler localComposeMenuHandler = new ComposeMenuHandler(this.activity);
    // IM rows get a fixed item set and return early; lock, edit, slideshow, resend, delivery
    // report and speak are never offered for them.
    if (((MergedMessageCursor) this.activity.messageCursor).isCurrentIm()) {
      paramMenuModel.add(0, 21, 0, this.activity.getString(R.string.menu_forward)).setListener(localComposeMenuHandler);
      if (localMessageItem.boxFolder == 1)
        paramMenuModel.add(0, 42, 0, this.activity.getString(R.string.mark_as_unread)).setListener(localComposeMenuHandler);
      paramMenuModel.add(0, 24, 0, this.activity.getString(R.string.copy_message_text)).setListener(localComposeMenuHandler);
      paramMenuModel.add(0, 18, 0, this.activity.getString(R.string.delete_message)).setListener(localComposeMenuHandler);
      this.activity.addLinkMenuItems(paramMenuModel, localComposeMenuHandler, localMessageItem);
      paramMenuModel.add(0, 34, 0, this.activity.getString(R.string.menu_add_to_quickText)).setListener(localComposeMenuHandler);
      paramMenuModel.add(0, 35, 0, this.activity.getString(R.string.menu_add_to_myText)).setListener(localComposeMenuHandler);
      paramMenuModel.add(0, 39, 0, this.activity.getString(R.string.add_and_share_title)).setListener(
          localComposeMenuHandler);
      paramMenuModel.add(0, 37, 0, this.activity.getString(R.string.save_to_box_title)).setListener(
          localComposeMenuHandler);
      paramMenuModel.add(0, 17, 0, this.activity.getString(R.string.view_message_details)).setListener(
          localComposeMenuHandler);
      return;
    }
    // Negative pendingSeq shows neither lock item; 0 offers lock, and 1 or more offers unlock.
    if (localMessageItem.pendingSeq >= 0) {
      if (localMessageItem.pendingSeq >= 1) {
        paramMenuModel.add(0, 32, 0, this.activity.getString(R.string.menu_unlock_message)).setListener(
            localComposeMenuHandler);
      } else {
        paramMenuModel.add(0, 31, 0, this.activity.getString(R.string.menu_lock_message)).setListener(
            localComposeMenuHandler);
      }
    }
    paramMenuModel.add(0, 18, 0, this.activity.getString(R.string.delete_message)).setListener(
        localComposeMenuHandler);
    if ((localMessageItem.boxFolder == 1) || (localMessageItem.boxFolder == 1)) {
      paramMenuModel.add(0, 42, 0, this.activity.getString(R.string.mark_as_unread)).setListener(
          localComposeMenuHandler);
    }
    // MMS is editable in box 3 or 4, while SMS is editable in box 4 or 5.
    if (localMessageItem.isMms()) {
      switch (localMessageItem.boxFolder) {
        case 3:
        case 4:
          paramMenuModel.add(0, 14, 0, this.activity.getString(R.string.menu_edit)).setListener(localComposeMenuHandler);
          break;
        default:
          break;
      }
      // hcType 0 adds nothing here but gets the text items further down; 1 offers picture and
      // gallery items; any other value offers both slideshow views. Copy to SD card needs copyable
      // attachments.
      switch (localMessageItem.hcType) {
        case 0:
          break;
        case 1:
          paramMenuModel.add(0, 15, 0, this.activity.getString(R.string.view_picture)).setListener(localComposeMenuHandler);
          paramMenuModel.add(0, 40, 0, this.activity.getString(R.string.add_to_my_gallery_title))
              .setListener(localComposeMenuHandler);
          if (this.activity.hasCopyableAttachments(localMessageItem.messageId)) {
            paramMenuModel.add(0, 25, 0, this.activity.getString(R.string.copy_to_sdcard)).setListener(localComposeMenuHandler);
          }
          break;
        default:
          paramMenuModel.add(0, 16, 0, this.activity.getString(R.string.view_slideshow)).setListener(localComposeMenuHandler);
          paramMenuModel.add(0, 30, 0, this.activity.getString(R.string.view_flat_slideshow)).setListener(
              localComposeMenuHandler);
          if (this.activity.hasCopyableAttachments(localMessageItem.messageId)) {
            paramMenuModel.add(0, 25, 0, this.activity.getString(R.string.copy_to_sdcard)).setListener(localComposeMenuHandler);
          }
          break;
      }
    } else if ((localMessageItem.boxFolder == 4) || (localMessageItem.boxFolder == 5) || (localMessageItem.boxFolder == 5)) {
      paramMenuModel.add(0, 14, 0, this.activity.getString(R.string.menu_edit)).setListener(localComposeMenuHandler);
    }
    // addLinkMenuItems runs for every non-IM message, after the edit item and before forward.
    this.activity.addLinkMenuItems(paramMenuModel, localComposeMenuHandler, localMessageItem);
    // Forward and schedule appear only for messages that are not expiring.
    if (localMessageItem.isNotExpiring()) {
      paramMenuModel.add(0, 21, 0, this.activity.getString(R.string.menu_forward)).setListener(
          localComposeMenuHandler);
      paramMenuModel.add(0, 38, 0, this.activity.getString(R.string.menu_add_to_schedule_task))
          .setListener(localComposeMenuHandler);
    }
    // Resend is offered only for SMS in box 2.
    if ((localMessageItem.boxFolder == 2) && (localMessageItem.isSms()))
      paramMenuModel.add(0, 33, 0, this.activity.getString(R.string.resend)).setListener(localComposeMenuHandler);
    if (localMessageItem.isSms()) {
      paramMenuModel.add(0, 24, 0, this.activity.getString(R.string.copy_message_text)).setListener(
          localComposeMenuHandler);
      paramMenuModel.add(0, 34, 0, this.activity.getString(R.string.menu_add_to_quickText))
          .setListener(localComposeMenuHandler);
      paramMenuModel.add(0, 35, 0, this.activity.getString(R.string.menu_add_to_myText)).setListener(
          localComposeMenuHandler);
      paramMenuModel.add(0, 39, 0, this.activity.getString(R.string.add_and_share_title))
          .setListener(localComposeMenuHandler);
      paramMenuModel.add(0, 37, 0, this.activity.getString(R.string.save_to_box_title)).setListener(
          localComposeMenuHandler);
    }
    // Text items are shared by SMS and by MMS with hcType 0, keeping ids 24, 34, 35, 39 and 37 in
    // the same order.
    if ((localMessageItem.isMms()) && (localMessageItem.hcType == 0)) {
      paramMenuModel.add(0, 24, 0, this.activity.getString(R.string.copy_message_text)).setListener(
          localComposeMenuHandler);
      paramMenuModel.add(0, 34, 0, this.activity.getString(R.string.menu_add_to_quickText))
          .setListener(localComposeMenuHandler);
      paramMenuModel.add(0, 35, 0, this.activity.getString(R.string.menu_add_to_myText)).setListener(
          localComposeMenuHandler);
      paramMenuModel.add(0, 39, 0, this.activity.getString(R.string.add_and_share_title))
          .setListener(localComposeMenuHandler);
      paramMenuModel.add(0, 37, 0, this.activity.getString(R.string.save_to_box_title)).setListener(
          localComposeMenuHandler);
    }
    // Details alone is given order 5; every other item uses 0.
    paramMenuModel.add(0, 17, 5, this.activity.getString(R.string.view_message_details)).setListener(
        localComposeMenuHandler);
    // Delivery report appears when either selection flag is set.
    if ((localMessageItem.isSelected) || (localMessageItem.selected))
      paramMenuModel.add(0, 20, 0, this.activity.getString(R.string.view_delivery_report)).setListener(
          localComposeMenuHandler);
    // Speak is offered to exactly the rows that get the text items.
    if ((localMessageItem.isSms()) || ((localMessageItem.isMms()) && (localMessageItem.hcType == 0))) {
      paramMenuModel.add(0, 28, 0, this.activity.getString(R.string.speak_message)).setListener(
          localComposeMenuHandler);
    }
  }
}
