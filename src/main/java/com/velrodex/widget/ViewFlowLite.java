package com.velrodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A ViewFlow whose pages can be added anew each time, and that reports to an OnPageSwitchListener. */
public class ViewFlowLite extends ViewFlow {

    public ViewFlowLite(Context context) {
        super(context);
    }

    public ViewFlowLite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsAttachToParent(boolean attach) {
        attachToParent = attach;
    }

    public void setOnViewSwitchListener(final OnPageSwitchListener l) {
        setOnViewSwitchListener(l == null ? null : new OnFlowSwitchListener() {
            public void onSwitched(View v, int position) {
                l.onSwitched(v, position);
            }
        });
    }
}
