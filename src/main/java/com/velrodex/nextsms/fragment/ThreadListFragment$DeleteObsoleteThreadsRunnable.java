package com.velrodex.nextsms.fragment;

import android.provider.Telephony;

import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.sender.SenderUtils;

/**
 * Removes obsolete threads and obsolete message-count rows. Any exception is swallowed, so a
 * failed first delete also skips the second.
 */
final class ThreadListFragment$DeleteObsoleteThreadsRunnable
  implements Runnable
{
  @Override
  public void run()
  {
    try
    {
      SenderUtils.getAppContext().getContentResolver().delete(Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
      SenderUtils.getAppContext().getContentResolver().delete(MsgCountTable.obsoleteUri, null, null);
      return;
    }
    catch (Exception e) {}
  }
}
