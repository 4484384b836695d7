/*
 * Describes one entry in a long-press menu: its ids, title, optional intent and icon, an optional
 * listener, and the row info attached when it is picked.
 */
package com.velrodex.nextsms.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class MenuItemData {

    private int groupId = 0;

    private int itemId = 0;

    private int order;

    private CharSequence title;

    private Intent intent;

    /**
     * Left null until MenuLauncher copies in the long-pressed row's info, just before dispatching
     * the click.
     */
    private ListItemContextInfo info;

    private Drawable icon = null;

    private MenuItemListener listener = null;

    public MenuItemData(int group, int itemId, int order, CharSequence title) {
        this.groupId = group;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
    }

    public ListItemContextInfo getInfo() {
        return info;
    }

    public void setInfo(ListItemContextInfo info) {
        this.info = info;
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Returns false when no listener is set or the listener declines, and MenuLauncher then passes
     * the item to ContextMenuCallback.onMenuItemClick.
     */
    public boolean invokeListener() {
        return (listener != null) ? listener.onMenuItemSelected(this) : false;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getItemId() {
        return itemId;
    }

    public Drawable getIcon() {
        return icon;
    }
}
