/*
 * A view that draws a filled circle in a fixed color with a line of text centered inside it, and
 * sizes itself to fit that text. Whenever layout params are set, whether by a parent or by
 * redrawTask, adjustSize first makes the width and height the larger of the text size and the
 * measured text width, plus 5 density-scaled pixels. Each setter changes the text or a paint and
 * posts redrawTask, which recomputes the size, reapplies the params and invalidates. Changes
 * therefore appear on a later pass of the UI thread.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.sender.SenderUtils;

public class TextInCicle extends View {

    private final int defaultColor = 0xFFFFFFFF;
    /**
     * Multiplied by the density in initTextPaint: at density 2.0 the text is 8 px.
     */
    private final int defaultTextSize = 4;
    private Paint textPaint;
    private int textColor = defaultColor;
    private Paint circlePaint;
    private String text = "";

    public TextInCicle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TextInCicle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextInCicle(Context context) {
        super(context);
        init(context);
    }

    void init(Context context) {
        initTextPaint();
        initCirclePaint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the layout params width, not the measured width. With the center
        // at (cr, cr), the circle fills the square that adjustSize sets.
        int cr = getLayoutParams().width / 2;
        canvas.drawCircle(cr, cr, cr, circlePaint);
        if (!TextUtils.isEmpty(text)) {
            Rect rectText = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rectText);
            // Text bounds are relative to the drawing origin, so subtracting their center places
            // the center of the glyphs at the center of the view. Example: a width of 40 and a
            // bounds centerX of 10 give x = 10.
            int x = getWidth() / 2 - rectText.centerX();
            int y = getHeight() / 2 - rectText.centerY();
            canvas.drawText(text, x, y, textPaint);
        }
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(defaultTextSize * SenderUtils.getDensity());
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    }

    private void initCirclePaint() {
        circlePaint = new Paint();
        circlePaint.setColor(0xfffd5502);
        circlePaint.setAntiAlias(true);
    }

    private int measureTextWidth() {
        return (int) (textPaint.measureText(text));
    }

    private float getPaintTextSize() {
        return textPaint.getTextSize();
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        adjustSize(params);
        super.setLayoutParams(params);
    }

    final void adjustSize(ViewGroup.LayoutParams params) {
        // Example at density 2.0: a text size of 8 and a measured width of 20 take 20, and adding
        // 10 gives a 30 by 30 square. The += narrows the float to an int, so at density 1.5 the
        // result is 20 + 7.5, truncated to 27.
        params.width = (int) (getPaintTextSize() > measureTextWidth() ? getPaintTextSize() : measureTextWidth());
        params.width += 5 * SenderUtils.getDensity();
        params.height = params.width;
    }

    /**
     * Runs later on the UI thread through post. setLayoutParams calls adjustSize again, so the
     * size is computed twice with the same result.
     */
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            adjustSize(getLayoutParams());
            setLayoutParams(getLayoutParams());
            invalidate();

        }
    };

    public void setText(String text) {
        this.text = text;
        post(redrawTask);
    }

    /**
     * The size is taken in raw pixels, unlike the default, which is scaled by density.
     */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        post(redrawTask);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        post(redrawTask);
    }

    public void setCicleColor(int color) {
        circlePaint.setColor(color);
        post(redrawTask);
    }
}
