/*
 * Carries the id, position and view of the long-pressed list row, from MenuLauncher into the menu
 * callback and onto each picked item. Only the position can be read back out.
 */
package com.velrodex.nextsms.menu;

import android.view.ContextMenu;
import android.view.View;

public class ListItemContextInfo implements ContextMenu.ContextMenuInfo {

    private View targetView;

    private long id;

    private int position;

    public ListItemContextInfo(long id, int position, View targetView) {
        this.id = id;
        this.position = position;
        this.targetView = targetView;
    }

    public int getPosition() {
        return position;
    }
}
