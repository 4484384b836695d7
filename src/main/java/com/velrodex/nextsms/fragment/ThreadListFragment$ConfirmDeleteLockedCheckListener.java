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
  
  ThreadListFragment$ConfirmDeleteLockedCheckListener(ThreadDeleteConfirmListener paramThreadDeleteConfirmListener, CheckBox paramCheckBox)
  {
    this.confirmListener = paramThreadDeleteConfirmListener;
    this.checkBox = paramCheckBox;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Copies the latest checkbox state on every click.
    this.confirmListener.setDeleteLocked(this.checkBox.isChecked());
  }
}
