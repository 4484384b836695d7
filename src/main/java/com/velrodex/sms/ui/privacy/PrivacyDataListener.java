package com.velrodex.sms.ui.privacy;

/**
 * Told by PrivacyDataNotifier when a privacy conversation gains or loses its draft.
 */
public interface PrivacyDataListener {
    void onDataChanged(long threadId, boolean hasDraft);
}
