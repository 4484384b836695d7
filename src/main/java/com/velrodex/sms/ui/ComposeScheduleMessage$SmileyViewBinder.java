/*
 * SimpleAdapter binder for smiley rows: image views get the drawable for the row's resource id
 * from the theme's SmileyManager, and text views are colored black but left for the adapter to
 * fill.
 */
package com.velrodex.sms.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velrodex.sms.util.SmileyManager;

class ComposeScheduleMessage$SmileyViewBinder implements SimpleAdapter.ViewBinder {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$SmileyViewBinder(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public boolean setViewValue(View view, Object data, String textRepresentation) {
    boolean bound;
    // Returning true means the image was bound here; returning false makes SimpleAdapter bind the
    // text itself.
    if ((view instanceof ImageView)) {
      Drawable drawable = SmileyManager.getInstanceForTheme(this.host.getApplicationContext(), this.host.address).getDrawableFromResID((Integer) data);
      ((ImageView) view).setImageDrawable(drawable);
      bound = true;
    } else {
      if (view instanceof TextView)
        ((TextView) view).setTextColor(-16777216);
      bound = false;
    }
    return bound;
  }
}
