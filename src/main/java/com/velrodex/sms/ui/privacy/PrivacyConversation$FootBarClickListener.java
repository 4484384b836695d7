/*
 * Handles the foot bar: item 0 opens the attach menu anchored at the first view in items, and item
 * 1 calls the contact. Repeat clicks that come too soon are dropped.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

import com.velrodex.nextsms.a.OnItemClickListener;

import java.util.List;

class PrivacyConversation$FootBarClickListener
  implements OnItemClickListener
{
  final PrivacyConversation conversation;
  final List items;

  PrivacyConversation$FootBarClickListener(PrivacyConversation conversation, List items)
  {
    this.conversation = conversation;
    this.items = items;
  }

  @Override
  public void onItemClick(int position)
  {
    // ignore clicks that follow the previous one within 400 ms
    if (System.currentTimeMillis() - this.conversation.lastClickTime > 400L)
    {
      // Only an accepted click moves lastClickTime: with clicks at 1000, 1300 and 1500 ms, the
      // first runs, the second is dropped (300 ms), and the third runs (500 ms after 1000).
      this.conversation.lastClickTime = System.currentTimeMillis();
      switch (position)
      {
      case 0:
        // items must hold a View at index 0, or this case fails on the get or the cast.
        this.conversation.showAttachMenu((View)this.items.get(0));
        break;
      case 1:
        this.conversation.callContact();
        break;
      default:
        break;
      }
    }
  }
}
