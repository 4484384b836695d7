/*
 * Snaps the vertical seek bar to three brush widths and stores the snapped position in brushSize.
 * When the drag ends, the bar is moved to that stored position.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.views.VerticalSeekBarListener;
import com.velrodex.nextsms.views.VerticalSeekBar;
import com.velrodex.sender.SenderUtils;

class PaintWidthSeekListener implements VerticalSeekBarListener {

    final DoodleActivity activity;

    PaintWidthSeekListener(DoodleActivity doodleactivity) {
        super();
        activity = doodleactivity;
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar verticalseekbar) {
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar verticalseekbar) {
        activity.sizeSeekBar.setProgress(activity.brushSize);
    }

    @Override
    public void onProgressChanged(VerticalSeekBar verticalseekbar, int i,
                                  boolean flag) {
        // Progress 0–35 snaps to 4 with width 4; 36–75 snaps to 50 with width 50−42 = 8; 76–100
        // snaps to 95 with width 95−83 = 12. Each width is multiplied by the density, e.g. 60 at
        // density 2 gives 16 px. Values above 100 keep their own value and leave the width
        // unchanged.
        if (i <= 35) {
            i = 4;
            activity.scrawlView.setPaintWidth(4 * SenderUtils.getDensity());
        } else if (i > 35 && i <= 75) {
            i = 50;
            activity.scrawlView
                    .setPaintWidth((50 - 42.0F) * SenderUtils.getDensity());
        } else if (i > 75 && i <= 100) {
            i = 95;
            activity.scrawlView
                    .setPaintWidth((95 - 83.0F) * SenderUtils.getDensity());
        }
        activity.brushSize = i;
    }
}
