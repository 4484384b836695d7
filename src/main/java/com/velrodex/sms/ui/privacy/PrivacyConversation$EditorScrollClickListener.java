/*
 * Scrolls the conversation to the bottom when the compose editor is clicked in large keyboard mode
 * and sits low enough on screen.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$EditorScrollClickListener
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$EditorScrollClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onClick(View view)
  {
    int[] location = new int[2];
    this.conversation.composeEditor.getLocationOnScreen(location);
    // location[1] is the editor's top edge in screen pixels. An editor at y 400 scrolls the view,
    // while one at y 300 does not.
    if ((this.conversation.isLargeKeyboardMode()) && (location != null) && (location[1] >= 360))
      this.conversation.scrollToBottom();
  }
}
