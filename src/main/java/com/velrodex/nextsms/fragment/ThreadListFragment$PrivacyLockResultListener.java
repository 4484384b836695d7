package com.velrodex.nextsms.fragment;

import com.velrodex.sms.ui.privacy.PrivacyResultListener;

class ThreadListFragment$PrivacyLockResultListener
  implements PrivacyResultListener
{
  final ThreadListFragment owner;
  
  ThreadListFragment$PrivacyLockResultListener(ThreadListFragment paramThreadListFragment)
  {
    this.owner = paramThreadListFragment;
  }
  
  @Override
  public void onResult(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    // Only result code 1 applies the lock state, to the address held in pendingPrivacyKey; every
    // other code is ignored.
    if (paramInt == 1)
    {
      this.owner.applyLockState(this.owner.pendingPrivacyKey, paramBoolean1, paramBoolean2);
      return;
    }
  }
}
