/*
 * Draws a hue ring around a small filled circle that shows the current color, and turns touches
 * into color choices. A drag anywhere outside the center circle maps the touch angle onto the hue
 * list and recolors the center. Pressing the center and releasing inside it hands the color to the
 * ScrawlView from setMyView: as pen color in mode 0, which also dismisses the popup from
 * setpopupwindow, or as background color in mode 1. The view measures to a fixed size.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.velrodex.sender.SenderUtils;

/**
 * 圆盘取色器：在色环上拖动选色，点击中心圆确认颜色。
 */
public class ColorPickerDiscView extends View {
    /**
     * Sizes are scaled by screen density once, when the class loads; touch coordinates are shifted
     * by these half sizes so the disc center becomes the origin.
     */
    private static final int HALF_SIZE = (int) (67 * SenderUtils.getDensity());
    private static final int HALF_HEIGHT = (int) (67 * SenderUtils.getDensity());
    private static final int CENTER_RADIUS = (int) (11 * SenderUtils.getDensity());

    int mode = 0;    //模式 0 画笔，1为背景，

    ScrawlView scrawlView;

    PopupWindow popupWindow;

    public void setMyView(ScrawlView scrawlView, int mode) {
        this.mode = mode;
        this.scrawlView = scrawlView;
    }

    public void setpopupwindow(PopupWindow popup) {
        this.popupWindow = popup;
    }

    /**
     * The first color is repeated at the end so the ring joins without a seam and interpolation
     * covers unit 0 through 1.
     */
    private final int[] hueColors = {
            0xFFFF0000,
            0xFFFF00FF,
            0xFF0000FF,
            0xFF00FFFF,
            0xFF00FF00,
            0xFFFFFF00,
            0xFFFF0000
    };

    private Paint huePaint;
    private Paint colorPaint;
    private boolean touchInside;
    private boolean highlighted;

    public ColorPickerDiscView(Context context, int colorPickerDiscPaintColor) {
        super(context);

        Shader s = new SweepGradient(0, 0, hueColors, null);
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setShader(s);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setStrokeWidth(21 * SenderUtils.getDensity());

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(colorPickerDiscPaintColor);
        colorPaint.setStrokeWidth(5);
    }

    // 从xml创建时使用的构造
    public ColorPickerDiscView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Shader s = new SweepGradient(0, 0, hueColors, null);

        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setShader(s);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setStrokeWidth(21 * SenderUtils.getDensity());

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);    //中间颜色（现在的颜色）
        colorPaint.setColor(0xFFFF0000);    //这里默认为红色
        colorPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {//Canvas类为画布
        // r is the outer radius minus half the stroke, so the stroke fits in the view; the oval is
        // then inset by d2, which puts the ring's centerline at r - d2.
        float r = HALF_SIZE - huePaint.getStrokeWidth() * 0.5f;

        //设立坐标轴的中心为原点
        canvas.translate(HALF_SIZE, HALF_SIZE);//如果( X，Y)，参数值为正向右、下平移，负值就向相反的方向平移；在这里是将原点平移到圆盘的中心

        int d2 = (int) (23 * SenderUtils.getDensity());
        canvas.drawOval(new RectF(-r + d2, -r + d2, r - d2, r - d2), huePaint);    //画出4个边长为r的矩形所内接的椭圆级圆（相切）
        canvas.drawCircle(0, 0, CENTER_RADIUS, colorPaint);    //中间画圈

        // While a press that began in the center lasts, an outer ring is stroked around the
        // swatch: fully opaque while the finger is over the center, half transparent once it moves
        // off.
        if (touchInside) {
            int color = colorPaint.getColor();//getColor()方法返回颜色中心
            colorPaint.setStyle(Paint.Style.STROKE);

            if (highlighted) {
                colorPaint.setAlpha(0xFF);    //Set 255
            } else {
                colorPaint.setAlpha(0x80);
            }

            canvas.drawCircle(0, 0,
                    CENTER_RADIUS + colorPaint.getStrokeWidth(),//中心圆半径+圆周宽度
                    colorPaint);

            // Fill style and the saved color are restored because the next frame fills the center
            // circle with this same paint.
            colorPaint.setStyle(Paint.Style.FILL);
            colorPaint.setColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                HALF_SIZE * 2,
                HALF_HEIGHT * 2);
    }

    // 取得合适的颜色
    private int ave(int s, int d, float p) {
        // Rounds the linear blend; e.g. s 0, d 255, p 0.5 gives 0 + round(127.5) = 128.
        return s + Math.round(p * (d - s));    // x,y,f=x+f(y-x)
    }

    // 插值颜色
    private int interpColor(int colors[], float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        // Seven colors split the unit range into six segments; e.g. unit 0.25 gives p 1.5, so i is
        // 1 and the fraction 0.5, halfway between entries 1 and 2.
        float p = unit * (colors.length - 1);
        int i = (int) p;
        p -= i;    // 返回0-1之间的小数

        int c0 = colors[i];
        int c1 = colors[i + 1];
        // ave(int s, int d, float p)=：s+p（d-s）
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);//透明度从0到255，0是透明的，255是不透明的
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    // 事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //event.getX()就是触摸点中xy的坐标
        float x = event.getX() - HALF_SIZE;
        float y = event.getY() - HALF_HEIGHT;
        //计算该点与中心点距离，与小圆的半径相比较，如果比小圆的半径小就把inCenter标为true
        boolean inCenter = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;

        // DOWN outside the center has no break and falls into MOVE, so the first touch on the ring
        // already picks a color.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://触摸屏幕时刻事件
                touchInside = inCenter;
                if (inCenter) {
                    highlighted = true;
                    invalidate();
                    break;
                }
                // 按在色环上时按移动处理，直接取色
            case MotionEvent.ACTION_MOVE:
                if (touchInside) {
                    if (highlighted != inCenter) {
                        highlighted = inCenter;
                        invalidate();
                    }
                } else {
                    // 反正切函数，返回的弧度从-PI到PI
                    float angle = (float) Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle / 6.283185F;
                    // atan2 gives -PI to PI, and dividing by 2PI gives -0.5 to 0.5; adding 1 to
                    // negatives maps e.g. a touch straight above the center (-PI/2, so -0.25) to
                    // 0.75.
                    if (unit < 0) {
                        unit += 1;
                    }

                    colorPaint.setColor(interpColor(hueColors, unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that started in the center can commit a color; a drag on the ring
                // ends here without handing it over.
                if (touchInside) {
                    if (inCenter) {

                        if (mode == 0) {
                            //  搞定，关闭弹窗
                            scrawlView.setPaintColor(colorPaint.getColor());
                            popupWindow.dismiss();
                        } else if (mode == 1) {
                            scrawlView.setBgColor(colorPaint.getColor());
                        }
                    }

                    touchInside = false;
                    invalidate();
                }
                break;
        }

        // Returning true keeps MOVE and UP events coming for the whole gesture.
        return true;
    }
}
