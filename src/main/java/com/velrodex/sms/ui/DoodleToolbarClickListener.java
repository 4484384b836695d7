/*
 * Handles the handwriting toolbar buttons: undo, erase glyph, enter, clear, the colour popup and
 * the background menu. Every click first dismisses any open popup and resets the colour button to
 * its unselected look, so pressing any button closes the colour picker. The colour popup is
 * rebuilt on each press, stored in the activity's popupWindow and handed to both the colour picker
 * and handWriterView. The background menu offers choosing a background or saving the doodle as a
 * JPEG.
 */
package com.velrodex.sms.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.ColorPickerDiscView;
import com.velrodex.sender.SenderUtils;

class DoodleToolbarClickListener implements View.OnClickListener {
  DoodleToolbarClickListener(DoodleActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // popupWindow is null until the colour button is first pressed.
    if(this.activity.popupWindow != null) {
      this.activity.popupWindow.dismiss();
    }

    // The colour button is switched back to its selected look only in the colour case below.
    this.activity.handPaintColourButton.setImageResource(R.drawable.yv_paint_colour);
    this.activity.handPaintColourButton.setBackgroundDrawable(null);
    switch(v.getId()) {
      case R.id.hback:
        this.activity.handWriterView.undo();
        break;
      case R.id.hspace:
        this.activity.handWriterView.eraseGlyph();
        break;
      case R.id.henter:
        // The enter key is handled before the writer starts a new line.
        SenderUtils.handleEnterKey(this.activity, true);
        this.activity.handWriterView.newLine();
        break;
      case R.id.hclear:
        this.activity.handWriterView.clearAll();
        break;
      case R.id.hpaint_colour:
        this.activity.handPaintColourButton.setImageResource(R.drawable.yv_paint_colour_selected);
        this.activity.handPaintColourButton.setBackgroundResource(R.drawable.yv_paint_bar_select);
        // A fresh popup view is inflated on every press and replaces the one kept in the activity.
        this.activity.view = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.colorpopview, null);
        ((ImageView)this.activity.view.findViewById(R.id.side)).setBackgroundResource(R.drawable.yv_paint_pop_1);
        ((ImageView)this.activity.view.findViewById(R.id.conner)).setBackgroundResource(R.drawable.yv_paint_pop1);
        ((ImageView)this.activity.view.findViewById(R.id.sides)).setBackgroundResource(R.drawable.yv_paint_pop_2);
        LinearLayout layout = (LinearLayout)this.activity.view.findViewById(R.id.linear);
        this.activity.colorPickerView = (ColorPickerDiscView)this.activity.view.findViewById(R.id.colorview);
        // The picker is tied to scrawlView with the index 0.
        this.activity.colorPickerView.setMyView(this.activity.scrawlView, 0);
        this.activity.bindColorViews();
        layout.setBackgroundResource(R.drawable.yv_paint_pop);
        this.activity.popupWindow = new PopupWindow(this.activity.view,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup is not focusable, so the activity window keeps input focus while it is open.
        this.activity.popupWindow.setFocusable(false);
        // The popup opens below the colour button, shifted 30 pixels to the left.
        this.activity.popupWindow.showAsDropDown(this.activity.handPaintColourButton, -30, 0);
        this.activity.colorPickerView.setpopupwindow(this.activity.popupWindow);
        this.activity.handWriterView.setPopupwindow(this.activity.popupWindow);
        break;
      case R.id.hchangebackground:
        // The two groups below are at positions 0 and 1, which onGroupClick handles.
        ExpandableMenuWindow menuWindow = new ExpandableMenuWindow(this.activity, this.activity.handChangeBackgroundButton);
        menuWindow.addGroup(new ExpandableMenuItem(null, this.activity.getString(R.string.backgrounds_selector_title)));
        menuWindow.addGroup(new ExpandableMenuItem(null, this.activity.getString(R.string.save_to_sdcard)));
        menuWindow.setListener(new ExpandableMenuListener() {
          @Override
          public void onGroupClick(int position, int id) {
            switch (position) {
              case 0:
                  DoodleToolbarClickListener.this.activity.showGalleryPopup(DoodleToolbarClickListener.this.activity.handWriterView);
                break;
              case 1:
                  // The file name ends in the current time in milliseconds plus ".jpg", so each
                  // save gets a new name. The toast is shown after exportDoodle returns.
                  DoodleToolbarClickListener.this.activity.exportDoodle(SenderUtils.buildMediaPath("velrodex_media", "/doodle" + System.currentTimeMillis() + ".jpg"), true);
                  Toast.makeText(DoodleToolbarClickListener.this.activity, R.string.pic_saved, Toast.LENGTH_LONG).show();
                break;
              default:
                break;
            }

            // The menu button is reset to its plain icon after any group is chosen.
            DoodleToolbarClickListener.this.activity.handChangeBackgroundButton.setImageResource(R.drawable.yv_paint_more);
            DoodleToolbarClickListener.this.activity.handChangeBackgroundButton.setBackgroundDrawable(null);
          }

          @Override
          public void onChildClick(int groupPosition, int childPosition, int id) {
          }
        });
        menuWindow.show();
        break;
      default:
        break;
    }
  }

  final DoodleActivity activity;
}
