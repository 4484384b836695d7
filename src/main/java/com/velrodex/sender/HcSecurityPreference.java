/*
 * Builds the security settings screen in code and reacts to its entries: lock type (none, pattern
 * or numeric PIN), blacklist display and password entries, an advanced filter link, a
 * remember-password switch and a clear-lock entry. The lock-type listener stores nothing itself.
 * It launches pattern or PIN screens, and changes that need proof of the current lock go through
 * startActivityForResult with request codes 551 to 554, which onActivityResult finishes. Each
 * onResume re-reads the lock type from SenderConfig and resyncs the list value, its summary and
 * which lock entries are enabled. Password dialogs get this activity through getCallback, and
 * PasswordVerifyDialog reports back through onPasswordVerified.
 */
package com.velrodex.sender;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceHost;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.preference.SimplePreference;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.transaction.HcAppWidgetService;
import com.velrodex.sms.ui.HcNumPinActivity;
import com.velrodex.sms.ui.PatternLock;
import com.velrodex.sms.ui.PasswordDialog;
import com.velrodex.sms.ui.PendingLockHelper;

/**
 * Acts as the PasswordVerifyCallback for the remember-password dialog. The preference fields keep
 * entries built once in createPreferenceScreen so that onResume and the callbacks can update them
 * later.
 */
public class HcSecurityPreference extends AdPreferenceActivity implements PasswordVerifyCallback {
	private ListPreference lockTypePreference;
	private SimplePreference lockPatternPreference;
	private CheckBoxPreference visiblePatternPreference;
	private CheckBoxPreference tactileFeedbackPreference;
	private ListPreference securityLevelPreference;

