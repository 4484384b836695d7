package com.velrodex.sender;

/**
 * Callback of the mode 8 check used to remove a type 3 lock.
 */
class PrivacyPreference$DisableLockVerifyCallback implements PasswordVerifyCallback {
	final PrivacyPreference this$0;

	PrivacyPreference$DisableLockVerifyCallback(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public void onCancel() {
	}

	/**
	 * Sets lock type 0, then refreshes the rows at once.
	 */
	@Override
	public void onPasswordVerified() {
		SenderConfig.setLockType(this.this$0.getApplicationContext(), "0");
		this.this$0.onResume();
	}
}
