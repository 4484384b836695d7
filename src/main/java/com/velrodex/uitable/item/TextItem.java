/*
 * Holds the title, subtitle, icon resource and color for one table row. Only the title can be set,
 * so the icon and color stay -1, the subtitle stays null and clickable stays true.
 */
package com.velrodex.uitable.item;

public class TextItem implements Clickable {
	private int iconRes = -1;
	private String title;
	private String subtitle;
	private boolean clickable = true;
	private int color = -1;

	public TextItem(String title) {
		this.title = title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getColor() {
		return color;
	}

	public boolean isClickable() {
		return clickable;
	}
}
