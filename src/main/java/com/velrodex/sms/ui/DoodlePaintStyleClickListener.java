/*
 * Switches the doodle drawing tool when the pen, eraser, relief or plating button is tapped. Each
 * branch sets the activity's wasChanged and currentTool, puts the chosen tool's icon on the paint
 * button and calls setPaintColor. It then gives the chosen button icon [1] on background [1] and
 * the other three icon [0] on background [0], and finally tells scrawlView which style to use.
 * Each icon array is used as: index 0 for the unselected image, 1 for the selected image, 2 for
 * the value passed to setPaintColor.
 */
package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.nextsms.R;

class DoodlePaintStyleClickListener implements View.OnClickListener {
  DoodlePaintStyleClickListener(DoodleActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Stamp mode is cleared before the switch, so a click with any id, including one the switch
    // ignores, turns stamp mode off.
    this.activity.scrawlView.setIsStamp(false);
    switch(id) {
      case R.id.pen:
        // wasChanged is set to true only in the eraser branch; the pen, relief and plating
        // branches set it to false.
        this.activity.wasChanged = false;
        this.activity.paintButton.setImageResource(this.activity.penIcons[1]);
        // Index 2 of penIcons is passed to setPaintColor, not used as an image.
        this.activity.setPaintColor(this.activity.penIcons[2]);
        // The tool codes set here are 0 for pen, 2 for eraser, 3 for relief and 4 for plating.
        this.activity.currentTool = 0;
        this.activity.penImageView.setImageResource(this.activity.penIcons[1]);
        this.activity.penImageView.setBackgroundResource(this.activity.backgroundIcons[1]);
        this.activity.eraserImageView.setImageResource(this.activity.eraseIcons[0]);
        this.activity.eraserImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.reliefImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.reliefImageView.setImageResource(this.activity.reliefIcons[0]);
        this.activity.platingImageView.setImageResource(this.activity.platingIcons[0]);
        this.activity.platingImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        // The style is changed after the icons are updated, and each branch calls a different
        // scrawlView method.
        this.activity.scrawlView.resetPenStyle();
        break;
      case R.id.eraserse:
        this.activity.wasChanged = true;
        this.activity.paintButton.setImageResource(this.activity.eraseIcons[1]);
        this.activity.setPaintColor(this.activity.eraseIcons[2]);
        this.activity.currentTool = 2;
        this.activity.penImageView.setImageResource(this.activity.penIcons[0]);
        this.activity.eraserImageView.setImageResource(this.activity.eraseIcons[1]);
        this.activity.reliefImageView.setImageResource(this.activity.reliefIcons[0]);
        this.activity.platingImageView.setImageResource(this.activity.platingIcons[0]);
        this.activity.penImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.eraserImageView.setBackgroundResource(this.activity.backgroundIcons[1]);
        this.activity.reliefImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.platingImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        // flagUnused is set only by the eraser branch and is never cleared in this listener.
        this.activity.flagUnused = true;
        this.activity.scrawlView.setEraserStyle();
        break;
      case R.id.relief:
        this.activity.wasChanged = false;
        this.activity.paintButton.setImageResource(this.activity.reliefIcons[1]);
        this.activity.setPaintColor(this.activity.reliefIcons[2]);
        this.activity.currentTool = 3;
        this.activity.penImageView.setImageResource(this.activity.penIcons[0]);
        this.activity.eraserImageView.setImageResource(this.activity.eraseIcons[0]);
        this.activity.reliefImageView.setImageResource(this.activity.reliefIcons[1]);
        this.activity.platingImageView.setImageResource(this.activity.platingIcons[0]);
        this.activity.penImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.eraserImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.reliefImageView.setBackgroundResource(this.activity.backgroundIcons[1]);
        this.activity.platingImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.scrawlView.setPaintStyle();
        break;
      case R.id.plating:
        this.activity.wasChanged = false;
        this.activity.paintButton.setImageResource(this.activity.platingIcons[1]);
        this.activity.setPaintColor(this.activity.platingIcons[2]);
        this.activity.currentTool = 4;
        this.activity.penImageView.setImageResource(this.activity.penIcons[0]);
        this.activity.eraserImageView.setImageResource(this.activity.eraseIcons[0]);
        this.activity.reliefImageView.setImageResource(this.activity.reliefIcons[0]);
        this.activity.platingImageView.setImageResource(this.activity.platingIcons[1]);
        this.activity.penImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.eraserImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.reliefImageView.setBackgroundResource(this.activity.backgroundIcons[0]);
        this.activity.platingImageView.setBackgroundResource(this.activity.backgroundIcons[1]);
        this.activity.scrawlView.setPaintPlatingStyle();
        break;
      // Any other id changes nothing beyond the stamp reset above.
      default:
        break;
    }

  }

  final DoodleActivity activity;
}
