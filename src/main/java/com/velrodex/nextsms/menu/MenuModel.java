/*
 * Collects the items and header shown in one long-press dialog. MenuLauncher creates it, and the
 * callback fills it in buildMenu.
 */
package com.velrodex.nextsms.menu;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class MenuModel {

    private Drawable headerIcon;
    private CharSequence headerTitle;
    /**
     * Display order follows the order of the add calls. The order argument is only stored on the
     * item and does not sort the list.
     */
    private List<MenuItemData> items = new ArrayList<MenuItemData>(5);

    public MenuItemData add(int group, int itemId, int order,
            CharSequence title) {

        MenuItemData item = new MenuItemData(group, itemId, order, title);
        items.add(item);
        return item;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getCount() minus 1.
     */
    public MenuItemData getItem(int index) {
        return items.get(index);
    }

    public int getCount() {
        return items.size();
    }

    public void setHeaderTitle(CharSequence title) {
        headerTitle = title;
    }

    public CharSequence getHeaderTitle() {
        return headerTitle;
    }

    public Drawable getHeaderIcon() {
        return headerIcon;
    }

}
