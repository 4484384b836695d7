/*
 * Drives the doodle toolbar. Each click first closes any open popups and resets the paint, colour
 * and more buttons to their plain look. The switch then highlights the tapped button and opens its
 * popup, or runs undo, redo or clear on the scrawl view. Because the reset comes before the
 * highlight, at most one button shows as selected.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.velrodex.nextsms.R;

class PaintToolbarClickListener implements OnClickListener {

    final DoodleActivity activity;

    PaintToolbarClickListener(DoodleActivity doodleactivity) {
        super();
        activity = doodleactivity;
    }

    public void onClick(View v) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        if (activity.galleryPopup != null && activity.galleryPopup.isShowing()) {
            activity.galleryPopup.dismiss();
        }
        // The paint button's icon follows the current paint colour instead of a fixed drawable.
        activity.paintButton.setImageResource(activity.getPaintColor());
        activity.paintButton.setBackgroundDrawable(null);
        activity.paintColourButton
                .setImageResource(R.drawable.yv_paint_colour);
        activity.paintColourButton.setBackgroundDrawable(null);
        activity.paintMoreButton.setImageResource(R.drawable.yv_paint_more);
        activity.paintMoreButton.setBackgroundDrawable(null);
        switch (v.getId()) {

            case R.id.paint:
                activity.paintButton.setBackgroundResource(R.drawable.yv_paint_bar_select);
                activity.showToolPopup(activity.paintButton);
                break;
            case R.id.paint_colour:
                activity.paintColourButton
                        .setImageResource(R.drawable.yv_paint_colour_selected);
                activity.paintColourButton
                        .setBackgroundResource(R.drawable.yv_paint_bar_select);
                activity.showToolPopup(activity.paintColourButton);
                break;
            case R.id.paint_back:
                // After undo, redo or clear, the undo and redo buttons are refreshed so their
                // state matches the history.
                activity.scrawlView.undoAction();
                activity.scrawlView.updateUndoRedoButtons(activity.undoButton, activity.goButton);
                break;
            case R.id.paint_go:
                activity.scrawlView.redoAction();
                activity.scrawlView.updateUndoRedoButtons(activity.undoButton, activity.goButton);
                break;
            case R.id.clear:
                activity.scrawlView.clearCanvas();
                activity.scrawlView.updateUndoRedoButtons(activity.undoButton, activity.goButton);
                break;
            case R.id.paint_more:
                if (activity.galleryPopup != null && !activity.galleryPopup.isShowing()) {
                    activity.galleryPopup.dismiss();
                }
                activity.paintMoreButton
                        .setImageResource(R.drawable.yv_paint_more_selected);
                activity.paintMoreButton.setBackgroundResource(R.drawable.yv_paint_bar_select);
                activity.showToolPopup(activity.paintMoreButton);
                break;
        }
    }
}
