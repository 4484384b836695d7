/*
 * Callbacks for start, progress change and stop of tracking on a VerticalSeekBar.
 */
package com.velrodex.nextsms.views;

public interface VerticalSeekBarListener {
    void onStartTrackingTouch(VerticalSeekBar seekBar);
    void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
    void onStopTrackingTouch(VerticalSeekBar seekBar);
}
