/*
 * Click listener for a send dialog: it schedules the dialog's edited text as an SMS to the stored
 * numbers on a new background thread, then tells the host to finish sending and closes the dialog.
 * The nested runnable holds the listener so it can read the text and arguments when it runs.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeScheduleMessage$CompatSendClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;
  final EditText editText;
  final String[] numbers;
  final int position;
  final boolean enableDelay;
  final AppDialog dialog;

  ComposeScheduleMessage$CompatSendClickListener(ComposeScheduleMessage host, EditText editText, String[] numbers, int position, boolean enableDelay, AppDialog dialog) {
    this.host = host;
    this.editText = editText;
    this.numbers = numbers;
    this.position = position;
    this.enableDelay = enableDelay;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    // The thread is started before finishSending and dismiss, but nothing waits for it, so
    // scheduling may finish after the dialog is gone.
    new Thread(new ScheduleEditedTextRunnable(this)).start();
    this.host.finishSending(this.enableDelay);
    this.dialog.dismiss();
  }

  static class ScheduleEditedTextRunnable
      implements Runnable {
    final ComposeScheduleMessage$CompatSendClickListener clickListener;

    ScheduleEditedTextRunnable(ComposeScheduleMessage$CompatSendClickListener clickListener) {
      this.clickListener = clickListener;
    }

    @Override
    public void run() {
      // The text is read when the thread runs, not at click time.
      String text = this.clickListener.editText.getText().toString();
      this.clickListener.host.scheduleSms(this.clickListener.numbers, text, this.clickListener.position);
    }
  }
}
