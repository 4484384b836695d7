package com.velrodex.sms.ui.privacy;

/**
 * Whether the privacy box must be unlocked again before its screens show. It is locked when the
 * screen goes off or Home is pressed while relock is on, and unlocked by a verified lock.
 */
public class PrivacyLockState {
    private static final PrivacyLockState instance = new PrivacyLockState();

    private boolean locked;

    public static PrivacyLockState getInstance() {
        return instance;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLockRequired(boolean required) {
        setLocked(required);
    }
}
