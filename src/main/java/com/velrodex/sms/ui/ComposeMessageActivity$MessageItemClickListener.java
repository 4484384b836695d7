/*
 * Forwards a list item click to the clicked row view itself, which must implement
 * MsgItemCallbacks. The position and id are not used.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;

class ComposeMessageActivity$MessageItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$MessageItemClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ((MsgItemCallbacks)view).onMessageListItemClick();
  }
}
