/*
 * Seek bar preference that previews a night screen brightness on the hosting activity's window
 * while the bar is dragged, and saves the value when the drag ends. Progress maps to brightness by
 * adding 30. onBindView loads the stored value into the bar, each progress change updates the
 * window, and releasing the bar writes the value through SenderConfig and reapplies it with
 * SenderUtils.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.velrodex.nextsms.views.SeekBarPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class NightBrightnessPreference extends SeekBarPreference implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private int brightness;

    public NightBrightnessPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.seekBar = getSeekBar(view);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Progress is offset by 30, so the brightness ranges from 30 to 255
        this.seekBar.setMax(225);
        this.brightness = SenderConfig.getNightBrightness(this.getContext());
        // A stored brightness of 130 shows as progress 100; values below 30 would be negative, and
        // the seek bar clamps them to 0.
        this.seekBar.setProgress(this.brightness - 30);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // The listener is set before the stored progress in onBindView, so binding also previews
        // the stored brightness whenever that changes the progress.
        this.setWindowBrightness(progress + 30);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        SenderConfig.setNightBrightness(this.getContext(), this.seekBar.getProgress() + 30);
        // Casts the context directly, so this preference must be hosted by an Activity;
        // setWindowBrightness checks the type first instead.
        SenderUtils.applyScreenBrightness((Activity) this.getContext());
        super.onStopTrackingTouch(this.seekBar);
    }

    private void setWindowBrightness(int value) {
        Context context = this.getContext();
        if (context instanceof Activity) {
            WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
            // Window brightness is a fraction from 0 to 1, so 255 gives full brightness and the
            // minimum of 30 gives about 0.12.
            attributes.screenBrightness = value / 255.0F;
            ((Activity) context).getWindow().setAttributes(attributes);
        }

    }
}
