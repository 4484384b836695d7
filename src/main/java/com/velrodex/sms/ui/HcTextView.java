/*
 * Draws its text one character at a time with its own paints instead of the TextView layout,
 * starting a new line at each newline character or when the next glyph would pass the width left
 * in the parent after padding and margins. Size, color, padding and margins come from the
 * constructor arguments or from XML attributes, and the setters keep textSize and both paints in
 * step. After each draw the view sets its own height from the number of lines it used.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;

public class HcTextView extends TextView {

	private float paddingLeft;
	private float paddingRight;
	private float paddingTop;
	private float marginLeft;
	private float marginRight;
	private float marginTop;
	private JSONArray colorIndex;
	private String text;
	private float textSize;
	private int textColor;
	private float availableWidth;
	private final String attrNamespace = "rong.android.TextView";
	private Paint measurePaint = new Paint();
	private Paint textPaint = new Paint();
	private float charSpacing = 0;
	private float lineSpacingMultiplier = 1.3f;

	public HcTextView(Context context, float textSize, int textColor,
			float paddingLeft, float paddingRight, float marginLeft,
			float marginRight) {
		super(context);
		this.textSize = textSize;
		this.textColor = textColor;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		measurePaint.setTextSize(textSize);
		measurePaint.setColor(textColor);
		measurePaint.setAntiAlias(true);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		// Drawing uses textPaint, which takes textColor as measurePaint does.
		textPaint.setColor(textColor);
	}

	public HcTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		// Attribute values are read as integers, with a default of 25; paddingTop and marginTop
		// are not read here and stay 0 until setPadding or setMargin is called.
		textSize = attrs.getAttributeIntValue(attrNamespace, "textSize",25);

		textColor = attrs.getAttributeIntValue(attrNamespace, "textColor",Color.BLACK);
		paddingLeft = attrs.getAttributeIntValue(attrNamespace, "paddingLeft",0);
		paddingRight = attrs.getAttributeIntValue(attrNamespace, "paddingRight",0);
		marginLeft = attrs.getAttributeIntValue(attrNamespace, "marginLeft",0);
		marginRight = attrs.getAttributeIntValue(attrNamespace, "marginRight",0);

		measurePaint.setTextSize(textSize);
		measurePaint.setColor(textColor);
		measurePaint.setAntiAlias(true);

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);

	}

	public void setColorIndex(JSONArray colorIndex) {
		this.colorIndex = colorIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For example, a parent 300 wide with padding 10 + 10 and margins 5 + 5 leaves 270 for
		// glyphs.
		availableWidth = ((View) getParent()).getMeasuredWidth() - paddingLeft
				- paddingRight - marginLeft - marginRight;
		text = getText().toString();
		if (text != null) {
			char[] textCharArray = text.toCharArray();
			int multiLine = 0;
			float currentWidth = 0;
			for (int i = 0; i < textCharArray.length; i++) {
				// The width is measured before the newline test, but a newline neither draws nor
				// advances currentWidth.
				float drawWidth = measurePaint.measureText(textCharArray, i, 1);
				if (textCharArray[i] == '\n') {
					multiLine++;
					currentWidth = 0;
					continue;
				}
				// Wrapping happens before drawing: with 100 available, 90 used and a glyph 12
				// wide, 10 < 12, so the glyph starts the next line at x = paddingLeft +
				// marginLeft.
				if (availableWidth - currentWidth < drawWidth) {
					multiLine++;
					currentWidth = 0;
				}
				// The baseline of line n (counting from 0) is paddingTop + (n+1) * textSize *
				// lineSpacingMultiplier + marginTop, so at size 25 and 1.3 with zero offsets the
				// lines sit at 32.5, 65 and so on.
				canvas.drawText(textCharArray, i, 1, paddingLeft + marginLeft
						+ currentWidth, paddingTop
						+ (multiLine + 1) * textSize * lineSpacingMultiplier+ marginTop,
						textPaint);
				// extra spacing only after non-ASCII characters other than CJK punctuation
				if ((textCharArray[i] > 127)
						&& textCharArray[i] != 12289
						&& textCharArray[i] != 65292
						&& textCharArray[i] != 12290
						&& textCharArray[i] != 65306
        				&& textCharArray[i] != 65281)
					currentWidth += drawWidth + charSpacing;
				else
					currentWidth += drawWidth;
			}

			// The height allows one line more than were drawn: two lines (multiLine 1) at size 25
			// and 1.3 give (int)(25 * 3 * 1.3) = 97.
			setHeight((int) (((int) textSize * (multiLine + 2) * lineSpacingMultiplier)));
		}

	}

	public void setSpacing(float charSpacing) {
		this.charSpacing = charSpacing;
	}

	/**
	 * Takes a multiplier on textSize, not extra pixels.
	 */
	public void setMYLineSpacing(float spaceExtra) {
		this.lineSpacingMultiplier = spaceExtra;
	}

	/**
	 * Takes pixels directly, with no unit conversion.
	 */
	public void setMYTextSize(float textSize) {
		this.textSize = textSize;
		measurePaint.setTextSize(textSize);
		textPaint.setTextSize(textSize);
	}

	/**
	 * Converts size in the given unit to pixels using the display metrics, falling back to the
	 * system Resources when there is no Context; super is not called, so only this view's paints
	 * and textSize change.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		Context c = getContext();
        android.content.res.Resources r;

        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        textSize =  TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        measurePaint.setTextSize(textSize);
        textPaint.setTextSize(textSize);
	}

	/**
	 * Only textPaint is recolored, because measurePaint serves only to measure widths.
	 */
	@Override
	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setPadding(double left, double right, double top) {
		paddingLeft = (float) left;
		paddingRight = (float) right;
		paddingTop = (float) top;
	}
	
	public void setMargin(double left, double right, double top){
		marginLeft = (float) left;
		marginRight = (float) right;
		marginTop = (float) top;
	}

}
