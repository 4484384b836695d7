/*
 * Drives a pager's auto-scroll loop: each message with what 0 advances the pager one page and
 * schedules the next scroll after pager.interval.
 */
package com.velrodex.nextsms.views;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
    final AutoScrollViewPager pager;

    AutoScrollHandler(AutoScrollViewPager pager) {
        super();
        this.pager = pager;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Message codes other than 0 are ignored, so only code 0 keeps the repeat cycle going.
        switch (message.what) {
        case 0: // '\0'
            pager.scrollToNextPage();
            pager.scheduleNextScroll(pager.interval);
            return;
        default:
            return;
        }
    }
}
