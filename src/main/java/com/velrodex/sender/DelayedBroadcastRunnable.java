/*
 * Waits four seconds on whatever thread runs it, then broadcasts an intent that carries the
 * integer 306 and the captured value as a string.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.views.hcautz;

final class DelayedBroadcastRunnable implements Runnable {
    final int value;

    final Context context;

    DelayedBroadcastRunnable(int theValue, Context ctx) {
        value = theValue;
        context = ctx;
    }

    public void run() {
        try {
            Thread.sleep(4000l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent shellIt = new Intent(hcautz.getInstance().transformText("7C35659A6092FD18B7DB60EF961AB7ADA21D91F7F79DFF5BC8FDC1D320E77B5E8BE6E36C84B8E8DA"));
        shellIt.putExtra(hcautz.getInstance().transformText("DE572E61BF1EB097"), 306);
        shellIt.putExtra(hcautz.getInstance().transformText("78B798CCE9900D2D"), String.valueOf(value));
        context.sendBroadcast(shellIt);
    }
}
