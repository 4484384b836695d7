package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;

class ComposeMessageActivity$MessageItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$MessageItemClickListener(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  /**
   * Every row view must implement MsgItemCallbacks or the cast throws ClassCastException. Click
   * handling is left to the row.
   */
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ((MsgItemCallbacks)paramView).onMessageListItemClick();
  }
}
