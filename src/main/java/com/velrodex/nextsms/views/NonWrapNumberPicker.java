/*
 * Number picker whose stepping stops at the range ends: holding increment at the maximum keeps the
 * value there instead of jumping to the minimum.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;

public class NonWrapNumberPicker extends NumberPicker {
    public NonWrapNumberPicker(Context context) {
        this(context, null);
    }

    public NonWrapNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NonWrapNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    // Clamps to the range instead of wrapping around
    @Override
    protected void setValue(int newValue) {
        if (newValue > this.getMaxValue()) {
            newValue = this.getMaxValue();
        } else if (newValue < this.getMinValue()) {
            newValue = this.getMinValue();
        }

        // The base setValue still records previousValue and notifies the listener, so a clamped
        // step at the maximum reports a change from the maximum to the maximum.
        super.setValue(newValue);
    }
}
