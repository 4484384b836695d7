/*
 * Fills the whole line box, from left to right and top to bottom, with one fixed colour behind
 * text that carries this span.
 */
package com.velrodex.sms.ui.msgitem;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

class LineBackgroundColorSpan implements LineBackgroundSpan {
	private int backgroundColor;

	public LineBackgroundColorSpan(int color) {
		backgroundColor = color;
	}

	@Override
	public void drawBackground(Canvas canvas, Paint paint, int left, int right,
			int top, int baseline, int bottom, CharSequence text, int start,
			int end, int lnum) {
		// The paint is shared with the text drawing that follows, so its colour and style are
		// saved here and restored after the rectangle is drawn; otherwise the text would be drawn
		// in the background colour as a filled shape.
		int paintColor = paint.getColor();
		Paint.Style paintStyle = paint.getStyle();
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setColor(paintColor);
		paint.setStyle(paintStyle);

	}
}
