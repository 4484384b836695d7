/*
 * After the password check from showPinSetupDialog succeeds, this opens PIN setup; cancelling
 * leaves the lock type unchanged.
 */
package com.velrodex.sender;

class PrivacyPreference$PinSetupVerifyCallback implements PasswordVerifyCallback {
	final PrivacyPreference preference;

	PrivacyPreference$PinSetupVerifyCallback(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onPasswordVerified() {
		this.preference.launchPinSetup();
	}
}
