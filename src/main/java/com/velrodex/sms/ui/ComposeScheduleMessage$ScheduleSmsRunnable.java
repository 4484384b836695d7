/*
 * Carries numbers, body and send state so that scheduleSms can run on another thread; the values
 * are fixed at construction and are passed on unchanged.
 */
package com.velrodex.sms.ui;

/**
 * Runnable that passes numbers, body and state to scheduleSms.
 */
class ComposeScheduleMessage$ScheduleSmsRunnable implements Runnable {
  final ComposeScheduleMessage host;
  final String[] numbers;
  final String scheduleBody;
  final int sendState;

  ComposeScheduleMessage$ScheduleSmsRunnable(ComposeScheduleMessage host, String[] numbers, String scheduleBody, int sendState) {
    this.host = host;
    this.numbers = numbers;
    this.scheduleBody = scheduleBody;
    this.sendState = sendState;
  }

  @Override
  public void run() {
    this.host.scheduleSms(this.numbers, this.scheduleBody, this.sendState);
  }
}
