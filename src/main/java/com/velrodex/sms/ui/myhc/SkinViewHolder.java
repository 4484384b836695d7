/*
 * Caches the views of one SkinListAdapter grid cell; kept as the cell's tag so recycled cells skip
 * view lookups and the state setters reach the button and marks.
 */
package com.velrodex.sms.ui.myhc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SkinViewHolder {
	View itemBg;
	ImageView previewImage;
	ImageView highlightImage;
	ImageView usingImage;
	TextView nameText;
	Button actionButton;
	final SkinListAdapter adapter;
	public SkinViewHolder( SkinListAdapter adapter) {
		this.adapter=adapter;
	}
}
