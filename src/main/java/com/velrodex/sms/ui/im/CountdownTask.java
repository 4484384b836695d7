/*
 * Timer tick that counts BindTelAuth's remainingSeconds down by one per run, cancels itself once
 * it reaches zero, and posts the new time text and progress to the UI thread.
 */
package com.velrodex.sms.ui.im;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final BindTelAuth auth;

    CountdownTask(BindTelAuth auth) {
        this.auth = auth;
    }

    @Override
    public void run() {
        if (auth.remainingSeconds <= 0) {
            cancel();
        } else {
            auth.remainingSeconds--;
            auth.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    auth.countdownText.setText(auth
                            .formatTime(auth.remainingSeconds));
                    // Progress rises as time falls: 179 seconds left gives 1, and zero left gives
                    // 180.
                    auth.progressBar.setProgress(180 - auth.remainingSeconds);
                }
            });
        }

    }
}
