/*
 * Holds one entry of the expandable quick menu: an icon, a title, an int type reported back on
 * clicks, and an optional list of nested entries.
 */
package com.velrodex.nextsms.menu;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ExpandableMenuItem {

    private Drawable icon;

    private CharSequence title;

    /**
     * Stays 0 when the two-argument or no-argument constructor is used, and is passed unchanged to
     * ExpandableMenuListener when this entry is clicked.
     */
    private int type;

    /**
     * When this is null or empty, ExpandableMenuWindow treats the entry as a leaf: clicking it
     * dismisses the menu instead of expanding it.
     */
    private List<ExpandableMenuItem> children;

    public ExpandableMenuItem(Drawable icon, CharSequence title){
        this.icon = icon;
        this.title = title;
    }
    
    public ExpandableMenuItem(Drawable icon, CharSequence title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public ExpandableMenuItem(){
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<ExpandableMenuItem> getChildren() {
        return children;
    }
}
