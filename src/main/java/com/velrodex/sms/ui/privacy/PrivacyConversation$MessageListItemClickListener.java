/*
 * Forwards list item clicks to the clicked row view itself.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;

class PrivacyConversation$MessageListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$MessageListItemClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  /**
   * Every row view must implement MsgItemCallbacks, or the cast throws ClassCastException.
   * Position and id are not used.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ((MsgItemCallbacks)view).onMessageListItemClick();
  }
}
