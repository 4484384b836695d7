/*
 * Carries the arguments for one send so that persistAndSchedule can run later on whichever thread
 * runs this object. All the fields are final and are set once at construction.
 */
package com.velrodex.sms.ui;

import android.net.Uri;

import com.google.android.mms.pdu.SendReq;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.sms.model.SlideshowModel;

/**
 * Runnable that carries the send arguments to persistAndSchedule.
 */
class ComposeScheduleMessage$PersistAndScheduleRunnable implements Runnable {
  final ComposeScheduleMessage host;
  final String[] numbers;
  final Uri scheduleUri;
  final PduLoader sendTask;
  final SlideshowModel slideshow;
  final SendReq sendReq;
  final int sendState;

  ComposeScheduleMessage$PersistAndScheduleRunnable(ComposeScheduleMessage host, String[] numbers, Uri scheduleUri, PduLoader sendTask, SlideshowModel slideshow, SendReq sendReq, int sendState) {
    this.host = host;
    this.numbers = numbers;
    this.scheduleUri = scheduleUri;
    this.sendTask = sendTask;
    this.slideshow = slideshow;
    this.sendReq = sendReq;
    this.sendState = sendState;
  }

  @Override
  public void run() {
    // All six values go to persistAndSchedule in constructor order, and run does nothing else.
    this.host.persistAndSchedule(this.numbers, this.scheduleUri, this.sendTask, this.slideshow, this.sendReq, this.sendState);
  }
}
