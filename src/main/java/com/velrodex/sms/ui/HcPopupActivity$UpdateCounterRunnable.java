/*
 * Runnable that calls the activity's emptyHook and then refreshes its counter, in that order.
 */
package com.velrodex.sms.ui;

class HcPopupActivity$UpdateCounterRunnable
  implements Runnable {
  final HcPopupActivity activity;

  HcPopupActivity$UpdateCounterRunnable(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.emptyHook();
    activity.updateCounter();
  }
}
