/*
 * Lets the owner of a list fill the long-press menu, and handle any picked item that has neither
 * an intent nor a listener that consumes it.
 */
package com.velrodex.nextsms.menu;

import android.widget.AdapterView;

public interface ContextMenuCallback {

    void buildMenu(MenuModel menu, AdapterView<?> parent, ListItemContextInfo info);
    
    boolean onMenuItemClick(MenuItemData itemData);


}
