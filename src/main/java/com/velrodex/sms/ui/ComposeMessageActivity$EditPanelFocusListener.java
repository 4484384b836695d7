/*
 * Focus listener that calls updateEditPanelBackground on every focus change, gained or lost,
 * whichever view it is attached to.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$EditPanelFocusListener implements View.OnFocusChangeListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$EditPanelFocusListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    this.activity.updateEditPanelBackground();
  }
}
