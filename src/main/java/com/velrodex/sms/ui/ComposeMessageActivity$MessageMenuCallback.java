/*
 * Builds the long-press menu for one message in the conversation list. It marks the menu as
 * showing, takes the adapter's current cursor, classifies the row as hc, mms or sms and loads the
 * message item. Every item gets a numeric id and the same ComposeMenuHandler, which acts on the
 * chosen id, while onMenuItemClick here returns false and handles nothing. The hc path builds its
 * own short list and returns early. Sms and mms rows go through checks on box folder, hcType,
 * pendingSeq and the selection flags.
 */
package com.velrodex.sms.ui;

import android.widget.AdapterView;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;

class ComposeMessageActivity$MessageMenuCallback implements ContextMenuCallback {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$MessageMenuCallback(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItemData itemData) {
    return false;
  }

  @Override
  public void buildMenu(MenuModel menu, AdapterView<?> parent, ListItemContextInfo info) {
    // Set before any lookup, so it is true even when the item fails to load and the method returns
    // early.
    this.activity.menuShowing = true;
    // The list shows the cursor in reverse: the pressed row is the mirror of the position the
    // list moved the cursor to.
    this.activity.messageCursor = this.activity.messageAdapter.getItemCursor();
    // IM is tested before MMS, so a row for which both checks hold is treated as hc; sms is the
    // fallback.
    String type;
    if (((MergedMessageCursor) this.activity.messageCursor).isCurrentIm()) {
      type = "hc";
    } else if (((MergedMessageCursor) this.activity.messageCursor).isCurrentMms()) {
      type = "mms";
    } else {
      type = "sms";
    }
    // Column 1 of the cursor is read as the message id and is passed with the type to getItem and
    // into the error log.
    long msgId = this.activity.messageCursor.getLong(1);
    // addUriMenuItem runs before the lookup, so its items are added even when loading fails and no
    // header is set.
    this.activity.addUriMenuItem(menu, parent, info);
    MessageItem msgItem = this.activity.messageAdapter.getItem(type, msgId, this.activity.messageCursor);
    // On a null item the method logs the type and id and stops, so the menu holds only what
    // addUriMenuItem added.
    if (msgItem == null) {
      AppLogger.logError("", "Cannot load message item for type = " + type + ", msg" + "Id = " + msgId);
      return;
    }
    menu.setHeaderTitle(this.activity.getString(R.string.message_options));
    // One handler serves every item added below and tells them apart by the id given as the second
    // argument of add.
    ComposeMenuHandler handler = new ComposeMenuHandler(this.activity);
    // IM rows get a fixed list: forward, then mark unread when boxFolder is 1, then copy, delete,
    // the link items, quick text, my text, share, save to box and details.
    if (((MergedMessageCursor) this.activity.messageCursor).isCurrentIm()) {
      menu.add(0, 21, 0, this.activity.getString(R.string.menu_forward)).setListener(handler);
      if (msgItem.boxFolder == 1)
        menu.add(0, 42, 0, this.activity.getString(R.string.mark_as_unread)).setListener(handler);
      menu.add(0, 24, 0, this.activity.getString(R.string.copy_message_text)).setListener(handler);
      menu.add(0, 18, 0, this.activity.getString(R.string.delete_message)).setListener(handler);
      this.activity.addLinkMenuItems(menu, handler, msgItem);
      menu.add(0, 34, 0, this.activity.getString(R.string.menu_add_to_quickText)).setListener(handler);
      menu.add(0, 35, 0, this.activity.getString(R.string.menu_add_to_myText)).setListener(handler);
      menu.add(0, 39, 0, this.activity.getString(R.string.add_and_share_title)).setListener(
          handler);
      menu.add(0, 37, 0, this.activity.getString(R.string.save_to_box_title)).setListener(
          handler);
      menu.add(0, 17, 0, this.activity.getString(R.string.view_message_details)).setListener(
          handler);
      return;
    }
    // A negative pendingSeq adds neither lock item, 0 adds lock, and 1 or more adds unlock; for
    // example, pendingSeq 2 gives the unlock item.
    if (msgItem.pendingSeq >= 0) {
      if (msgItem.pendingSeq >= 1) {
        menu.add(0, 32, 0, this.activity.getString(R.string.menu_unlock_message)).setListener(
            handler);
      } else {
        menu.add(0, 31, 0, this.activity.getString(R.string.menu_lock_message)).setListener(
            handler);
      }
    }
    // Delete is added for every non-IM row that loaded.
    menu.add(0, 18, 0, this.activity.getString(R.string.delete_message)).setListener(
        handler);
    // Both operands compare boxFolder with 1, so mark unread appears only for folder 1.
    if ((msgItem.boxFolder == 1) || (msgItem.boxFolder == 1)) {
      menu.add(0, 42, 0, this.activity.getString(R.string.mark_as_unread)).setListener(
          handler);
    }
    if (msgItem.isMms()) {
      // Among MMS rows, only folders 3 and 4 get the edit item; other folders get none here.
      switch (msgItem.boxFolder) {
        case 3:
        case 4:
          menu.add(0, 14, 0, this.activity.getString(R.string.menu_edit)).setListener(handler);
          break;
        default:
          break;
      }
      // hcType 0 adds nothing here, 1 adds picture and gallery items, and any other value adds the
      // two slideshow items; both latter cases add copy to sdcard only when hasCopyableAttachments
      // accepts the message id.
      switch (msgItem.hcType) {
        case 0:
          break;
        case 1:
          menu.add(0, 15, 0, this.activity.getString(R.string.view_picture)).setListener(handler);
          menu.add(0, 40, 0, this.activity.getString(R.string.add_to_my_gallery_title))
              .setListener(handler);
          if (this.activity.hasCopyableAttachments(msgItem.messageId)) {
            menu.add(0, 25, 0, this.activity.getString(R.string.copy_to_sdcard)).setListener(handler);
          }
          break;
        default:
          menu.add(0, 16, 0, this.activity.getString(R.string.view_slideshow)).setListener(handler);
          menu.add(0, 30, 0, this.activity.getString(R.string.view_flat_slideshow)).setListener(
              handler);
          if (this.activity.hasCopyableAttachments(msgItem.messageId)) {
            menu.add(0, 25, 0, this.activity.getString(R.string.copy_to_sdcard)).setListener(handler);
          }
          break;
      }
    } else if ((msgItem.boxFolder == 4) || (msgItem.boxFolder == 5) || (msgItem.boxFolder == 5)) {
      // Non-MMS rows in folder 4 or 5 get the edit item.
      menu.add(0, 14, 0, this.activity.getString(R.string.menu_edit)).setListener(handler);
    }
    // addLinkMenuItems runs for every non-IM message, after the edit item and before forward.
    this.activity.addLinkMenuItems(menu, handler, msgItem);
    // Forward and add to schedule appear only when isNotExpiring is true.
    if (msgItem.isNotExpiring()) {
      menu.add(0, 21, 0, this.activity.getString(R.string.menu_forward)).setListener(
          handler);
      menu.add(0, 38, 0, this.activity.getString(R.string.menu_add_to_schedule_task))
          .setListener(handler);
    }
    // Resend is offered only for SMS rows in folder 2.
    if ((msgItem.boxFolder == 2) && (msgItem.isSms()))
      menu.add(0, 33, 0, this.activity.getString(R.string.resend)).setListener(handler);
    // SMS rows get the five text tools: copy, quick text, my text, share and save to box.
    if (msgItem.isSms()) {
      menu.add(0, 24, 0, this.activity.getString(R.string.copy_message_text)).setListener(
          handler);
      menu.add(0, 34, 0, this.activity.getString(R.string.menu_add_to_quickText))
          .setListener(handler);
      menu.add(0, 35, 0, this.activity.getString(R.string.menu_add_to_myText)).setListener(
          handler);
      menu.add(0, 39, 0, this.activity.getString(R.string.add_and_share_title))
          .setListener(handler);
      menu.add(0, 37, 0, this.activity.getString(R.string.save_to_box_title)).setListener(
          handler);
    }
    // MMS rows with hcType 0 get the same five text tools as SMS rows.
    if ((msgItem.isMms()) && (msgItem.hcType == 0)) {
      menu.add(0, 24, 0, this.activity.getString(R.string.copy_message_text)).setListener(
          handler);
      menu.add(0, 34, 0, this.activity.getString(R.string.menu_add_to_quickText))
          .setListener(handler);
      menu.add(0, 35, 0, this.activity.getString(R.string.menu_add_to_myText)).setListener(
          handler);
      menu.add(0, 39, 0, this.activity.getString(R.string.add_and_share_title))
          .setListener(handler);
      menu.add(0, 37, 0, this.activity.getString(R.string.save_to_box_title)).setListener(
          handler);
    }
    // Details is added for every loaded non-IM row and is the only item here with order 5 instead
    // of 0.
    menu.add(0, 17, 5, this.activity.getString(R.string.view_message_details)).setListener(
        handler);
    // The delivery report item needs either isSelected or selected to be true.
    if ((msgItem.isSelected) || (msgItem.selected))
      menu.add(0, 20, 0, this.activity.getString(R.string.view_delivery_report)).setListener(
          handler);
    // Speak is offered for the same rows that got the text tools: SMS, or MMS with hcType 0.
    if ((msgItem.isSms()) || ((msgItem.isMms()) && (msgItem.hcType == 0))) {
      menu.add(0, 28, 0, this.activity.getString(R.string.speak_message)).setListener(
          handler);
    }
  }
}
