/*
 * Shows a yes/no confirmation screen and reports the choice once by broadcasting a
 * "com.android.mms.RATE_LIMIT_CONFIRMED" intent with a boolean "answer" extra, then closes. A yes
 * click sends true, while a no click, the back key or the timeout sends false. The timeout runs
 * 19.5 seconds from onCreate. onResume schedules only the time still left, and onPause cancels it,
 * so time spent paused still counts toward the deadline.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;

public class ConfirmRateLimitActivity extends TopBarActivity2 {
    private Handler mHandler;
    private Runnable timeoutRunnable;
    /**
     * Wall-clock time at creation; onResume measures the timeout from here rather than from each
     * resume.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ContentViewHelper.setLayout(R.layout.confirm_rate_limit_activity, this);

        ((Button) findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswerAndFinish(true);
            }
        });

        ((Button) findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswerAndFinish(false);
            }
        });

        mHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                sendAnswerAndFinish(false);
            }
        };

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long elapsed = System.currentTimeMillis() - startTime;
        // Example: resuming 4500 ms after onCreate leaves 19500 - 4500 = 15000 ms, and resuming
        // after 19500 ms or more answers false at once.
        long remaining = 19500 - elapsed;
        if (remaining <= 0) {
            sendAnswerAndFinish(false);
        } else if (mHandler != null) {
            mHandler.postDelayed(timeoutRunnable, remaining);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Cancels the pending timeout so it cannot fire while paused; onResume posts it again
            // with the reduced delay.
            mHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Repeated key events from a held back key are ignored, so the answer is sent on the first
        // press only.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            sendAnswerAndFinish(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every exit path funnels through here, so the broadcast always goes out before the activity
     * finishes.
     */
    final void sendAnswerAndFinish(boolean answer) {
        Intent intent = new Intent("com.android.mms.RATE_LIMIT_CONFIRMED");
        intent.putExtra("answer", answer);
        sendBroadcast(intent);
        finish();
    }
}
