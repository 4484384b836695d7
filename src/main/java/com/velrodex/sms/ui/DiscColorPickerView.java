/*
 * Draws a 200 by 200 hue ring around a filled disc that shows the current color, and turns touches
 * into color choices. A touch anywhere outside the disc sets the disc color from the touch angle
 * by blending the same color stops the ring is drawn with. A press that starts on the disc and is
 * released on it reports the disc color to the listener. onTouchEvent records the press state in
 * centerPressed and centerActive, and onDraw reads those fields to draw a highlight ring around
 * the disc.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class DiscColorPickerView extends View {
  private Paint mPaint;
  private Paint centerPaint;
  /**
   * Seven stops run from red back to red, so the hue closes without a seam at angle zero. The same
   * array feeds both the drawn gradient and interpolateColor, so a picked color matches the ring
   * under the finger.
   */
  private final int[] mColors;
  private OnColorChangedListener colorListener;
  private static final float PI_FLOAT = 3.1415925f;

  public interface OnColorChangedListener {
    void onColorChanged(int color);
  }

  /**
   * Both are 100, so the view measures 200 by 200 and the ring's outer edge meets the view's
   * border.
   */
  private static final int CENTER_X = 100;
  private static final int CENTER_Y = 100;

  /**
   * Used as the ring's stroke width and also as the radius of the center disc and of its touch
   * zone.
   */
  private static final int RING_WIDTH = 32;

  public DiscColorPickerView(Context context, OnColorChangedListener l, int color) {
    super(context);
    colorListener = l;

    mColors =
        new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00,
                       0xFFFF0000 };
    // The gradient is centered on the origin, and onDraw moves the canvas origin to the view
    // center so the gradient lines up with the ring. Hue starts on the positive x axis and runs
    // clockwise on screen, the same way atan2 turns when y points down.
    Shader s = new SweepGradient(0, 0, mColors, null);

    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setShader(s);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(RING_WIDTH);

    centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    centerPaint.setColor(color);
    centerPaint.setStrokeWidth(5);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Pulling the stroke's center line in by half its width makes the ring span radius 68 to 100,
    // so it is not clipped.
    float r = CENTER_X - mPaint.getStrokeWidth() * 0.5f;

    // CENTER_X and CENTER_Y are both 100, so this places the origin at the view center.
    canvas.translate(CENTER_X, CENTER_X);

    canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
    canvas.drawCircle(0, 0, RING_WIDTH, centerPaint);

    if (centerPressed) {
      // setAlpha below changes the paint's color, so the original color is saved and put back
      // after the outline is drawn.
      int origColor = centerPaint.getColor();

      centerPaint.setStyle(Paint.Style.STROKE);

      if (centerActive) {
        centerPaint.setAlpha(0xFF);
      } else {
        centerPaint.setAlpha(0x80);
      }
      // The outline has radius 37, just outside the disc. It is opaque while the finger stays on
      // the disc and half transparent once the finger is dragged off.
      canvas.drawCircle(0, 0, RING_WIDTH + centerPaint.getStrokeWidth(), centerPaint);

      centerPaint.setStyle(Paint.Style.FILL);
      centerPaint.setColor(origColor);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
  }

  private int roundToInt(float d) {
    return Math.round(d);
  }

  private int clampChannel(int a) {
    return a < 0 ? 0 : a > 0xff ? 0xff : a;
  }

  private int interpolateChannel(int c0, int c1, float t) {
    return Math.round((c1 - c0) * t) + c0;
  }

  /**
   * Example: unit 0.25 gives p 1.5, so i is 1 and the fraction is 0.5, halfway from magenta to
   * blue. Red becomes round(-127.5) + 255 = 128, which gives 0xFF8000FF.
   */
  private int interpolateColor(int[] colors, float unit) {
    if (unit <= 0) {
      return colors[0];
    }
    if (unit >= 1) {
      return colors[colors.length - 1];
    }

    // This scales unit across the six segments between stops. Because unit is below 1 here, i + 1
    // never passes the last index.
    float p = unit * (colors.length - 1);
    int i = (int)p;
    p -= i;

    int c0 = colors[i];
    int c1 = colors[i + 1];
    int a = interpolateChannel(Color.alpha(c0), Color.alpha(c1), p);
    int r = interpolateChannel(Color.red(c0), Color.red(c1), p);
    int g = interpolateChannel(Color.green(c0), Color.green(c1), p);
    int b = interpolateChannel(Color.blue(c0), Color.blue(c1), p);

    return Color.argb(a, r, g, b);
  }

  /**
   * Turns the hue by rad radians. The color goes into YUV, is rotated about the first channel
   * (luma), and comes back to RGB. Alpha passes through unchanged.
   */
  private int shiftHue(int color, float rad) {
    int r, g, b;
    r = Color.red(color);
    g = Color.green(color);
    b = Color.blue(color);

    ColorMatrix srcMatrix, rotMatrix;
    srcMatrix = new ColorMatrix();
    rotMatrix = new ColorMatrix();
    srcMatrix.setRGB2YUV();
    rotMatrix.setRotate(0, 180 * rad / (float) Math.PI);
    srcMatrix.postConcat(rotMatrix);
    rotMatrix.setYUV2RGB();
    srcMatrix.postConcat(rotMatrix);

    // Only the 3 by 3 RGB part of the 4 by 5 matrix is applied, so the offset column and the alpha
    // row play no part.
    float[] array = srcMatrix.getArray();

    int newR = roundToInt(array[0] * r + array[1] * g + array[2] * b);
    int newG = roundToInt(array[5] * r + array[6] * g + array[7] * b);
    int newB = roundToInt(array[10] * r + array[11] * g + array[12] * b);

    // The rotation can push channels outside 0..255, so each one is clamped.
    return Color.argb(Color.alpha(color), clampChannel(newR), clampChannel(newG),
        clampChannel(newB));
  }

  /**
   * These are set by onTouchEvent and read by onDraw. centerPressed means the gesture began on the
   * disc, and centerActive means the finger is on it now.
   */
  private boolean centerPressed;
  private boolean centerActive;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX() - CENTER_X;
    float y = event.getY() - CENTER_Y;
    boolean inCenter = Math.sqrt(x * x + y * y) <= RING_WIDTH;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        centerPressed = inCenter;
        if (inCenter) {
          centerActive = true;
          invalidate();
          break;
        }
        // a press outside the center picks a color like a move does

      case MotionEvent.ACTION_MOVE:
        // During a press that began on the disc, moves never pick a color. They only redraw when
        // the finger crosses the disc edge.
        if (centerPressed) {
          if (centerActive != inCenter) {
            centerActive = inCenter;
            invalidate();
          }
          break;
        }

        // Example: a touch at (100, 200) gives x 0 and y 100, so the angle is π/2 and unit is
        // 0.25. Touches above center give negative angles, which are shifted into 0..1.
        float angle = (float)Math.atan2(y, x);
        float unit = angle / (2 * PI_FLOAT);
        if (unit < 0) {
          unit += 1;
        }
        centerPaint.setColor(interpolateColor(mColors, unit));
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        if (centerPressed) {
          if (inCenter) {
            // The listener fires only when the press both began and ended on the disc. Releasing
            // elsewhere cancels without reporting.
            colorListener.onColorChanged(centerPaint.getColor());
          }
          centerPressed = false;
          invalidate();
        }
        break;
    }
    // Consuming every event keeps the move and up events coming after the down event.
    return true;
  }
}
