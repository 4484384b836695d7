package com.velrodex.sms.ui.privacy;

/**
 * Gets the choice made in PrivacyPasswordDialog: its mode and the state of its two options.
 */
public interface PrivacyPasswordListener {
    void onSyncRequested(int mode, boolean first, boolean second);
}
