/*
 * Caches one contact row's widgets plus reusable character buffers, so bindView copies name, label
 * and number from the cursor without allocating strings.
 */
package com.velrodex.sms.ui;

import android.database.CharArrayBuffer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
	public TextView nameView;
	public TextView labelView;
	public TextView numberView;
	public ImageView presenceView;
	public CheckBox checkBox;
	public TextView titleView;

	public ImageView photoView;
	public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
	public CharArrayBuffer labelBuffer = new CharArrayBuffer(128);
	public CharArrayBuffer numberBuffer = new CharArrayBuffer(128);
	public boolean selected = false;
}
