/*
 * Builds one clickable row from the single-item list layout and fills its title, subtitle and
 * image from the UIButton styleable attributes read at construction. Clicks on the inflated inner
 * row go to clickListener, which receives this UIButton rather than the inner row view.
 */
package com.velrodex.uitable.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;

public class UIButton extends LinearLayout {

	private CharSequence title;
	private CharSequence subtitle;
	private int imageResId;
	private LayoutInflater inflater;
	private LinearLayout itemView;
	
	/**
	 * Package-private and not assigned in this class, so clicks are dropped until package code
	 * sets it.
	 */
	ButtonClickListener clickListener;

	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = (LinearLayout) inflater.inflate(R.layout.list_item_single,
				null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.UIButton, 0, 0);
		// Attributes are read by position in the UIButton styleable array: title at 0, subtitle at
		// 1, image resource at 2.
		title = array.getString(0);
		subtitle = array.getString(1);
		imageResId = array.getResourceId(2, -1);
		// Without a title attribute the title view shows a fixed text; without a subtitle the
		// subtitle view is removed from layout.
		if (title != null)
			((TextView) itemView.findViewById(R.id.title)).setText(title
					.toString());
		else
			((TextView) itemView.findViewById(R.id.title)).setText("subtitle");
		if (subtitle != null)
			((TextView) itemView.findViewById(R.id.subtitle))
					.setText(subtitle.toString());
		else
			((TextView) itemView.findViewById(R.id.subtitle))
				.setVisibility(View.GONE);
		// An absent image attribute yields -1, which leaves the layout's own image untouched.
		if (imageResId > -1)
			((ImageView) itemView.findViewById(R.id.image))
					.setImageResource(imageResId);

		itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(UIButton.this);
				}
			}
		});
		addView(itemView, layoutParams);
	}
}
