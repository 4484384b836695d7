/*
 * When the recipients field loses focus, recomputes mode flag 1 from whether the recipients form a
 * group and refreshes the title. Gaining focus does nothing.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$RecipientsFocusListener
  implements View.OnFocusChangeListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$RecipientsFocusListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus)
    {
      this.conversation.updateModeFlag(1, this.conversation.isGroupRecipient());
      this.conversation.updateTitle();
    }
  }
}
