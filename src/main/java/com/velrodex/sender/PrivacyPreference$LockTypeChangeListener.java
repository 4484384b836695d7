/*
 * Routes a new lock type pick through the check that the current stored type needs: a pattern
 * confirm for 1, a PIN check for 2 and a PasswordVerifyDialog for 3. Setup screens or direct
 * SenderConfig changes follow. It returns false for every value, so the list never stores the
 * pick; the stored type changes only in these follow-ups, and onResume copies it back into the
 * list.
 */
package com.velrodex.sender;

import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;

class PrivacyPreference$LockTypeChangeListener implements OnPreferenceChangeListener {
	final PrivacyPreference preference;

	PrivacyPreference$LockTypeChangeListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceChange(Preference pref,
			Object newValue) {
		if ("2".equals((String) newValue)) {
			if (SenderConfig
					.getLockType(this.preference
							.getApplicationContext()) == 1) {
				// Pattern to PIN: request 554, whose OK result opens PIN setup in
				// onActivityResult.
				this.preference.launchPatternConfirmForUnlock();
			} else {
				if (SenderConfig
						.getLockType(this.preference
								.getApplicationContext()) == 3) {
					this.preference.showPinSetupDialog();
					return false;
				}
				this.preference.launchPinSetup();
				return false;
			}
		} else if ("1".equalsIgnoreCase((String) newValue)) {
			if (SenderConfig
					.getLockType(this.preference
							.getApplicationContext()) == 2) {
				this.preference.launchPinConfirmForChange();
			} else {
				if (SenderConfig
						.getLockType(this.preference
								.getApplicationContext()) == 3) {
					this.preference.showChooseLockDialog();
					return false;
				}
				this.preference.launchPatternSetup();
				return false;
			}
		} else if ("3".equalsIgnoreCase((String) newValue)) {
			int lockType = SenderConfig
					.getLockType(this.preference
							.getApplicationContext());
			// Switching to type 3: from PIN or pattern, the confirm result (556 or 555) clears the
			// old secret and sets type 3. From any other type, the change happens here at once.
			// With type 1 but no saved pattern, nothing changes.
			if (lockType == 2) {
				this.preference.launchPinConfirmAlt();
			} else if (lockType == 1) {
				if (this.preference.backupHelper
						.patternExists())
					this.preference.launchPatternConfirmAlt();
			} else {
				SenderConfig.clearPinCode(this.preference
						.getApplicationContext());
				if (this.preference.backupHelper
						.patternExists()) {
					this.preference.backupHelper.setEnabled(false);
					this.preference.backupHelper.savePattern(null);
				}
				SenderConfig.setLockType(this.preference
						.getApplicationContext(), "3");
			}
			this.preference.onResume();
		} else {
			// Any other value, such as "0", removes the lock. Type 3 asks for the password, and
			// DisableLockVerifyCallback then sets 0. Type 2 checks the PIN, and a 552 result
			// clears it and sets 0. Type 1 confirms a saved pattern, and a 551 result clears it.
			int lockType = SenderConfig
					.getLockType(this.preference
							.getApplicationContext());
			if (lockType == 3) {
				this.preference.showDisableLockDialog();
				return false;
			}
			if (lockType == 2) {
				this.preference.launchPinConfirm();
				return false;
			}
			if (lockType == 1)
				if (this.preference.backupHelper
						.patternExists())
					this.preference.launchPatternConfirm();
		}
		return false;
	}
}
