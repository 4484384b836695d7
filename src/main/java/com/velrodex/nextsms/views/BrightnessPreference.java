/*
 * A preference dialog whose seek bar chooses a screen brightness from 30 to 255. Each move is
 * previewed on the current activity window, and the value is saved only when the dialog is
 * confirmed. The slider position is the brightness minus 30, so a slider range of 0 to 225 covers
 * it.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.velrodex.sender.SenderConstants;
import com.velrodex.sender.SenderUtils;

public class BrightnessPreference extends SeekBarPreference implements SeekBar.OnSeekBarChangeListener {
    private static final int BRIGHTNESS_OFFSET = 30;
    private static final int MAX_BRIGHTNESS = 255;
    private SeekBar seekBar2;
    private int brightness;

    public BrightnessPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setWindowBrightness(int brightness) {
        Context context = getContext();
        if ((context instanceof Activity)) {
            WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
            // Window brightness is a fraction, e.g. 130 gives 130/255 ≈ 0.51; nothing happens if
            // the context is not an Activity.
            layoutParams.screenBrightness = (brightness / 255.0F);
            ((Activity) context).getWindow().setAttributes(layoutParams);
        }
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        this.seekBar2 = getSeekBar(view);
        this.seekBar2.setOnSeekBarChangeListener(this);

        this.seekBar2.setMax(225);
        this.brightness = SenderConstants.getScreenBrightness(getContext());
        // Shifts the stored value down by the offset, e.g. a stored 130 puts the thumb at 100.
        this.seekBar2.setProgress(this.brightness - 30);
    }

    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            SenderConstants.setScreenBrightness(getContext(), this.seekBar2.getProgress() + 30);
        }
        // Runs on cancel as well as on confirm, after any save.
        if (getContext() instanceof Activity) {
            SenderUtils.applyBrightness((Activity) getContext());
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setWindowBrightness(progress + 30);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
