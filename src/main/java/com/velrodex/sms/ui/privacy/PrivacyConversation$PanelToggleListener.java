/*
 * Toggle listener that passes each visibility change to superTab.onImeVisibilityChanged. It has no
 * null check, so superTab must be set before any toggle arrives.
 */
package com.velrodex.sms.ui.privacy;

import com.velrodex.widget.OnToggleListener;

class PrivacyConversation$PanelToggleListener
  implements OnToggleListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$PanelToggleListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onToggle(boolean visible)
  {
    this.conversation.superTab.onImeVisibilityChanged(visible);
  }
}
