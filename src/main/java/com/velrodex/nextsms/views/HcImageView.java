/*
 * An ImageView that also holds an integer state, set through setState and starting at 0; drawing
 * is left to the ImageView superclass.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HcImageView extends ImageView {
	private int state = 0;

	public HcImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HcImageView(Context context) {
		super(context);
	}

	public HcImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
