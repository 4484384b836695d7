/*
 * Draws a fixed 200 by 200 pixel hue ring around a filled circle that shows the current color.
 * Dragging anywhere outside the center circle turns the touch angle into a color and fills the
 * center with it; the color comes from the same array the ring's sweep gradient uses. Pressing the
 * center and releasing inside it reports that color to the listener. Touch state kept between
 * events decides whether a gesture is a center press or a ring drag.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class DiscColorPickerView extends View {

    private Paint ringPaint;
    private Paint centerPaint;

    private int[] colors;

    /**
     * True while the current gesture began inside the center circle; such a gesture never picks
     * colors.
     */
    private boolean touchInCenter;
    /**
     * Whether the finger is still over the center during a center press. It is drawn as a
     * full-alpha or half-alpha halo.
     */
    private boolean pressedInside;

    private IntValueListener colorListener;

    public DiscColorPickerView(Context context, IntValueListener listener, int color) {
        super(context);
        colorListener = listener;
        // The last color repeats the first so the ring wraps with no seam; interpolateColor reads
        // the same array, so a touch angle maps to the color drawn there.
        colors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                0xFFFFFF00, 0xFFFF0000 };
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(new SweepGradient(0, 0, colors, null));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(32);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(color);
        centerPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius of the ring's centerline: 100 - 32/2 = 84, so the 32-pixel stroke spans radius 68
        // to 100 and reaches the view edge.
        float r = 100 - ringPaint.getStrokeWidth() * 0.5f;
        // Moving the origin to the view center also places the SweepGradient's center, set at (0,
        // 0), there.
        canvas.translate(100, 100);
        canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
        canvas.drawCircle(0, 0, 32, centerPaint);
        if (touchInCenter) {
            // The halo changes style and alpha. setColor with the saved color restores full alpha,
            // and the style goes back to FILL so the next frame's center circle is solid.
            int color = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);
            if (pressedInside) {
                centerPaint.setAlpha(0xFF);
            } else {
                centerPaint.setAlpha(0x80);
            }
            canvas.drawCircle(0, 0, 32 + centerPaint.getStrokeWidth(), centerPaint);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints because onDraw and onTouchEvent both assume the center
        // is at (100, 100).
        setMeasuredDimension(200, 200);
    }

    private int lerp(int l, int h, float v) {
        // e.g. lerp(255, 0, 0.5) = 255 + round(-127.5) = 255 - 127 = 128.
        return l + Math.round((h - l) * v);
    }

    private int interpolateColor(int[] colors, float value) {
        if (value <= 0.0f) {
            return colors[0];
        } else if (value >= 1.0f) {
            return colors[colors.length - 1];
        }
        // Spreads value over the six segments. For example, 0.25 gives r = 1.5, which blends
        // colors[1] and colors[2] half and half: magenta and blue give 0xFF8000FF.
        float r = (colors.length - 1) * value;
        int ir = (int) r;
        float vr = r - (int) r;
        int c0 = colors[ir];
        int c1 = colors[ir + 1];
        return Color.argb(
                lerp(Color.alpha(c0), Color.alpha(c1), vr),
                lerp(Color.red(c0), Color.red(c1), vr),
                lerp(Color.green(c0), Color.green(c1), vr),
                lerp(Color.blue(c0), Color.blue(c1), vr));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates relative to the view center; inside means within the 32-pixel center circle.
        float x = event.getX() - 100;
        float y = event.getY() - 100;
        boolean isInside = (Math.sqrt(x * x + y * y) <= 32);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInCenter = isInside;
                if (touchInCenter) {
                    pressedInside = true;
                    invalidate();
                    break;
                }
                // a press on the ring falls through to pick a color at once
            case MotionEvent.ACTION_MOVE:
                if (touchInCenter) {
                    if (pressedInside != isInside) {
                        pressedInside = isInside;
                        invalidate();
                    }
                } else {
                    // atan2 divided by 2π gives a fraction of a turn between -0.5 and 0.5, and
                    // adding 1 to negatives maps it into 0 to 1. Screen y points down, so angles
                    // run clockwise from the right like the sweep gradient: straight below the
                    // center gives 0.25.
                    float angle = (float) Math.atan2(y, x) / 6.283185f;
                    if (angle < 0) {
                        angle = angle + 1;
                    }
                    centerPaint.setColor(interpolateColor(colors, angle));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchInCenter) {
                    if (isInside) {
                        // A color is reported only when a center press ends inside the center.
                        // Ring drags only change the preview.
                        colorListener.onIndexSelected(centerPaint.getColor());
                    }
                    touchInCenter = false;
                    invalidate();
                }
                break;
            default:
                break;
        }

        // Consuming every event keeps MOVE and UP events coming to this view.
        return true;
    }

}
