package com.velrodex.nextsms.fragment;

import android.view.View;
import android.widget.CheckBox;

/**
 * Same checkbox sync as the owner-bound variant, but for a ThreadDeleteConfirmListener, with no
 * fragment reference.
 */
final class ThreadListFragment$ConfirmDeleteLockedCheckListener
  implements View.OnClickListener
{
  final ThreadDeleteConfirmListener confirmListener;
  final CheckBox checkBox;
  
  ThreadListFragment$ConfirmDeleteLockedCheckListener(ThreadDeleteConfirmListener confirmListener, CheckBox checkBox)
  {
    this.confirmListener = confirmListener;
    this.checkBox = checkBox;
  }
  
  @Override
  public void onClick(View view)
  {
    // Copies the latest checkbox state on every click.
    this.confirmListener.setDeleteLocked(this.checkBox.isChecked());
  }
}
