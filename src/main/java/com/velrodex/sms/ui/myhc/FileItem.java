/*
 * A file-browser entry holding a name and an icon. Entries sort by name using String.compareTo, so
 * the order is case-sensitive; an entry with a null name throws IllegalArgumentException when
 * compared.
 */
package com.velrodex.sms.ui.myhc;

import android.graphics.drawable.Drawable;

public class FileItem implements Comparable {
    final HcFileBrowser browser;
    private String name;
    private Drawable icon;
    private boolean visible;

    @Override
    public int compareTo(Object fileItem) {
        return compareByName((FileItem) fileItem);
    }

    public FileItem(HcFileBrowser hcFileBrowser, String n, Drawable i) {
        super();
        browser = hcFileBrowser;
        name = "";
        visible = true;
        icon = i;
        name = n;
    }

    public String getText() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int compareByName(FileItem fileItem) {
        if (this.name != null) {
            return name.compareTo(fileItem.getText());
        } else {
            throw new IllegalArgumentException();
        }
    }
}
