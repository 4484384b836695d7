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

  ComposeMessageActivity$SmileyViewBinder(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public boolean setViewValue(View paramView, Object paramObject, String paramString)
  {
    // ImageView values must be Integer resource ids. Returning true tells SimpleAdapter this view
    // is fully bound.
    if ((paramView instanceof ImageView))
    {
      // The smiley set is looked up for this address on every bind.
      SmileyManager localSmileyManager = SmileyManager.getInstanceForTheme(this.activity.getApplicationContext(), this.activity.address);
      Drawable localDrawable = localSmileyManager.getDrawableFromResID(((Integer)paramObject).intValue());
      ((ImageView)paramView).setImageDrawable(localDrawable);
      return true;
    }
    // Text views are made black, since -16777216 is 0xFF000000. Returning false lets SimpleAdapter
    // still set their text.
    if ((paramView instanceof TextView))
    {
      ((TextView)paramView).setTextColor(-16777216);
    }
    return false;
  }
}
