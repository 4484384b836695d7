package com.velrodex.sms.ui.privacy;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;

class PrivacyConversation$MessageListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$MessageListItemClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  /**
   * Every list row must implement MsgItemCallbacks. Any other view type throws ClassCastException
   * here.
   */
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ((MsgItemCallbacks)paramView).onMessageListItemClick();
  }
}
