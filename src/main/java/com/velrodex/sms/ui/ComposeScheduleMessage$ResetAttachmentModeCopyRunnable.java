/*
 * Runnable that leaves attachment mode only when the activity no longer has attachments; the body
 * matches ResetAttachmentModeRunnable.
 */
package com.velrodex.sms.ui;

class ComposeScheduleMessage$ResetAttachmentModeCopyRunnable
  implements Runnable
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$ResetAttachmentModeCopyRunnable(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (!this.activity.hasAttachments())
      this.activity.updateAttachmentMode(false);
  }
}
