/*
 * Describes one menu bar entry by key, an optional theme icon resource, an optional title and an
 * optional drawable. MenuViewBuilder picks the entry's shape from whether getIcon and getTitle are
 * null: neither gives a divider, both give a text button, one alone gives the inflated item
 * layout.
 */
package com.velrodex.nextsms.a;

import android.graphics.drawable.Drawable;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class MenuItem2 {
	/**
	 * -1 means no icon resource, and getIcon then returns null.
	 */
	private int iconRes = -1;

	private String subtitle;

	private int key;

	private boolean isCustom = false;// 是否是自定义view

	private String title = null;

	private Drawable icon = null;

	public MenuItem2(int key, int icon, String title) {
		this.setIconRes(icon);
		this.key = key;
		this.title = title;
	}

	public MenuItem2(int key, int icon) {
		this.setIconRes(icon);
		this.key = key;

	}

	public MenuItem2(int key, String title) {
		this.setTitle(title);
		this.key = key;
		this.isCustom = true;
	}

	/**
	 * Leaves the icon resource at -1 and the title null, so this entry becomes a divider painted
	 * with the given drawable.
	 */
	public MenuItem2(int key, Drawable customIcon) {
		this.key = key;
		this.icon = customIcon;
		this.isCustom = true;
	}

	public int getIconRes() {
		return this.iconRes;
	}

	public Drawable getIcon() {
		return this.iconRes == -1 ? null : SenderUtils.getThemeDrawable(this.iconRes);
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public int getKey() {
		return this.key;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Falls back to the themed foot divider line when no drawable was given.
	 */
	public Drawable getBackground() {
		if (this.icon != null) {
			return this.icon;
		} else {
			return SenderUtils.getThemeDrawable(R.string.dr_foot_btn_line);
		}
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

}
