/*
 * Runs after the password check started by showDisableLockDialog. On success it sets the lock type
 * to 0 and calls onResume to redraw the lock rows; cancelling changes nothing.
 */
package com.velrodex.sender;

class PrivacyPreference$DisableLockVerifyCallback implements PasswordVerifyCallback {
	final PrivacyPreference preference;

	PrivacyPreference$DisableLockVerifyCallback(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onPasswordVerified() {
		SenderConfig.setLockType(this.preference.getApplicationContext(), "0");
		this.preference.onResume();
	}
}
