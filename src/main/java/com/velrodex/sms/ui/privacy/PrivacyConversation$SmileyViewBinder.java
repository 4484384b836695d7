/*
 * Binds smiley grid cells for a SimpleAdapter. Image cells get a themed drawable looked up by
 * resource id, and text cells get a fixed text color.
 */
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

  PrivacyConversation$SmileyViewBinder(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public boolean setViewValue(View view, Object data, String textRepresentation)
  {
    if ((view instanceof ImageView))
    {
      // data must be an Integer resource id when the view is an ImageView.
      Drawable drawable = SmileyManager.getInstanceForTheme(this.conversation.getApplicationContext(), this.conversation.address).getDrawableFromResID(((Integer)data).intValue());
      ((ImageView)view).setImageDrawable(drawable);
      // Returning true tells SimpleAdapter the image is already bound. The themed SmileyManager is
      // looked up using the conversation's address.
      return true;
    }
    if ((view instanceof TextView))
      ((TextView)view).setTextColor(-16777216);
    // Returning false lets SimpleAdapter go on and set the text itself; other view types also get
    // the default binding.
    return false;
  }
}
