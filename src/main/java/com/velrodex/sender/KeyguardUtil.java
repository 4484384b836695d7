package com.velrodex.sender;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The device keyguard as the popup and notification code see it: whether it is showing, and
 * running an action once the user has passed it.
 */
public class KeyguardUtil {
    private static KeyguardManager keyguardManager;
    private static KeyguardManager.KeyguardLock keyguardLock;

    public static synchronized void initialize(Context context) {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getApplicationContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
        }
    }

    public static boolean inKeyguardRestrictedInputMode() {
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    /** Runs the action at once when the keyguard is not showing, else after it is passed. */
    public static void runAfterUnlock(final Runnable action) {
        if (!inKeyguardRestrictedInputMode()) {
            action.run();
            return;
        }
        keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
            @Override
            public void onKeyguardExitResult(boolean success) {
                if (success) {
                    action.run();
                }
            }
        });
    }

    /** Puts back a keyguard that was turned off for the popup. */
    public static synchronized void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }
}
