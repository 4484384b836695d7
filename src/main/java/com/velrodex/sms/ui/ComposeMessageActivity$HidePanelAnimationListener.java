package com.velrodex.sms.ui;

import android.view.animation.Animation;

/**
 * Calls hideAnimationPanel when the animation it listens to ends, so the panel is hidden only
 * after the animation finishes. Start and repeat events are ignored.
 */
class ComposeMessageActivity$HidePanelAnimationListener
  implements Animation.AnimationListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$HidePanelAnimationListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    this.activity.hideAnimationPanel();
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }
}
