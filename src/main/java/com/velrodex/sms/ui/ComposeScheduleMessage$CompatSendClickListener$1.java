package com.velrodex.sms.ui;

/**
 * Send job started from the delay dialog.
 */
class ComposeScheduleMessage$CompatSendClickListener$1
        implements Runnable {
    final ComposeScheduleMessage$CompatSendClickListener clickListener;

    ComposeScheduleMessage$CompatSendClickListener$1(ComposeScheduleMessage$CompatSendClickListener param27) {
        clickListener = param27;
    }

    @Override
    public void run() {
        // Reads the text when the job runs, not when the button was clicked.
        String str = this.clickListener.editText.getText().toString();
        this.clickListener.host.scheduleSms(this.clickListener.numbers, str, this.clickListener.position);
    }
}
