/*
 * Handles taps on the colour swatches. Each known swatch id sets the scrawl view's paint colour
 * and records it as the activity's defaultColor. Then the colour popup is dismissed and onClosed
 * runs, whichever view was tapped.
 */
package com.velrodex.sms.ui;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.velrodex.nextsms.R;

class PaintColorClickListener implements OnClickListener {

    final DoodleActivity activity;

    PaintColorClickListener(DoodleActivity doodleactivity) {
        super();
        activity = doodleactivity;
    }

    public void onClick(View v) {

        // While flagUnused is set, the click is handled as id 1 instead of the view's id. The flag
        // is cleared at once, so only this one tap is affected.
        int id = (activity.flagUnused == true) ? 1 : v.getId();
        activity.flagUnused = false;
        switch (id) {

            // Paint colour and defaultColor are always set together so they stay in step. An id
            // that matches no case leaves both unchanged.
            case R.id.white:
                activity.scrawlView.setPaintColor(Color.parseColor("#ffffff"));
                activity.defaultColor = Color.parseColor("#ffffff");
                break;

            case R.id.red:
                activity.scrawlView.setPaintColor(Color.parseColor("#ff0000"));
                activity.defaultColor = Color.parseColor("#ff0000");
                break;

            case R.id.orange:
                activity.scrawlView.setPaintColor(Color.parseColor("#ff7f00"));
                activity.defaultColor = Color.parseColor("#ff7f00");
                break;

            case R.id.yellow:
                activity.scrawlView.setPaintColor(Color.parseColor("#ffff00"));
                activity.defaultColor = Color.parseColor("#ffff00");
                break;

            case R.id.yellowgreen:
                activity.scrawlView.setPaintColor(Color.parseColor("#00ff00"));
                activity.defaultColor = Color.parseColor("#00ff00");
                break;

            case R.id.green:
                activity.scrawlView.setPaintColor(Color.parseColor("#187100"));
                activity.defaultColor = Color.parseColor("#187100");
                break;

            case R.id.deepgreen:
                activity.scrawlView.setPaintColor(Color.parseColor("#00fcff"));
                activity.defaultColor = Color.parseColor("#00fcff");
                break;

            case R.id.purple:
                activity.scrawlView.setPaintColor(Color.parseColor("#0000ff"));
                activity.defaultColor = Color.parseColor("#0000ff");
                break;

            case R.id.blue:
                activity.scrawlView.setPaintColor(Color.parseColor("#7f00ff"));
                activity.defaultColor = Color.parseColor("#7f00ff");
                break;

            case R.id.black:
                activity.scrawlView.setPaintColor(Color.parseColor("#000000"));
                activity.defaultColor = Color.parseColor("#000000");
                break;
        }

        // Runs for every id, including unmatched ones, so the popup closes on any tap.
        activity.popupWindow.dismiss();
        activity.onClosed();
    }
}
