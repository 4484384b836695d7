/*
 * Shows four channel sliders (alpha, red, green, blue) inflated from one layout, plus an optional
 * preview swatch, and moves a packed ARGB int between them and the app's SharedPreferences.
 * Callers set the key and default color, then call init() or applyColor() to load values into the
 * sliders. getColor() packs the current slider values, and save() stores that result under the
 * same key. The child views are looked up only in onFinishInflate(), so every other method needs
 * it to have run first.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.sender.AppUtils;

public class ColorPickerView extends LinearLayout {
    private SingleColorPicker alphaPicker;
    private SingleColorPicker redPicker;
    private SingleColorPicker greenPicker;
    private SingleColorPicker bluePicker;
    private TextView colorPreview;
    private String key;

    private int defaultColor;
    /**
     * The alpha slider starts shown; hiding it does not change getColor(), which still reads the
     * alpha slider's value.
     */
    private boolean alphaEnabled = true;
    private boolean previewVisible = false;

    public ColorPickerView(Context context) {
        super(context);
        inflate(context, R.layout.colorpickerview, this);
        // The picker fields are assigned only in onFinishInflate(), so this call fills them when
        // the view is built in code; without it every later method would hit null fields.
        onFinishInflate();
    }

    public boolean isPreviewVisible() {
        return previewVisible;
    }

    public void setPreviewVisible(boolean previewVisible) {
        this.previewVisible = previewVisible;
        if (this.previewVisible)
            colorPreview.setVisibility(View.VISIBLE);
        else
            colorPreview.setVisibility(View.GONE);
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        // Only the false case changes visibility; passing true after hiding leaves the alpha
        // picker gone.
        if (!this.alphaEnabled) {
            alphaPicker.setVisibility(View.GONE);
        }
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There is no explicit onFinishInflate() call here, because this constructor serves XML
        // inflation, where the framework calls it after the view's children are inflated.
        inflate(context, R.layout.colorpickerview, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        redPicker = (SingleColorPicker) findViewById(R.id.redPicker);
        greenPicker = (SingleColorPicker) findViewById(R.id.greenPicker);
        bluePicker = (SingleColorPicker) findViewById(R.id.bluePicker);
        alphaPicker = (SingleColorPicker) findViewById(R.id.alphaPicker);
        colorPreview = (TextView) findViewById(R.id.colorpreview);
        if (!alphaEnabled) {
            alphaPicker.setVisibility(View.GONE);
        }
        if (previewVisible)
            colorPreview.setVisibility(View.VISIBLE);
        else
            colorPreview.setVisibility(View.GONE);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void init() {
        SharedPreferences prefs = AppUtils.getSharedPreferences(getContext());
        // Reads the color saved under key, or defaultColor if none is saved, so setKey() and
        // setDefaultColor() must be called first.
        int color = prefs.getInt(key, defaultColor);
        setColor(color);
    }

    public void applyColor(int defaultColor) {
        // -1 is the int 0xFFFFFFFF (opaque white), so that color cannot be applied directly
        // through this method; it reloads the saved value instead.
        if (defaultColor == -1)
            init();
        else
            setColor(defaultColor);
    }

    public int getColor() {
        int a = alphaPicker.getValue();
        int r = redPicker.getValue();
        int g = greenPicker.getValue();
        int b = bluePicker.getValue();
        // Color.argb packs each channel into one byte; for example, a=255, r=16, g=32, b=48 gives
        // 0xFF102030.
        int color = Color.argb(a, r, g, b);
        return color;
    }

    public void save() {
        int c = getColor();

        SharedPreferences prefs = AppUtils.getSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(key, c);
        // commit() writes synchronously on the calling thread.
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
        alphaPicker.setProgress(a);
        if (previewVisible) {
            // The preview color is read back from the pickers, so it shows what they hold after
            // the setProgress calls.
            colorPreview.setBackgroundColor(getColor());
        }
    }

    public void refreshPreview() {
        if (previewVisible)
            colorPreview.setBackgroundColor(getColor());
    }

    public void setOnSeekBarChangeListener(
            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // One listener instance receives changes from all four pickers.
        redPicker.setOnColorChangeListener(onSeekBarChangeListener);
        greenPicker.setOnColorChangeListener(onSeekBarChangeListener);
        bluePicker.setOnColorChangeListener(onSeekBarChangeListener);
        alphaPicker.setOnColorChangeListener(onSeekBarChangeListener);
    }

}
