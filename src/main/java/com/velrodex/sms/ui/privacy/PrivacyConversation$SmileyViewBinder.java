package com.velrodex.sms.ui.privacy;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velrodex.sms.util.SmileyManager;

class PrivacyConversation$SmileyViewBinder
  implements SimpleAdapter.ViewBinder
{
  final PrivacyConversation conversation;

  PrivacyConversation$SmileyViewBinder(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public boolean setViewValue(View paramView, Object paramObject, String paramString)
  {
    if ((paramView instanceof ImageView))
    {
      // paramObject must be an Integer resource id when the view is an ImageView.
      Drawable localDrawable = SmileyManager.getInstanceForTheme(this.conversation.getApplicationContext(), this.conversation.address).getDrawableFromResID(((Integer)paramObject).intValue());
      ((ImageView)paramView).setImageDrawable(localDrawable);
      return true;
    }
    if ((paramView instanceof TextView))
      ((TextView)paramView).setTextColor(-16777216);
    return false;
  }
}
