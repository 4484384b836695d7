package com.velrodex.sender;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the keyguard manager for the popup and compose screens: whether input is restricted by
 * the lock screen, and running an action once the user has unlocked.
 */
public class KeyguardUtil {
    private static KeyguardManager keyguardManager;
    private static KeyguardManager.KeyguardLock keyguardLock;

    public static synchronized void initialize(Context context) {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(
                    Context.KEYGUARD_SERVICE);
        }
    }

    public static synchronized boolean inKeyguardRestrictedInputMode() {
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Runs the action at once when the screen is not locked; otherwise lifts the keyguard (the
     * user confirms a secure lock) and runs it once that succeeded.
     */
    public static synchronized void runAfterUnlock(final Runnable action) {
        if (!inKeyguardRestrictedInputMode()) {
            action.run();
            return;
        }
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("KeyguardUtil");
        }
        keyguardLock.disableKeyguard();
        keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
            public void onKeyguardExitResult(boolean success) {
                if (success) {
                    action.run();
                } else {
                    reenableKeyguard();
                }
            }
        });
    }

    /** Puts back the keyguard that runAfterUnlock lifted. */
    public static synchronized void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }
}
