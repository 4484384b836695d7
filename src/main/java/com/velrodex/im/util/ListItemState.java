package com.velrodex.im.util;

import android.graphics.drawable.Drawable;

/**
 * Mutable per-row display state for a list item, with no logic beyond its fields.
 */
public class ListItemState {
	private boolean selected;
	private Drawable drawable;
	private int state, type;
	private int unreadCount ;
	
	/**
	 * Constructor
	 */
	public ListItemState()
	{
	}

	/**
	 * @return the drawable
	 */
	public Drawable getDrawable() {
		return drawable;
	}
	/**
	 * @param drawable the drawable to set
	 */
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	
	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected the selected to set
	 */
	public void setSelected(Boolean selected) {
		// The argument is unboxed, so passing null throws NullPointerException.
		this.selected = selected;
	}
}
