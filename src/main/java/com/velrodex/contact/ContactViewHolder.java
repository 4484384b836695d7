/*
 * Caches the views of one contact row, with reusable text buffers for the name, number and label,
 * and a selected flag.
 */
package com.velrodex.contact;

import android.database.CharArrayBuffer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
	public ImageView badgeView;
	public TextView labelView;
	public TextView nameView;
	public TextView numberView;
	public ImageView photoView;
	public CheckBox checkBox;
	/**
	 * 128 is only the starting capacity, since a Cursor copy into a CharArrayBuffer grows it for
	 * longer text.
	 */
	public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
	public CharArrayBuffer numberBuffer = new CharArrayBuffer(128);
	public CharArrayBuffer labelBuffer = new CharArrayBuffer(128);
    public boolean selected = false;
}
