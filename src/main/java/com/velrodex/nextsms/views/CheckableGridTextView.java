package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * A grid cell of an icon above its text that a CheckableGroup keeps checked one at a time. A tap
 * checks it; like a radio button, a checked cell stays checked.
 */
public class CheckableGridTextView extends TextView implements Checkable {
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean checked;
    private CheckedChangeListener listener;

    public CheckableGridTextView(Context context) {
        this(context, null);
    }

    public CheckableGridTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isChecked()) toggle();
            }
        });
    }

    public void setContent(int textId, Drawable icon) {
        setText(textId);
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        refreshDrawableState();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE_SET);
        return state;
    }
}
