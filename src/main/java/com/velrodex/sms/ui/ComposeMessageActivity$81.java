package com.velrodex.sms.ui;

import android.view.View;

/**
 * Reports any focus gain or loss to the activity; the new focus state is not passed on.
 */
class ComposeMessageActivity$81 implements View.OnFocusChangeListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$81(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean) {
    this.activity.updateEditPanelBackground();
  }
}
