package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A weighted linear layout:
 *  The default width is 85% of the screen.
 */
public class WeightedLinearLayout extends LinearLayout {

    private float widthRatio = 0.85f; //default

    public WeightedLinearLayout(Context context) {
        super(context);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int displayWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) { // if no fixed layout width
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 1080 px display gives limit 918. A width of 300 is under 432 (40%) and
            // becomes 918, while 600 stays 600.
            int limit = (int) (displayWidth * widthRatio);
            if(width > limit || width < 0.4f* displayWidth){
                // If it is wider than the limit from widthRatio, we restrict the layout width to that limit
                // In case the specified width is even smaller than the 40% of display width, we override it with the maximum possible width
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.EXACTLY);
            } else {
                // set EXACTLY in case it is WRAP
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        } //otherwise there is an exact width, so does not touch it
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
