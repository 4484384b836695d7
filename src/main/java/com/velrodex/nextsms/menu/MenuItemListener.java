/*
 * Gets the first chance to handle a picked menu item that has no intent. Returning true stops the
 * item from reaching ContextMenuCallback.
 */
package com.velrodex.nextsms.menu;

public interface MenuItemListener {
    
    boolean onMenuItemSelected(MenuItemData itemData);
}
