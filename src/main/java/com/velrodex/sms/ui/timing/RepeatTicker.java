/*
 * Background thread that, until stopRequested is set, posts an empty message whose code is type to
 * the owner's handler, then sleeps 300 ms before the next post.
 */
package com.velrodex.sms.ui.timing;

public class RepeatTicker extends Thread {

    protected RepeatTicker(HcTimingScheduleRepeats hctimingschedulerepeats) {
        super();
        type = 0;
        repeats = hctimingschedulerepeats;
    }

    public void run() {
        while (!stopRequested)
            try {
                repeats.handler.sendEmptyMessage(type);
                Thread.sleep(300L);
            } catch (InterruptedException interruptedexception) {
            }

    }

    public boolean stopRequested;
    public int type;
    final HcTimingScheduleRepeats repeats;
}
