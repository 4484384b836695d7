package com.velrodex.sms.ui;

/**
 * Runnable that passes numbers, body and state to scheduleSms.
 */
class ComposeScheduleMessage$ScheduleCheckedSmsRunnable implements Runnable {
  final ComposeScheduleMessage host;
  final String[] numbers;
  final String scheduleBody;
  final int sendState;

  ComposeScheduleMessage$ScheduleCheckedSmsRunnable(ComposeScheduleMessage paramComposeScheduleMessage, String[] paramArrayOfString, String paramString, int paramInt) {
    host = paramComposeScheduleMessage;
    numbers = paramArrayOfString;
    scheduleBody = paramString;
    sendState = paramInt;
  }

  @Override
  public void run() {
    this.host.scheduleSms(this.numbers, this.scheduleBody, this.sendState);
  }
}
