/*
 * Adds a tap-to-clear icon to an EditText: the right compound drawable from the layout is saved,
 * then hidden, and listener objects built in init receive focus and text changes. A touch released
 * over the icon's horizontal band empties the text, and a shake animation can be attached to the
 * field.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class CleanableEditText extends EditText {
    private Drawable clearDrawable; // 控件右边的ICON(是个删除✖，也可以用自己的ICON)

    boolean focused;

    ActionListener2 textChangeCallback = null;

    public void setDoTextChange(ActionListener2 cb) {
        textChangeCallback = cb;
    }

    public CleanableEditText(Context context) {
        super(context);
        init();
    }
    // 在xml中使用时，创建控件会执行到此处构造方法
    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 初始化，得到右边的显示图标clearDrawable
    private void init() {
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the right icon;
        // it is null when none is declared, and clearing is then skipped.
        clearDrawable = getCompoundDrawables()[2]; // 获取EditText右侧删除图标Drawable对象

        // 设置 焦点改变的监听
        setOnFocusChangeListener(new CleanableEditFocusListener(this));

        // 设置 输入框里面的文字变化的监听
        addTextChangedListener(new ClearTextWatcher(this));

        // 初始化，隐藏图标
        setClearIconVisible(false);
    }

    // 抬起时若点在右侧清除图标上则清空文字
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The stored icon must exist and must also be in the right slot right now, because
                // setClearIconVisible(false) takes it out of that slot.
                if (clearDrawable != null && getCompoundDrawables()[2] != null) {
                    Rect rBounds = clearDrawable.getBounds();
                    final float x = event.getX();
                    // Only x is tested; e.g. width 400, right padding 20 and icon width 40 give a
                    // hit band of 330 < x < 390, with 10 pixels of slack on each side.
                    boolean isInnerWidth = (x > (getWidth() - getPaddingRight() - rBounds.width() - 10))
                            && (x < (getWidth() - getPaddingRight() + 10)); // 这里10个像素的误差
                    if (isInnerWidth) {
                        this.setText("");
                    }
                }
                break;
            default:
                break;
        }
        // The event still goes to EditText, so its normal touch handling runs after clearing.
        return super.onTouchEvent(event);
    }
    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    // 播放晃动动画
    public void setShakeAnimation() {
        this.setAnimation(this.createShakeAnimation(5));
    }

    // CycleTimes为晃动次数
    public Animation createShakeAnimation(int CycleTimes) {
        // Moves up to 10 pixels right and down; the CycleInterpolator swings back and forth
        // CycleTimes times within the 1000 ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
