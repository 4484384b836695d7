/*
 * Handles the delete button: with no current message it does nothing, otherwise a sender setting
 * decides between asking for confirmation and deleting at once.
 */
package com.velrodex.sms.ui;

import android.view.View;

class HcPopupActivity$DeleteButtonClickListener
  implements View.OnClickListener {
  final HcPopupActivity activity;

  HcPopupActivity$DeleteButtonClickListener(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (activity.currentMessage == null) {
      return;
    }
    if (com.velrodex.sender.SenderConfig.isDeleteConfirmEnabled(activity
        .getApplicationContext()))
      activity.showDeleteConfirm();
    else
      activity.deleteCurrentMessage();
  }
}
