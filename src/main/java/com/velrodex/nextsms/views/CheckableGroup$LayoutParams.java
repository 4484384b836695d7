package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Special layout params used for CheckableGroup. 特殊布局参数用于CheckableGroup。*/
public class CheckableGroup$LayoutParams extends LinearLayout.LayoutParams {

	/**
	 * Construct instance from contextual information about the object.
	 * 
	 * @param ctx
	 *            the Context we load from
	 * @param attrs
	 *            the AttributeSet we load from
	 */
	public CheckableGroup$LayoutParams(final Context ctx, final AttributeSet attrs) {
		super(ctx, attrs);
	}

	/**
	 * Construct from width and height and leaving all other parameters default.
	 * 
	 * @param width
	 *            the width in pixels
	 * @param height
	 *            the height in pixels
	 */
	public CheckableGroup$LayoutParams(final int width, final int height) {
		super(width, height);
	}

	/**
	 * Customizing how base attributes are set: a missing width or height falls back to wrap_content.
	 * 定制如何设置基本属性。
	 * 
	 * @param a
	 *            the set of attributes passed in.
	 * @param widthAttr
	 *            the int resource id of width attribute
	 * @param heightAttr
	 *            the int resource id of height attribute
	 */
	@Override
	protected void setBaseAttributes(final TypedArray a, final int widthAttr, final int heightAttr) {
		// getLayoutDimension with an attribute name throws when the value is absent, so hasValue
		// is checked first. Without this, a child that leaves out layout_width or layout_height
		// would fail to inflate instead of falling back to wrap_content.
		if (a.hasValue(widthAttr)) {
			this.width = a.getLayoutDimension(widthAttr, "layout_width");
		} else {
			this.width = WRAP_CONTENT;
		}

		if (a.hasValue(heightAttr)) {
			this.height = a.getLayoutDimension(heightAttr, "layout_height");
		} else {
			this.height = WRAP_CONTENT;
		}
	}
}
