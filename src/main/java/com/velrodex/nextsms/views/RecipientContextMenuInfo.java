/*
 * Wraps a ContactItem so it can be passed as a context menu's ContextMenuInfo.
 */
package com.velrodex.nextsms.views;

import android.view.ContextMenu;

import com.velrodex.sms.ui.ContactItem;

public class RecipientContextMenuInfo implements ContextMenu.ContextMenuInfo {

    public final ContactItem item;

    RecipientContextMenuInfo(ContactItem item) {
        this.item = item;
    }

}
