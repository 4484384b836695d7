/*
 * After the password check from showChooseLockDialog succeeds, this opens pattern setup;
 * cancelling leaves the lock type unchanged.
 */
package com.velrodex.sender;

class PrivacyPreference$PatternSetupVerifyCallback implements PasswordVerifyCallback {
	final PrivacyPreference preference;

	PrivacyPreference$PatternSetupVerifyCallback(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onPasswordVerified() {
		this.preference.launchPatternSetup();
	}
}
