/*
 * A progress bar that draws its percentage, followed by a configurable suffix, centred over the
 * bar. setProgress rebuilds the text, and onDraw measures and paints it with a Paint made once in
 * the constructor from the styled attributes or the defaults.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.velrodex.nextsms.R;

public class ProgressBarText extends ProgressBar {

	// Text Parameters
	private final int defaultTextColor = Color.WHITE;
	/**
	 * Used as pixels, because both the Paint text size and the getDimension fallback take raw
	 * pixels.
	 */
	private final int defaultTextSize = 18;

	private float textSize;
	private int textColor;
	String text;
	Paint paint;
	private String suffix = "";

	public ProgressBarText(Context context) {
		super(context);
		textColor = defaultTextColor;
		textSize = defaultTextSize;
		initPaint();
	}

	public ProgressBarText(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.out.println("3");
		loadAttributes(context, attrs);
		initPaint();
	}

	public ProgressBarText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
		initPaint();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Put the text in the center
		int x = (getWidth() / 2) - bounds.centerX();
		// Subtracting the bounds' centre from the view's centre centres the glyphs. Example: width
		// 200 and bounds centreX 20 give x = 80.
		int y = (getHeight() / 2) - bounds.centerY();
		canvas.drawText(text, x, y, paint);
		
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

	}

	private void setText(int progress) {
		// Integer division truncates: progress 45 of max 200 gives 22, not 22.5. getMax must be
		// non-zero.
		int i = (progress * 100) / this.getMax();
		text = String.valueOf(i) + suffix;

	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		// Get Values from attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressBarText);
		// Indices 0, 1 and 2 follow the order of the ProgressBarText styleable: colour, size and
		// suffix.
		textColor = a.getColor(0, defaultTextColor);
		textSize = a.getDimension(1, defaultTextSize);
		String s = a.getString(2);
		suffix = s != null ? s : "";
		a.recycle();
	}

	public void setTextColor(int textColor){
		// Changes only the Paint, so the new colour lasts until initPaint runs again.
		this.paint.setColor(textColor);
	}

	public void setNotifyText(String suffix) {
		// Takes effect at the next setProgress, because the text is rebuilt only there.
		this.suffix = suffix;
	}

}