	private CheckBoxPreference blacklistShowPreference = null;
	private SimplePreference clearLockPreference = null;
	PendingLockHelper pendingLockHelper = null;
	/**
	 * Created in onCreate before any listener can run. lockTypeListener asks it whether a pattern
	 * exists, and onActivityResult uses it to disable and clear the pattern.
	 */
	PatternLock lockHelper;
	CheckBoxPreference rememberPasswordPreference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Comes before super.onCreate because Android accepts window features only before content
		// is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		lockHelper = new PatternLock(getApplicationContext());
		setPreferenceScreen(createPreferenceScreen());
		getListView().setFadingEdgeLength(0);
	}

	/**
	 * Builds the five categories in display order, keeps the entries that are updated later in
	 * fields, and wires each listener. The enabled state set here for the lock entries is set
	 * again by onResume, which runs right after onCreate.
	 */
	private PreferenceScreen createPreferenceScreen() {
		PreferenceScreen root = this.getPreferenceManager()
				.createPreferenceScreen(this);
		com.velrodex.nextsms.preference.PreferenceCategory
		dynamicCat = new PreferenceCategory(this);
		dynamicCat.setTitle(R.string.lock_settings_title);
		setTopBarTitleRes(R.string.lock_settings_title);
		root.addPreference(dynamicCat);
		lockTypePreference = new ListPreference(this);
		lockTypePreference.setKey(SenderConfig.lockTypeKey);
		lockTypePreference.setDefaultValue(SenderConfig.defaultLockType);
		lockTypePreference.setTitle(R.string.lock_type_title);
		lockTypePreference.setSummary(SenderConfig.getLockTypeSummary(this));
		lockTypePreference.setEntries(R.array.pref_security_lock_type_entries);
		lockTypePreference
				.setEntryValues(R.array.pref_security_lock_type_values);
		lockTypePreference.setDialogTitle(R.string.lock_type_title);
		// The listener decides what a change does. The list itself is reset from SenderConfig in
		// onResume.
		lockTypePreference.setOnPreferenceChangeListener(lockTypeListener);
		lockPatternPreference = new SimplePreference(this);
		lockPatternPreference
				.setTitle(R.string.lockpattern_change_lock_pattern_label);
		securityLevelPreference = new ListPreference(this);
		securityLevelPreference.setKey(SenderConfig.securityLevelKey);
		securityLevelPreference
				.setDefaultValue(SenderConfig.defaultSecurityLevel);
		securityLevelPreference.setTitle(R.string.security_level_setting_title);
		securityLevelPreference
				.setSummary(R.string.security_level_setting_summary);
		securityLevelPreference
				.setEntries(R.array.pref_security_lock_level_entries);
		securityLevelPreference
				.setEntryValues(R.array.pref_security_lock_level_values);
		securityLevelPreference.setDialogTitle(R.string.security_level_setting_title);
		visiblePatternPreference = new CheckBoxPreference(this);
		visiblePatternPreference.setKey(SenderConfig.visiblePatternKey);
		visiblePatternPreference.setDefaultValue(SenderConfig.defaultVisiblePattern);
		visiblePatternPreference.setTitle(R.string.lockpattern_settings_enable_visible_pattern_title);
		tactileFeedbackPreference = new CheckBoxPreference(this);
		tactileFeedbackPreference.setKey(SenderConfig.tactileFeedbackKey);
		tactileFeedbackPreference.setDefaultValue(SenderConfig.defaultTactileFeedback);
		tactileFeedbackPreference.setTitle(R.string.lockpattern_settings_enable_tactile_feedback_title);
		// lock type: 0 = none, 1 = pattern, 2 = numeric pin
		if (SenderConfig.getLockType(this) == 0) {
			visiblePatternPreference.setEnabled(false);
			tactileFeedbackPreference.setEnabled(false);
			lockPatternPreference.setEnabled(false);
			securityLevelPreference.setEnabled(false);	
		} else if (SenderConfig.getLockType(this) == 1) {
			visiblePatternPreference.setEnabled(true);
			tactileFeedbackPreference.setEnabled(true);
			lockPatternPreference.setEnabled(true);
			securityLevelPreference.setEnabled(true);	
			// The change entry opens the setup screen that matches the current type. For type 0 no
			// intent is set and the entry stays disabled.
			lockPatternPreference.setIntent(new Intent(
					getApplicationContext(), ChooseLockPattern.class));
		} else if (SenderConfig.getLockType(this) == 2) {
			// For a PIN, only the visible-pattern box is disabled; tactile feedback, change and
			// security level stay on.
			visiblePatternPreference.setEnabled(false);
			tactileFeedbackPreference.setEnabled(true);
			lockPatternPreference.setEnabled(true);
			securityLevelPreference.setEnabled(true);	
			lockPatternPreference.setIntent(new Intent(
					getApplicationContext(), HcNumPinActivity.class));
		}

		dynamicCat.addPreference(lockTypePreference);
		dynamicCat.addPreference(lockPatternPreference);	
		dynamicCat.addPreference(securityLevelPreference);		
		dynamicCat.addPreference(visiblePatternPreference);
		dynamicCat.addPreference(tactileFeedbackPreference);
		
		// dynamicCat is reused for each new category, so entries added after this line go into the
		// blacklist category.
		dynamicCat = new PreferenceCategory(this);
		dynamicCat.setTitle(R.string.pref_blacklist_cat);
		root.addPreference(dynamicCat);

		blacklistShowPreference = new CheckBoxPreference(this);
		blacklistShowPreference.setKey("pkey_show_blacklist");
		blacklistShowPreference.setTitle(R.string.pref_blacklist_show_title);
		blacklistShowPreference
				.setSummaryOn(R.string.blacklist_show_summaryon);
		blacklistShowPreference
				.setSummaryOff(R.string.blacklist_show_summaryoff);
		blacklistShowPreference.setDefaultValue(false);
		blacklistShowPreference.setOnPreferenceChangeListener(blacklistShowListener);

		dynamicCat.addPreference(blacklistShowPreference);

		SimplePreference blacklistSetPasswordPreference = new SimplePreference(this);
		blacklistSetPasswordPreference.setKey("test2");
		blacklistSetPasswordPreference
				.setTitle(R.string.set_password_dialog_title);
		blacklistSetPasswordPreference.setHighlighted(false);
		blacklistSetPasswordPreference.setShowIndicator(false);
		blacklistSetPasswordPreference
				.setOnPreferenceClickListener(passwordSetListener);
		
		dynamicCat.addPreference(blacklistSetPasswordPreference);

		SimplePreference blacklistClearPasswordPreference = new SimplePreference(this);
		blacklistClearPasswordPreference.setKey("test3");
		blacklistClearPasswordPreference
				.setTitle(R.string.clear_password_dialog_title);
		blacklistClearPasswordPreference.setHighlighted(false);
		blacklistClearPasswordPreference.setShowIndicator(false);
		blacklistClearPasswordPreference
				.setOnPreferenceClickListener(passwordClearListener);
	
		dynamicCat.addPreference(blacklistClearPasswordPreference);

		SimplePreference multiPreference = new SimplePreference(this);
		multiPreference.setTitle(R.string.pref_manage_blacklist);
		multiPreference.setOnPreferenceClickListener(blacklistManageListener);
		dynamicCat.addPreference(multiPreference);

		dynamicCat = new PreferenceCategory(this);
		dynamicCat.setTitle(R.string.pfre_filter_cat);
		root.addPreference(dynamicCat);

		SimplePreference filterPreference = new SimplePreference(this);
		filterPreference.setTitle(R.string.pref_advance_filter);
		filterPreference.setSummary(R.string.pref_advance_filter_summary);
		filterPreference.setIntent(new Intent(getApplicationContext(),
				HcAdvanceFilterPreference.class));
		dynamicCat.addPreference(filterPreference);
		
		dynamicCat = new PreferenceCategory(this);
		dynamicCat.setTitle(R.string.velrodex_service);
		root.addPreference(dynamicCat);
		
		rememberPasswordPreference = new CheckBoxPreference(this);
		rememberPasswordPreference.setKey(SenderConfig.rememberPasswordKey);
		rememberPasswordPreference.setTitle(R.string.remember_password_title);
		rememberPasswordPreference
				.setSummaryOn(R.string.remember_password_summary_on);
		rememberPasswordPreference
				.setSummaryOff(R.string.remember_password_summary_off);
		rememberPasswordPreference.setDefaultValue(false);
		rememberPasswordPreference.setOnPreferenceChangeListener(rememberPasswordListener);
		// Remember-password stays enabled only if hcautz.getInstance().checkAppAUTZ accepts the
		// application context with the argument "9"; otherwise it is shown disabled.
		if (!hcautz.getInstance().checkAppAUTZ(getApplicationContext(),
                "9")) {
			rememberPasswordPreference.setEnabled(false);
		}
		

		dynamicCat.addPreference(rememberPasswordPreference);	
		
		
		dynamicCat = new PreferenceCategory(this);
		dynamicCat.setTitle(R.string.privacy_box_settings_title);
		root.addPreference(dynamicCat);
		
		clearLockPreference = new SimplePreference(this);
		clearLockPreference.setTitle(R.string.privacy_clear_lock);
		// The enabled state is read from SenderConfig only when the screen is built; onResume does
		// not refresh it.
		clearLockPreference.setEnabled(SenderConfig
				.isClearLockEnabled(getApplicationContext()));
		clearLockPreference
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						PasswordVerifyDialog verfiyDialog = new PasswordVerifyDialog(
								HcSecurityPreference.this);

						// Shows the verify dialog in mode 7 with no callback set, so nothing in
						// this class reacts to its outcome.
						verfiyDialog.setMode(7);
						verfiyDialog.show();

						return false;
					}
				});
		dynamicCat.addPreference(clearLockPreference);	

		return root;
	}

	/**
	 * Runs after onCreate and after each return from a launched screen, so the lock entries follow
	 * the type stored in SenderConfig, including the type 0 saved in onActivityResult.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (SenderConfig.getLockType(this) == 1) {
			lockTypePreference
					.setSummary(R.string.lock_pattern_type);
			// Puts the list value back to the stored type every time, whatever was last chosen in
			// the dialog.
			lockTypePreference.setValue("1");
			visiblePatternPreference.setEnabled(true);
			tactileFeedbackPreference.setEnabled(true);
			lockPatternPreference.setEnabled(true);
			securityLevelPreference.setEnabled(true);	
			lockPatternPreference.setIntent(new Intent(
					getApplicationContext(), ChooseLockPattern.class));
		} else if (SenderConfig.getLockType(this) == 2) {
			lockTypePreference.setSummary(R.string.lock_numpin_type);
			lockTypePreference.setValue("2");
			visiblePatternPreference.setEnabled(false);
			tactileFeedbackPreference.setEnabled(true);
			lockPatternPreference.setEnabled(true);
			securityLevelPreference.setEnabled(true);	
			lockPatternPreference.setIntent(new Intent(
					getApplicationContext(), HcNumPinActivity.class));
		} else {
			// Any type other than 1 or 2 is treated as none here, whereas createPreferenceScreen
			// handles only 0, 1 and 2 explicitly.
			lockTypePreference.setSummary(R.string.lock_none_type);
			lockTypePreference.setValue("0");	
			visiblePatternPreference.setEnabled(false);
			tactileFeedbackPreference.setEnabled(false);
			lockPatternPreference.setEnabled(false);	
			securityLevelPreference.setEnabled(false);	
		}
		// Reports an ad event whose category and action both come from SenderConfig.
		onAdEvent(SenderConfig.getAdEventCategory(getApplicationContext()),
				SenderConfig.getAdEventAction(getApplicationContext()));
	}

	/**
	 * Returns false in every branch; onResume later brings the list back in line with
	 * SenderConfig. Example: with current type 1 and choice "2", ConfirmLockPattern starts with
	 * code 554, and on RESULT_OK onActivityResult opens the PIN screen.
	 */
	private OnPreferenceChangeListener lockTypeListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// newValue is cast to String. "2" is matched exactly, while "1" is matched ignoring
			// case.
			if ("2".equals((String) newValue)) { // Change to
																// numpin
																// method

				if (SenderConfig.getLockType(getApplicationContext()) == 1) {
					// from pattern method, verify and setup numpin
					startConfirmPatternSetup();
				} else { // otherwise only setup numpin
					startNumPinActivity();
				}

			} else if ("1".equalsIgnoreCase((String) newValue)) { // Change to
																// pattern lock
																// method
				if (SenderConfig.getLockType(getApplicationContext()) == 2) { // from numpin method, verify and setup pattern
					// Opens the PIN screen in verify-only mode with code 553. onActivityResult
					// starts the pattern chooser only after RESULT_OK.
					startNumPinSetup();
				} else {// otherwise only setup new pattern
					startChooseLockPattern();
				}
			} else { // Change to none from pattern or numpin
				// Choosing none while the type is already none launches nothing.
				int method = SenderConfig.getLockType(getApplicationContext());
				if (method == 2) {
					startNumPinVerify();
				} else  if (method == 1 &&
						lockHelper.patternExists()){
					// Reached only for type 1 with a saved pattern. Type 1 with no saved pattern
					// launches nothing, so the stored type stays 1.
					startConfirmPatternVerify();
				}

			}

			return false;
		}
	};
	
	/**
	 * Turning the display on is accepted at once only when no password is set. With a password,
	 * the change is refused and a MODE_AUTH_PREF dialog targets this activity, with
	 * blacklistOpened cleared to mark the show toggle as its source. Turning it off is always
	 * accepted.
	 */
	private OnPreferenceChangeListener blacklistShowListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean result = false;

			// Parses the text of newValue, so only a string equal to "true" in any case counts as
			// switching on.
			if (Boolean.valueOf(newValue.toString())) {
				if (SenderConfig.isPasswordSet(getApplicationContext())) {
					blacklistOpened = false;
					PasswordDialog passwordDlg = new PasswordDialog(
							preference.getContext(), null);
					passwordDlg.setMode(PasswordDialog.MODE_AUTH_PREF);
					passwordDlg.setTarget(getCallback());
					passwordDlg.show();

				} else {
					result = true;
				}

			} else {
				result = true;
			}
			return result;
		}
	};
	
	/**
	 * Picks modify or set mode from SenderConfig.isPasswordSet and always returns true. The dialog
	 * gets no target here.
	 */
	private OnPreferenceClickListener passwordSetListener = new OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {

			PasswordDialog passwordDlg = new PasswordDialog(preference.getContext(),
					null);
			if (SenderConfig.isPasswordSet(getApplicationContext())){
				passwordDlg.setMode(PasswordDialog.MODE_MODIFY_PASSWORD);
			} else { 
				passwordDlg.setMode(PasswordDialog.MODE_SET_PASSWORD);
			}

			passwordDlg.show();

			return true;
		}
	};
	
	/**
	 * Opens the clear dialog and returns true only when a password exists; otherwise it does
	 * nothing and returns false.
	 */
	private OnPreferenceClickListener passwordClearListener = new OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			boolean result = false;
			if (SenderConfig.isPasswordSet(getApplicationContext())){
				PasswordDialog passwordDlg = new PasswordDialog(preference.getContext(),
						null);

				passwordDlg.setMode(PasswordDialog.MODE_CLEAR_PASSWORD);
				passwordDlg.show();

				result = true;
			} 

			return result;
		}
	};
	
	/**
	 * Switching on is refused here and sent through showLockModeDialog; onPasswordVerified checks
	 * the box later. Switching off is accepted directly.
	 */
	private OnPreferenceChangeListener rememberPasswordListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean result = false;
			if ((Boolean) newValue){
				showLockModeDialog();
			} else {
				result = true;	
			} 

			return result;
		}
	};
	
	
	/**
	 * With a password set, it marks blacklistOpened true and asks for authentication with this
	 * activity as target. Without one, it opens the manager directly.
	 */
	private OnPreferenceClickListener blacklistManageListener = new OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {

			if (SenderConfig.isPasswordSet(getApplicationContext())) {
				blacklistOpened = true;
				PasswordDialog passwordDlg = new PasswordDialog(preference.getContext(), null);
				passwordDlg.setMode(PasswordDialog.MODE_AUTH_PREF);
				passwordDlg.setTarget(getCallback());
				passwordDlg.show();
			} else {
				openBlacklistManager();
			}

			return true;
		}
	};

	final void startChooseLockPattern() {
		startActivity(new Intent(getApplicationContext(), ChooseLockPattern.class));
	}

	final void startNumPinActivity() {
		startActivity(new Intent(getApplicationContext(),
				HcNumPinActivity.class));
	}

	/**
	 * Verify-only PIN check with code 552. On success onActivityResult clears the lock settings
	 * and saves type 0.
	 */
	final void startNumPinVerify() {
		Intent startNumPin = new Intent();
		startNumPin.setClass(getApplicationContext(),
				HcNumPinActivity.class);
		startNumPin.putExtra(HcNumPinActivity.extraVerifyOnly, true);
		startActivityForResult(startNumPin, 552);
	}

	final void startNumPinSetup() {
		Intent startNumPin = new Intent();
		startNumPin.setClass(getApplicationContext(),
				HcNumPinActivity.class);
		startNumPin.putExtra(HcNumPinActivity.extraVerifyOnly, true);
		startActivityForResult(startNumPin, 553);
	}

	/**
	 * Pattern confirmation with code 551. On success the pattern is disabled and cleared and type
	 * 0 is saved.
	 */
	final void startConfirmPatternVerify() {
		Intent confirmlocklock = new Intent();
		confirmlocklock.setClass(getApplicationContext(), ConfirmLockPattern.class);
		startActivityForResult(confirmlocklock, 551);
	}

	/**
	 * Same confirmation screen as above, but code 554 leads to PIN setup instead of removing the
	 * lock.
	 */
	final void startConfirmPatternSetup() {
		Intent confirmlocklock = new Intent();
		confirmlocklock.setClass(getApplicationContext(), ConfirmLockPattern.class);
		startActivityForResult(confirmlocklock, 554);
	}

	/**
	 * A result other than RESULT_OK is ignored, so a cancelled check leaves the stored type and
	 * the lock unchanged. onResume then redraws the lock entries from what is stored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		boolean result = (resultCode == RESULT_OK);

		// numpin verified: remove the lock
		if (requestCode == 552 && result) {
			// The PIN branch clears lock data through SenderConfig.clearLockSettings, while the
			// pattern branch below clears it through lockHelper.
			SenderConfig.clearLockSettings(getApplicationContext());
			SenderConfig.saveLockType(getApplicationContext(), "0");
			HcAppWidgetService.refreshWidgets(getApplicationContext(), false);
		}
		
		// pattern verified: remove the lock
		if (requestCode == 551 && result) {
			// Disables the pattern lock, clears the saved pattern and saves type "0", then updates
			// the widget the same way as the numpin branch.
			lockHelper.setEnabled(false);
			lockHelper.savePattern(null);
			SenderConfig.saveLockType(getApplicationContext(), "0");
			HcAppWidgetService.refreshWidgets(getApplicationContext(), false);
		}

		// numpin verified: go on to set up a pattern
		if (requestCode == 553 && result) {

			startChooseLockPattern();
		}

		// pattern verified: go on to set up a numpin
		if (requestCode == 554
				&& result) {

			startNumPinActivity();
		}
	}



	/**
	 * Set before each MODE_AUTH_PREF dialog: true when the manage entry started it, false when the
	 * show toggle did. It is read through isBlacklistOpened.
	 */
	boolean blacklistOpened = false;

	/**
	 * Inside the anonymous listeners, this would mean the listener, so they call this method to
	 * pass the activity as a PreferenceHost target.
	 */
	final PreferenceHost getCallback() {
		return this;
	}

	/**
	 * Checks the show-blacklist box whatever way is. resetBlacklistChecked calls it with 0 and so
	 * does the same.
	 */
	public void setBlacklistChecked(int way) {

		blacklistShowPreference.setChecked(true);

	}

	public void resetBlacklistChecked() {
		setBlacklistChecked(0);

	}

	/**
	 * Opens the verify dialog in mode 1 with this activity as callback, so success arrives in
	 * onPasswordVerified.
	 */
	final void showLockModeDialog() {

		PasswordVerifyDialog verfiyDialog = new PasswordVerifyDialog(this);

		verfiyDialog.setMode(1);
		verfiyDialog.setCallback(this);
		verfiyDialog.show();

	}

	@Override
	public void onPasswordVerified() {
		// The field is null only before the screen is built. After that, a successful verification
		// checks the remember-password box.
		if (rememberPasswordPreference != null){
			rememberPasswordPreference.setChecked(true);
		}
	}

	/**
	 * Does nothing. Only onPasswordVerified ever checks the remember-password box.
	 */
	@Override
	public void onCancel() {

	}

	public boolean isBlacklistOpened() {
		return blacklistOpened;
	}

	/**
	 * blacklistManageListener calls this directly when no password is set.
	 */
	public void openBlacklistManager() {
		Intent blackListIntent = new Intent(this, HcBLMActivity.class);
		startActivity(blackListIntent);
	}

}
