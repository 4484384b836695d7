/*
 * Lays out an icon above a label, vertically stacked and centred horizontally, built in code
 * without a layout resource. The label colour and icon drawable are looked up by name through
 * SenderUtils. setIconItem takes the drawable name from a StringPair's first value and the label
 * from its second. The view passes its drawable state to the icon, so a stateful icon follows it.
 */
package com.velrodex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sender.SenderUtils;

public class IconView extends LinearLayout {

	private ImageView iconView;
	private TextView labelView;

	public IconView(Context context) {
		this(context, null);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);

		int w = LayoutParams.WRAP_CONTENT;
		LayoutParams lp = new LayoutParams(w, w);

		iconView = new ImageView(context);
		// 6 pixels above the icon and 3 below, in raw pixels rather than density-scaled units.
		iconView.setPadding(0, 6, 0, 3);

		labelView = new TextView(context);
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextColor(SenderUtils
				.getColorByName("supertab_title_text_color"));

		addView(iconView, lp);
		addView(labelView, lp);
	}

	public void setText(String text) {
		if (labelView != null) {
			labelView.setText(text);
		}
	}

	public void setImageSrc(String ImageName) {
		if (iconView != null) {
			iconView.setImageDrawable(SenderUtils.loadDrawableByName(ImageName));
		}
	}

	/**
	 * A null pair changes nothing.
	 */
	public void setIconItem(StringPair pair) {
		if (pair != null) {
			setText(pair.getSecond());

			setImageSrc(pair.getFirst());
		}
	}

	public void setTextApprance(int rid) {
		if (labelView != null) {
			labelView.setTextAppearance(getContext(), rid);

		}
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		// Checked because the field stays unset until this class's constructor has built the
		// children.
		if (iconView != null) {
			Drawable icon = iconView.getDrawable();
			if (icon != null && icon.isStateful()) {
				icon.setState(getDrawableState());
			}
		}
	}

}
