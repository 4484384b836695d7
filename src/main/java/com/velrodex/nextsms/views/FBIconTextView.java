/*
 * Horizontal row showing a file item's icon followed by its text, both vertically centered, with
 * setters to change either one afterwards.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.ui.myhc.FileItem;

public class FBIconTextView extends LinearLayout {
	private ImageView icon;
	private TextView textView;

	public FBIconTextView(Context context, FileItem fileItem) {
		super(context);

		setOrientation(LinearLayout.HORIZONTAL);

		icon = new ImageView(context);
		icon.setImageDrawable(fileItem.getIcon());
		// The 5-pixel right padding is the gap between the icon and the text.
		icon.setPadding(0, 2, 5, 0);
		// One params object serves both children: wrap-content size and vertical centering.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		addView(icon, ll);

		textView = new TextView(context);
		textView.setText(fileItem.getText());
		addView(textView, ll);
	}

	public void setText(String text) {
		this.textView.setText(text);
	}

	public void setIcon(Drawable drawable) {
		this.icon.setImageDrawable(drawable);
	}
}
