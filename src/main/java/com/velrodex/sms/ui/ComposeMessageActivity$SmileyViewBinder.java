/*
 * Binds smiley grid cells. Image views get the drawable for the resource id held in the data,
 * looked up for the conversation's address. Text views get a fixed text color. Returning true only
 * for images tells SimpleAdapter the view is bound; returning false for text views lets the
 * adapter still set their text.
 */
package com.velrodex.sms.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velrodex.sms.util.SmileyManager;

class ComposeMessageActivity$SmileyViewBinder
  implements SimpleAdapter.ViewBinder
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$SmileyViewBinder(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean setViewValue(View view, Object data, String textRepresentation)
  {
    if ((view instanceof ImageView))
    {
      SmileyManager smileyManager = SmileyManager.getInstanceForTheme(this.activity.getApplicationContext(), this.activity.address);
      // For image cells, data must be an Integer resource id.
      Drawable drawable = smileyManager.getDrawableFromResID(((Integer)data).intValue());
      ((ImageView)view).setImageDrawable(drawable);
      return true;
    }
    if ((view instanceof TextView))
    {
      ((TextView)view).setTextColor(-16777216);
    }
    return false;
  }
}
