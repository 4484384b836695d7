/*
 * Plain holder for a menu entry's label, icon, id and bound row view.
 */
package com.velrodex.sms.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

public class MenuItem2 {
	public String label;
	public Drawable icon;
	public int id;
	public View view;

	public int getItemId() {
		return id;
	}
}
