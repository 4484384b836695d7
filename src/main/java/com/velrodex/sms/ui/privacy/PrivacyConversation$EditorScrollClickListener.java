package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$EditorScrollClickListener
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$EditorScrollClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void onClick(View paramView)
  {
    int[] arrayOfInt = new int[2];
    this.conversation.composeEditor.getLocationOnScreen(arrayOfInt);
    // Scrolls only in large keyboard mode, and only when the editor's top edge sits at screen y
    // 360 or lower down.
    if ((this.conversation.isLargeKeyboardMode()) && (arrayOfInt != null) && (arrayOfInt[1] >= 360))
      this.conversation.scrollToBottom();
  }
}
