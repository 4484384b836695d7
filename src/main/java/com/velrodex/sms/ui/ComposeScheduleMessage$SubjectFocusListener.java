/*
 * Focus listener for the subject field: when focus leaves, attachment flag 1 is set to whether a
 * subject exists and the counter is recalculated; gaining focus does nothing.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$SubjectFocusListener
  implements View.OnFocusChangeListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$SubjectFocusListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus)
    {
      this.activity.changeAttachmentFlag(1, this.activity.hasSubject());
      this.activity.updateCounter();
    }
  }
}
