/*
 * Button that stores an integer passed to setButtonValue alongside the standard Button behavior.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MySkinButton extends Button {
    /**
     * Stays 0 until setButtonValue is called.
     */
    private int buttonValue;
    private int defaultValue = 101;

    public MySkinButton(Context context) {
        super(context);
    }

    public MySkinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonValue(int buttonValue) {
        this.buttonValue = buttonValue;
    }
}
