package com.velrodex.nextsms.fragment;

import android.view.View;
import android.widget.CheckBox;

/**
 * Keeps the delete listener's locked-message option in step with the dialog checkbox.
 */
class ThreadListFragment$DeleteLockedCheckListener
  implements View.OnClickListener
{
  final ThreadListFragment owner;
  final ThreadDeleteListener deleteListener;
  final CheckBox checkBox;
  
  ThreadListFragment$DeleteLockedCheckListener(ThreadListFragment owner, ThreadDeleteListener deleteListener, CheckBox checkBox)
  {
    this.owner = owner;
    this.deleteListener = deleteListener;
    this.checkBox = checkBox;
  }
  
  @Override
  public void onClick(View view)
  {
    // Copies the checkbox state on every click, so the listener holds the last state the user set.
    this.deleteListener.setDeleteLocked(this.checkBox.isChecked());
  }
}
