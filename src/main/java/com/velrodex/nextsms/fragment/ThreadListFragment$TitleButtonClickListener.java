package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.a.OnItemClickListener;

/**
 * Title-bar button handler: position 0 calls the left action, 1 the center action, 2 the right
 * action, and any other position does nothing.
 */
class ThreadListFragment$TitleButtonClickListener
  implements OnItemClickListener
{
  final ThreadListFragment owner;
  
  ThreadListFragment$TitleButtonClickListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onItemClick(int itemNumber)
  {
    // Ignore clicks that follow the previous one within 400 ms
    if (System.currentTimeMillis() - this.owner.lastClickTime <= 400L) {
      return;
    }
    // Stamped only when a click is accepted, so taps at 0, 300 and 500 ms run at 0 and 500 and
    // drop 300.
    this.owner.lastClickTime = System.currentTimeMillis();
    switch (itemNumber)
    {
    default: 
      return;
    case 1: 
      this.owner.onCenterButtonClick(itemNumber);
      return;
    case 2: 
      this.owner.onRightButtonClick();
      return;
    case 0: 
      this.owner.onLeftButtonClick();
      return;
    }
  }
}
