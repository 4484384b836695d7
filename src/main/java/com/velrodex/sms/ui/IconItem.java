/*
 * Immutable pair of a title and an icon resource id.
 */
package com.velrodex.sms.ui;

public class IconItem {
  private final int iconResId;

  private final String title;

  public IconItem(String title, int iconResId) {
    super();
    this.iconResId = iconResId;
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public int getIconResId() {
    return iconResId;
  }
}
