package com.velrodex.sms.ui.privacy;

/**
 * Receives the choice made in a PrivacyPasswordDialog: its mode and the two options ticked.
 */
public interface PrivacyResultListener {

	void onResult(int mode, boolean copy, boolean delete);
}
