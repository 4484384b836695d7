/*
 * Holds a list row's title and either an icon resource id or a drawable, plus an optional integer.
 */
package com.velrodex.sms.ui;

import android.graphics.drawable.Drawable;

public class IconListItem {

    private final String title;
    private int iconRes;
    private int extraInt;
    private Drawable drawable;

    public IconListItem(String title, int iconRes, int extraInt) {
        this.iconRes = iconRes;
        this.title = title;
        this.extraInt = extraInt;
    }

    /**
     * Fields a constructor does not set keep their defaults, so extraInt is 0 here and iconRes is
     * 0 in the drawable constructor.
     */
    public IconListItem(String title, int iconRes) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public IconListItem(String title, Drawable drawable) {
        this.drawable = drawable;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getExtraInt() {
        return extraInt;
    }

    public Drawable getDrawable() {
        return drawable;
    }

}
