/*
 * Releases the activity's media player, then clears the stored draft of the current thread.
 */
package com.velrodex.sms.ui;

import com.velrodex.sms.util.ThreadDraftCleaner;

class ComposeMessageActivity$ReleaseAndClearDraftRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ReleaseAndClearDraftRunnable(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (this.activity.mediaPlayer != null)
    {
      try
      {
        this.activity.mediaPlayer.release();
      }
      catch (Exception e)
      {
      }
      // The field is nulled even if release threw, so a second run skips the release.
      this.activity.mediaPlayer = null;
    }
    try
    {
      // Only a thread id above 0 has a draft to clear. A NoSuchMethodError from the clear call is
      // caught and ignored.
      if (this.activity.threadId > 0L)
        ThreadDraftCleaner.getInstance().clearDraft(this.activity.getThreadUri());
    }
    catch (NoSuchMethodError ignored)
    {
    }
  }
}
