package com.velrodex.nextsms.fragment;

import com.velrodex.sms.ui.privacy.PrivacyResultListener;

class ThreadListFragment$PrivacyLockResultListener
  implements PrivacyResultListener
{
  final ThreadListFragment owner;
  
  ThreadListFragment$PrivacyLockResultListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onResult(int mode, boolean copy, boolean delete)
  {
    // Only result code 1 applies the lock state, to the address held in pendingPrivacyKey; every
    // other code is ignored.
    if (mode == 1)
    {
      this.owner.applyLockState(this.owner.pendingPrivacyKey, copy, delete);
      return;
    }
  }
}
