/*
 * Lets a LinearLayout act as a Checkable by forwarding isChecked, setChecked and toggle to a
 * CheckedTextView among its direct children, found once inflation finishes. Until that reference
 * is set, or if no such child exists, isChecked reports false and setChecked and toggle do
 * nothing.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class ChkLinearLayout extends LinearLayout implements Checkable {
 
    private CheckedTextView checkedTextView;
     
    public ChkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public ChkLinearLayout(Context context) {
        super(context);
    }
 
    @Override
    public boolean isChecked()
    {
        if (checkedTextView != null) {
            return checkedTextView.isChecked();
        } else {
            return false;
        }
    }

 
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // Only direct children are scanned and the loop never stops early, so with several
        // CheckedTextViews the last one wins; views added after inflation are never picked up.
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof CheckedTextView) {
                checkedTextView = (CheckedTextView)v;
            }
 
        }
    }
 
    @Override
    public void setChecked(boolean checked)
    {
        if (checkedTextView != null)
        {
            checkedTextView.setChecked(checked);
        }
    }
 
    @Override
    public void toggle() {
        if (checkedTextView != null)
        {
            checkedTextView.toggle();
        }
    }
}
