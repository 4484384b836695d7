package com.velrodex.nextsms.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velrodex.im.util.ImDataHelper;

class ConversationTabFragment$4
  implements AdapterView.OnItemClickListener
{
  final ConversationTabFragment fragment;

  ConversationTabFragment$4(ConversationTabFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    String str;
    // Mode 0 reads the address from the cursor, other modes from the row's tag
    if (this.fragment.mode == 0)
    {
      // The cursor must be moved to the clicked row first, or column 1 is read from whatever row
      // it last pointed at.
      this.fragment.cursor.moveToPosition(position);
      str = this.fragment.cursor.getString(1);
    }
    else
    {
      str = (String)view.getTag();
    }
    // A null or empty value skips the lookup and the selection, so the click does nothing.
    if (!TextUtils.isEmpty(str))
    {
      long l = ImDataHelper.getThreadId(this.fragment.getActivity(), str);
      this.fragment.handleSelection(1, 2, 0L, l, null, str, -1L, null);
    }
  }
}
