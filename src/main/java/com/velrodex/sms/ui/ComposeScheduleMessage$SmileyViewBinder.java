package com.velrodex.sms.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velrodex.sms.util.SmileyManager;

/**
 * Binds smiley grid cells.
 */
class ComposeScheduleMessage$SmileyViewBinder implements SimpleAdapter.ViewBinder {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$SmileyViewBinder(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public boolean setViewValue(View paramView, Object paramObject, String paramString) {
    boolean bool;
    // Image cells get the theme's drawable for the Integer resource id; true marks the cell as
    // bound.
    if ((paramView instanceof ImageView)) {
      Drawable localDrawable = SmileyManager.getInstanceForTheme(this.host.getApplicationContext(), this.host.address).getDrawableFromResID((Integer) paramObject);
      ((ImageView) paramView).setImageDrawable(localDrawable);
      bool = true;
    } else {
      if (paramView instanceof TextView)
        ((TextView) paramView).setTextColor(-16777216);
      bool = false;
    }
    return bool;
  }
}
