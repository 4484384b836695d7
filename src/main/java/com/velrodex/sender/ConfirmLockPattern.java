package com.velrodex.sender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.PatternCell;
import com.velrodex.sms.transaction.HcAppWidgetService;
import com.velrodex.sms.ui.PatternLock;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the lock pattern of the app or of the privacy box (lock mode extra) and finishes with
 * RESULT_OK when it matches. Five wrong patterns lock the screen for 30 seconds.
 */
public class ConfirmLockPattern extends TopBarActivity2 implements View.OnClickListener {
    public static final String EXTRA_LOCK_MODE = "lock_mode";
    public static final String extraSenderType = EXTRA_LOCK_MODE;
    public static final String PRIVACY_CAT = EXTRA_LOCK_MODE;
    public static final String EXTRA_RETURN_RESULT = "return_result";
    public static final String extraVerifyOnly = "verify_only";
    public static final String EXTRA_CHECK_MODE = extraVerifyOnly;
    public static final String extraHeaderText = "header_text";
    public static final String HEADER_TEXT = extraHeaderText;
    public static final String EXTRA_HEADER_TEXT = extraHeaderText;
    public static final String extraPromptText = extraHeaderText;
    public static final String extraRefreshWidget = "refresh_widget";
    public static final String extraFinishOnBack = "finish_on_back";
    public static final String CLEAR_TO_TOP = "clear_to_top";
    public static final String extraFromNotification = "from_notification";

    static final int MAX_FAILED_ATTEMPTS = 5;

    private PatternLock lock;
    private SendPrivacy mode = SendPrivacy.DEFAULT;
    private PatternPad pad;
    private String headerText;
    private int failedAttempts;
    private UnlockState state = UnlockState.NeedToUnlock;
    private CountDownTimer lockTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Object lockMode = getIntent().getSerializableExtra(EXTRA_LOCK_MODE);
        if (lockMode instanceof SendPrivacy) {
            mode = (SendPrivacy) lockMode;
        }
        lock = new PatternLock(getApplicationContext(), mode);
        headerText = getIntent().getStringExtra(extraHeaderText);
        if (headerText == null) {
            headerText = getString(R.string.lockpattern_need_to_unlock_use);
        }
        pad = new PatternPad(this, lock.isPatternFlagSet(), this);
        setContentView(pad.root);
        pad.header.setText(headerText);
    }

    /**
     * Asks for the app's pattern over whatever is showing; back does not get past it.
     */
    public static void launchLock(Context context) {
        Intent intent = new Intent(context, ConfirmLockPattern.class);
        intent.putExtra(extraVerifyOnly, true);
        intent.putExtra(extraFinishOnBack, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        long deadline = lock.getLockExpiry();
        if (deadline != 0) {
            startLockout(deadline);
        }
    }

    @Override
    protected void onDestroy() {
        if (lockTimer != null) {
            lockTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (state == UnlockState.LockedOut) {
            return;
        }
        if (lock.matchesPattern(pad.pattern)) {
            if (getIntent().getBooleanExtra(extraRefreshWidget, false)) {
                HcAppWidgetService.refreshWidgets(getApplicationContext(), false);
            }
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        pad.reset();
        if (++failedAttempts >= MAX_FAILED_ATTEMPTS) {
            startLockout(lock.postponeLock());
        } else {
            state = UnlockState.NeedToUnlockWrong;
            pad.header.setText(R.string.lockpattern_need_to_unlock_wrong);
        }
    }

    private void startLockout(long deadline) {
        state = UnlockState.LockedOut;
        lockTimer = new CountDownTimer(deadline - SystemClock.elapsedRealtime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                pad.header.setText(getString(
                        R.string.lockpattern_too_many_failed_confirmation_attempts_footer,
                        (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                failedAttempts = 0;
                state = UnlockState.NeedToUnlock;
                pad.header.setText(headerText);
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A lock over another app (launchLock) stays until the pattern is drawn.
            if (getIntent().getBooleanExtra(extraFinishOnBack, true)) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A header, the 3x3 grid whose taps add their dot to the pattern, and clear / done buttons.
     * With the visible-pattern setting off, taken dots don't show.
     */
    static class PatternPad {
        final List<PatternCell> pattern = new ArrayList<PatternCell>();
        final List<Button> dots = new ArrayList<Button>();
        final LinearLayout root;
        final TextView header;
        final Button done;

        PatternPad(Activity activity, final boolean visible, View.OnClickListener onDone) {
            root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            header = new TextView(activity);
            root.addView(header);
            for (int row = 0; row < 3; row++) {
                LinearLayout line = new LinearLayout(activity);
                for (int column = 0; column < 3; column++) {
                    final PatternCell cell = PatternCell.of(row, column);
                    final Button dot = new Button(activity);
                    dot.setText(String.valueOf(row * 3 + column + 1));
                    dot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!pattern.contains(cell)) {
                                pattern.add(cell);
                                dot.setEnabled(!visible);
                            }
                        }
                    });
                    dots.add(dot);
                    line.addView(dot, new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                root.addView(line);
            }
            LinearLayout buttons = new LinearLayout(activity);
            Button clear = new Button(activity);
            clear.setText(R.string.lockpattern_retry_button_text);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reset();
                }
            });
            done = new Button(activity);
            done.setText(R.string.lockpattern_continue_button_text);
            done.setOnClickListener(onDone);
            buttons.addView(clear, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(done, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
        }

        void reset() {
            pattern.clear();
            for (Button dot : dots) {
                dot.setEnabled(true);
            }
        }
    }
}
