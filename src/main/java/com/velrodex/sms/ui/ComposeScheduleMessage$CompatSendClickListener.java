package com.velrodex.sms.ui;

import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.dialog.AppDialog;

/**
 * Starts the send on a new thread, then sets the delay option and closes the dialog.
 */
class ComposeScheduleMessage$CompatSendClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;
  final EditText editText;
  final String[] numbers;
  final int position;
  final boolean enableDelay;
  final AppDialog dialog;

  ComposeScheduleMessage$CompatSendClickListener(ComposeScheduleMessage paramComposeScheduleMessage, EditText paramEditText, String[] paramArrayOfString, int paramInt, boolean paramBoolean, AppDialog paramAppDialog) {
    host = paramComposeScheduleMessage;
    editText = paramEditText;
    numbers = paramArrayOfString;
    position = paramInt;
    enableDelay = paramBoolean;
    dialog = paramAppDialog;
  }

  @Override
  public void onClick(View paramView) {
    // The send runs on its own thread; the delay option and dismiss do not wait for it.
    new Thread(new ComposeScheduleMessage$CompatSendClickListener$1(this)).start();
    this.host.finishSending(this.enableDelay);
    this.dialog.dismiss();
  }
}
