/*
 * Edits an ARGB color with four SingleColorPicker rows, one per channel, inflated from
 * R.layout.color_picker into this layout. Child references are looked up in onFinishInflate, so
 * the setters that use them work only after it has run. getColor rebuilds the color from the four
 * progress values and setColor splits a color back into them. init and save read and write the
 * color in the default preferences under the key from setKey, with setDefaultValue as the
 * fallback, and an optional swatch previews the color.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class ColorPickerView extends LinearLayout {
    private SingleColorPicker redPicker;
    private SingleColorPicker greenPicker;
    private SingleColorPicker bluePicker;
    private SingleColorPicker transparencyPicker;
    private TextView colorPreview;
    private int defaultValue;
    private boolean transparencyEnabled;
    private boolean showPreview;
    private String prefKey;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        transparencyEnabled = true;
        showPreview = false;
        inflate(context, R.layout.color_picker, this);
    }

    public ColorPickerView(Context context) {
        super(context);
        transparencyEnabled = true;
        showPreview = false;
        inflate(context, R.layout.color_picker, this);
        // Inflating children from code does not trigger onFinishInflate for this view, so it is
        // called here to bind the pickers.
        onFinishInflate();
    }

    public void setShowColorPreview(boolean showPreview) {
        this.showPreview = showPreview;
        if (this.showPreview)
            colorPreview.setVisibility(View.VISIBLE);
        else
            colorPreview.setVisibility(View.GONE);
    }

    public void setTransparency(boolean transparent) {
        transparencyEnabled = transparent;
        // Only a false value changes visibility; true just records the flag.
        if (!transparencyEnabled)
            transparencyPicker.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        redPicker = (SingleColorPicker) findViewById(R.id.red_color_picker);
        redPicker.setTitleText(getContext().getString(R.string.color_pref_color_red));
        greenPicker = (SingleColorPicker) findViewById(R.id.green_color_picker);
        greenPicker.setTitleText(getContext().getString(R.string.color_pref_color_green));
        bluePicker = (SingleColorPicker) findViewById(R.id.blue_color_picker);
        bluePicker.setTitleText(getContext().getString(R.string.color_pref_color_blue));
        transparencyPicker = (SingleColorPicker) findViewById(R.id.trans_color_picker);
        transparencyPicker.setTitleText(getContext().getString(R.string.color_pref_color_trans));
        colorPreview = (TextView) findViewById(R.id.color_preview);
        if (!transparencyEnabled)
            transparencyPicker.setVisibility(View.GONE);
        if (showPreview)
            colorPreview.setVisibility(View.VISIBLE);
        else
            colorPreview.setVisibility(View.GONE);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setKey(String key) {
        prefKey = key;
    }

    public void setDefaultValue(int value) {
        defaultValue = value;
    }

    public void init() {
        SharedPreferences prefs = SenderUtils.getDefaultPrefs(getContext());
        setColor(prefs.getInt(prefKey, defaultValue));
    }

    /**
     * -1 is also opaque white (0xFFFFFFFF), so passing that color loads the stored preference
     * instead of applying it.
     */
    public void setColorOrDefault(int color) {
        if (color == -1)
            init();
        else
            setColor(color);
    }

    public int getColor() {
        // Each channel is the picker's progress used as is; alpha comes from the transparency
        // picker even while it is hidden.
        return Color.argb(transparencyPicker.getProgress(), redPicker.getProgress(), greenPicker.getProgress(), bluePicker.getProgress());
    }

    public void save() {
        int color = getColor();
        SharedPreferences.Editor editor = SenderUtils.getDefaultPrefs(getContext()).edit();
        editor.putInt(prefKey, color);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void setColor(int color) {
        int r = Color.red(color);
        int b = Color.blue(color);
        int g = Color.green(color);
        int a = Color.alpha(color);
        redPicker.setProgress(r);
        greenPicker.setProgress(g);
        bluePicker.setProgress(b);
        transparencyPicker.setProgress(a);
        // The preview is updated only when showPreview is set.
        if (showPreview)
            colorPreview.setBackgroundColor(getColor());
    }

    public void setColorPreview() {
        if (showPreview)
            colorPreview.setBackgroundColor(getColor());
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener changeListener) {
        // The same listener is installed on all four rows.
        redPicker.setSeekBarChangeListener(changeListener);
        greenPicker.setSeekBarChangeListener(changeListener);
        bluePicker.setSeekBarChangeListener(changeListener);
        transparencyPicker.setSeekBarChangeListener(changeListener);
    }
}
