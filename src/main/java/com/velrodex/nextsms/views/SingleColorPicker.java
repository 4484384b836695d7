/*
 * A labeled slider for one 0–255 color channel, built from a title string and a layered progress
 * drawable read from styled attributes. The constructor inflates the child layout into this view,
 * and onFinishInflate then finds the title, value text and seek bar and applies the stored values.
 * The value text mirrors the bar: setProgress writes both, and the wrapped listener copies each
 * progress change into the text before forwarding it. getProgress reads the number back from that
 * text rather than from the bar.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.nextsms.R;

public class SingleColorPicker extends RelativeLayout {
    private TextView titleView;
    private String titleText;
    private LayerDrawable progressDrawable;
    private SeekBar seekBar;
    TextView valueView;
    SeekBar.OnSeekBarChangeListener seekBarChangeListener;


    public SingleColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices 0 and 1 are positions in the SingleColorPicker styleable array. The drawable is
        // cast to LayerDrawable, so a drawable of any other type throws ClassCastException here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleColorPicker, defStyle, 0);
        titleText = typedArray.getString(0);
        progressDrawable = (LayerDrawable) typedArray.getDrawable(1);
        typedArray.recycle();
        // The children exist only after this inflate; they are looked up in onFinishInflate, which
        // the inflater calls once this view's own XML is finished.
        inflate(getContext(), R.layout.single_color_picker, this);
    }

    public SingleColorPicker(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    /**
     * Reads no attributes and inflates nothing, so the title, drawable and child view fields stay
     * unset.
     */
    public SingleColorPicker(Context context) {
        super(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.picker_title);
        valueView = (TextView) findViewById(R.id.picker_value);
        seekBar = (SeekBar) findViewById(R.id.picker_value_sb);
        titleView.setText(titleText);
        // A maximum of 255 gives one step per 8-bit channel value, from 0 through 255.
        seekBar.setMax(255);
        seekBar.setMinimumWidth(255);
        seekBar.setProgressDrawable(progressDrawable);
    }


    public void setProgress(int value) {
        valueView.setText(Integer.toString(value));
        seekBar.setProgress(value);
    }

    /**
     * An empty value text yields 0. Otherwise the text must parse as an integer, or
     * Integer.valueOf throws NumberFormatException.
     */
    public int getProgress() {
        int value = 0;
        if (valueView.getText().length() > 0) {
            value = Integer.valueOf(valueView.getText().toString());
        }
        return value;
    }


    /**
     * Replaces any earlier listener and needs the seek bar from onFinishInflate. Changes are
     * forwarded without a null check, so a null listener makes the next progress change throw
     * NullPointerException.
     */
    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueView.setText(Integer.toString(progress));
                SingleColorPicker.this.seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Before inflation finishes, titleView is null and only the stored text changes;
     * onFinishInflate applies it later.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;

        if (titleView != null) {
            titleView.setText(this.titleText);
        }
    }
}
