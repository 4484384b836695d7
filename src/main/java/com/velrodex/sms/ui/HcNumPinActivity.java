/*
 * A numeric PIN screen that walks through modes: enter a new PIN, confirm it, verify an existing
 * PIN, verify the old PIN before choosing a new one, and a timed lockout. Intent extras and saved
 * state pick the starting mode and which PIN store (privacy or default) is used. Keypad buttons
 * and the field's key listener change pinInput; updateHint() then recomputes okEnabled and the
 * hint, and onClick moves between modes. A confirmed PIN is stored through savePin(), and a
 * matching verify returns RESULT_OK. Five wrong OK presses in verify mode persist a deadline and
 * start a 30 second countdown.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SendPrivacy;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.transaction.HcAppWidgetService;
import com.velrodex.sms.transaction.HcSecurityService;

public class HcNumPinActivity extends TopBarActivity2 implements View.OnClickListener {
	// Constants
	public static final String extraRefreshWidget =  hcautz.getInstance().a1("580FAEE2D8289CF61C272C55F064ED8D2DAF5655D9749A6E99A66AF81170302B85FA39FFF402594A5CF0E886B0EF18F4");
	/**
	 * Alternating off/on durations in milliseconds, in the form Vibrator.vibrate(long[], int)
	 * takes; played once per keypad press.
	 */
	private static final long[] vibratePattern = {0,1,40,41};
	/**
	 * Mode values stored in mCurrentMode. ENTER moves to CONFIRM, and CONFIRM saves and finishes.
	 * VERIFY finishes on a match. VERIFY_NO_FOOTER moves to ENTER on a match. LOCKED_OUT ignores
	 * all input until the countdown ends.
	 */
	private static int MODE_ENTER = 0;
	private static int MODE_CONFIRM = 1;
	static int MODE_VERIFY = 2;
	private static int MODE_VERIFY_NO_FOOTER = 3;
	static int MODE_LOCKED_OUT = 4;
	/**
	 * Boolean extra; when true the screen starts in MODE_VERIFY instead of MODE_ENTER.
	 */
	public static String extraVerifyOnly = hcautz.getInstance().a1("0BE270F44C3B146307E927321AC1AAE0");
	/**
	 * Boolean extra; when true the back key is not passed on to default handling (see onKeyDown).
	 */
	public static String extraNoBack =  hcautz.getInstance().a1("883FC5EB76A64FE2F0D75969D68A4419D8EB1AF2E68CA9ED");
	/**
	 * Extra holding a SendPrivacy value that picks the PIN store, the hint prefix and whether
	 * lockouts are persisted.
	 */
	public static String extraSenderType =  hcautz.getInstance().a1("4532DF93313F0A74F2C2E9EA7265B23C");
	/**
	 * Boolean extra; when back is blocked, finish anyway if this is set.
	 */
	public static String extraFinishOnBack = hcautz.getInstance().a1("6C6E302D69B3FA45");
	// The names other callers use for the same extras.
	public static final String EXTRA_LOCK_MODE = extraSenderType, PRIVACY_CAT = extraSenderType;
	public static final String EXTRA_CHECK_PIN = extraVerifyOnly, EXTRA_VERIFY_PIN = extraVerifyOnly,
			NEED_CHECK_SECURITY = extraVerifyOnly, OPT_TYPE_CHECK_NUMBER_PIN = extraVerifyOnly;
	public static final String EXTRA_SHOW_LOCK = extraNoBack, CLEAR_PRIVACY_NUMBER = extraNoBack;
	public static final String EXTRA_RETURN_RESULT = "return_result";
	private Button leftButton, rightButton;
	// UI elements
	private EditText pinInput;
	TextView hintView;
	static final char[] DIGITS = "0123456789".toCharArray();

	// M: Current activity mode. One of the MODE_* constants

	// GUI fields
	int mCurrentMode = MODE_ENTER ;

	// M: Temporary storage of the first entry so we can check the 2nd entry.
	// Kept in the instance state across orientation change
	private String firstPin = "";

	// M: keeps track of whether the OK key is accepted. Updated in
	// updateHint() and restored in onCreate().
	private boolean okEnabled = false;

	private boolean noBack = false;
	private SendPrivacy senderType = SendPrivacy.DEFAULT;
	String titlePrefix = "";
	private boolean finishOnBack = false;
	private boolean vibrateEnabled = false;
	protected Boolean refreshWidget = false;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window. FEATURE_NO_TITLE);
		ContentViewHelper.setContentView(R.layout.numpin,this);
		hintView = (TextView) findViewById(R.id.InputHintTV);
		leftButton = (Button) findViewById(R.id.footerLeftButton);
		rightButton = (Button) findViewById(R.id.footerRightButton);
		rightButton.setText(R.string.lockpattern_continue_button_text);
		leftButton.setEnabled(true);
		rightButton.setEnabled(false);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// M: Set the "onKey" listener
		pinInput = (EditText) findViewById(R.id.InputPwdET);
		if (pinInput != null) {
			pinInput.setKeyListener(new NumberKeyListener() {
				@Override
				public int getInputType() {
					// 0 is InputType.TYPE_NULL.
					return 0;
				}

				@Override
				protected char[] getAcceptedChars() {
					return DIGITS;
				}

				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// Returning null from filter keeps the source text unchanged.
					return null; // use the original
				}

				@Override
				public boolean onKeyDown(View view, Editable content, int keyCode, 
						KeyEvent event) {
					boolean result;
					// While locked out, hardware keys are swallowed and the hint is not touched.
					if (mCurrentMode == MODE_LOCKED_OUT) {
						result = false;
					} else {
						result = super.onKeyDown(view, content, keyCode, event);
						// M: Update the OK button's state every time a key is
						// pressed
						updateHint();
					}
					return result;
				}
			});
		}
        
		setupKeypad();
		
		// M: Handle intent extras
		Intent intent = getIntent();
		if (intent != null) {
			// Only a true extra changes the mode; otherwise mCurrentMode keeps its MODE_ENTER
			// initial value.
			mCurrentMode = intent.getBooleanExtra(extraVerifyOnly, false) ? MODE_VERIFY : mCurrentMode;
			noBack = intent.getBooleanExtra(extraNoBack, false);
			refreshWidget = intent.getBooleanExtra(extraRefreshWidget, false);
			if(intent.getExtras() != null){
				Object obj = intent.getExtras().get(extraSenderType);
				// With no value under this key, senderType stays DEFAULT.
				if(obj != null)
					senderType =  (SendPrivacy)obj;
			}
			switch (
			senderType) {
			case PRIV:
				// The prefix is put before every hint text that follows, including the lockout
				// countdown.
				titlePrefix = getString(R.string.privacy_menu_title) + ":";
				break;

			default:
				break;
			}
			hintView.setText(titlePrefix + getString(R.string.input_num_pin_hint));
			finishOnBack = intent.getBooleanExtra(extraFinishOnBack, false);
		}
		// Saved state overrides the mode taken from the intent. A saved lockout comes back as
		// plain verify because no timer exists yet; for PRIV, resumeLockout() in onResume can
		// start the countdown again from the persisted deadline.
		if (savedInstanceState != null) {
			// M: Restore possibly changed mode
			mCurrentMode = savedInstanceState.getInt("current_mode");
			if (mCurrentMode == MODE_LOCKED_OUT) {
				mCurrentMode = MODE_VERIFY;
			}

			// M: Restore the OK button state
			okEnabled = savedInstanceState.getBoolean("btn_ok_state");
			if (savedInstanceState.getString("first_pin") != null) {
				firstPin = savedInstanceState.getString("first_pin");
			}
			failedAttempts = savedInstanceState.getInt("num_wrong_attempts");
		}

		// M: In verify or lock out mode, hide the footer
		if ((mCurrentMode == MODE_VERIFY || mCurrentMode == MODE_LOCKED_OUT)) {
			// Already in verify mode.
			LinearLayout footerBar = (LinearLayout) findViewById(R.id.footerBar);
			if (footerBar != null) {
				footerBar.setVisibility(View.GONE);
			}
			updateHint();
		} else {
			// When setting a PIN while a numeric PIN is already active for this store, the old one
			// must be verified first. The OK branch for MODE_VERIFY_NO_FOOTER then switches to
			// MODE_ENTER and shows the footer again.
			if (isPinRequired(getApplicationContext(), senderType)) {
				mCurrentMode = MODE_VERIFY_NO_FOOTER;
                LinearLayout footerBar = (LinearLayout) findViewById(R.id.footerBar);
                if (footerBar != null) {
                    footerBar.setVisibility(View.GONE);
                }
				updateHint();
			}
		}

		// Read once here; changing the setting takes effect the next time the screen is created.
		vibrateEnabled =SenderConfig.isKeyVibrateEnabled(this, senderType);
		vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read back in onCreate.
		outState.putBoolean("btn_ok_state",okEnabled );
		outState.putInt("current_mode", mCurrentMode);
		outState.putInt("num_wrong_attempts", failedAttempts);
		outState.putString("first_pin", firstPin);
	}


	private void setupKeypad() {
		((LinearLayout) findViewById(R.id.LL1)).setBackgroundResource(R.drawable.transparent_background);
		((LinearLayout) findViewById(R.id.LL2)).setBackgroundResource(R.drawable.transparent_background);
		((LinearLayout) findViewById(R.id.LL3)).setBackgroundResource(R.drawable.transparent_background);
		((LinearLayout) findViewById(R.id.LL4)).setBackgroundResource(R.drawable.transparent_background);
		
		// getIdentifier returns 0 when the fully qualified name isn't found, so the built-in key
		// background is kept in that case.
		int drawableBtnX=R.drawable.yi_keyboard_key;
		// Use the looked-up key background if it exists
		int drawableValid = getResources().getIdentifier(hcautz.getInstance().a1("3035098CD513A6164ADC8532CAC9AEFF17345F916EF482B05DA46DAA1C14AA4EE7DF985C89D552EB493D6492E6295055"),null,null);
		if ( drawableValid != 0) {
			drawableBtnX=drawableValid;
		}
		// Each key sends its click to onClick. OK and Del are matched by id; every other Button
		// goes to the default branch, which inserts the button's own label text, so the digit
		// comes from the label and not from the view id.
		Button num1 = (Button) findViewById(R.id.BtnOne);
		num1.setBackgroundResource(drawableBtnX);
		num1.setPadding(0, 0, 0, 0);
		num1.setOnClickListener(this);
		
		Button num2 = (Button) findViewById(R.id.BtnTwo);
		num2.setBackgroundResource(drawableBtnX);
		num2.setPadding(0, 0, 0, 0);
		num2.setOnClickListener(this);
		
		Button num3 = (Button) findViewById(R.id.BtnTwo);
		num3.setBackgroundResource(drawableBtnX);
		num3.setPadding(0, 0, 0, 0);
		num3.setOnClickListener(this);
		
		Button num4 = (Button) findViewById(R.id.BtnThree);
		num4.setBackgroundResource(drawableBtnX);
		num4.setPadding(0, 0, 0, 0);
		num4.setOnClickListener(this);
		
		Button num5 = (Button) findViewById(R.id.BtnFour);
		num5.setBackgroundResource(drawableBtnX);
		num5.setPadding(0, 0, 0, 0);
		num5.setOnClickListener(this);
		
		Button num6 = (Button) findViewById(R.id.BtnFive);
		num6.setBackgroundResource(drawableBtnX);
		num6.setPadding(0, 0, 0, 0);
		num6.setOnClickListener(this);
		
		Button num7 = (Button) findViewById(R.id.BtnSix);
		num7.setBackgroundResource(drawableBtnX);
		num7.setPadding(0, 0, 0, 0);
		num7.setOnClickListener(this);
		
		Button num8 = (Button) findViewById(R.id.BtnSeven);
		num8.setBackgroundResource(drawableBtnX);
		num8.setPadding(0, 0, 0, 0);
		num8.setOnClickListener(this);
		
		Button num9 = (Button) findViewById(R.id.BtnEight);
		num9.setBackgroundResource(drawableBtnX);
		num9.setPadding(0, 0, 0, 0);
		num9.setOnClickListener(this);
		
		Button num10 = (Button) findViewById(R.id.BtnNine);
		num10.setBackgroundResource(drawableBtnX);
		num10.setPadding(0, 0, 0, 0);
		num10.setOnClickListener(this);
		
		Button num11 = (Button) findViewById(R.id.BtnZero);
		num11.setBackgroundResource(drawableBtnX);
		num11.setPadding(0, 0, 0, 0);
		num11.setOnClickListener(this);
		
		Button num12 = (Button) findViewById(R.id.BtnOK);
		num12.setBackgroundResource(drawableBtnX);
		num12.setPadding(0, 0, 0, 0);
		num12.setOnClickListener(this);
		
		Button num13 = (Button) findViewById(R.id.BtnDel);
		num13.setBackgroundResource(drawableBtnX);
		num13.setPadding(0, 0, 0, 0);
		num13.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Counts consecutive wrong OK presses in MODE_VERIFY. It is reset in onStop, in onPause once a
	 * lock timer exists, and when a lockout ends.
	 */
	int failedAttempts ;
	/**
	 * Set on the first lockout and never cleared back to null.
	 */
	private CountDownTimer lockTimer;
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Pausing cancels any running countdown and drops back to verify with a fresh count. The
		// persisted deadline is kept, so for PRIV onResume can start the countdown again.
		if (lockTimer != null) {
			lockTimer.cancel();
			failedAttempts = 0;
			mCurrentMode = MODE_VERIFY;
			updateHint();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!(mCurrentMode == MODE_VERIFY) && (mCurrentMode == MODE_LOCKED_OUT)) {
		}
		// Starts a countdown only for PRIV when a stored deadline is still within range.
		resumeLockout();
	}

	@Override
	protected void onStop() {
		super.onStop();
		failedAttempts = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back reaches default handling only outside MODE_VERIFY and without noBack. For example,
		// a screen opened by launchUnlock (verify plus noBack) never closes on back unless
		// finishOnBack was set. Other keys always go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentMode != MODE_VERIFY && !noBack) {
			result = super.onKeyDown(keyCode, event);
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			result = super.onKeyDown(keyCode, event);
		} else {
			if (finishOnBack) {
				finish();
			}
			// super is not called, so the default back handling does not run for this event.
			result = false;
		}

		return result;
	}
	
	@Override
	public void onClick(View v) {
		// All clicks are ignored during a lockout, including the cancel button.
		if (mCurrentMode == MODE_LOCKED_OUT) {
			return;
		}

		switch (v.getId()) {
		case R.id.footerLeftButton:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.footerRightButton:
			// Shift state from entering to confirming
			if (mCurrentMode == MODE_ENTER) {
                mCurrentMode = MODE_CONFIRM;
                // The first entry is held for comparison and the field is cleared. The hint is set
                // directly, and the button stays disabled until a key press calls updateHint()
                // again.
                firstPin = pinInput.getText().toString();
                hintView.setText(titlePrefix + getString(R.string.input_num_pin_confirm));
                rightButton.setText(R.string.yes);
                rightButton.setEnabled(false);
                pinInput.setText("");
			} else if (mCurrentMode == MODE_CONFIRM) {
				String pinEntered = pinInput.getText().toString();
				// On a mismatch the mode stays CONFIRM and firstPin is kept, so the user simply
				// tries the confirmation again.
				if (!pinEntered.equals(firstPin)) {
                    hintView.setText(titlePrefix + getString(R.string.input_num_pin_dont_match));
					rightButton.setEnabled(false);
				} else {
					savePin(pinEntered);	
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
			break;
	
		case R.id.BtnOK:		// OK key handling
			if (vibrateEnabled)
			vibrator.vibrate(vibratePattern, -1);
			// okEnabled comes from updateHint(), so an empty entry, or a new PIN shorter than 4 or
			// longer than 16 digits, is ignored.
			if (okEnabled) {
				if (mCurrentMode == MODE_ENTER) {
	                mCurrentMode = MODE_CONFIRM;
	                firstPin = pinInput.getText().toString();
	                hintView.setText(titlePrefix + getString(R.string.input_num_pin_confirm));
	                rightButton.setText(R.string.yes);
	                rightButton.setEnabled(false);
	                pinInput.setText("");
				} else if (mCurrentMode == MODE_CONFIRM) {
					String pinEntered = pinInput.getText().toString();
					if (!pinEntered.equals(firstPin)) {
                        hintView.setText(titlePrefix + getString(R.string.input_num_pin_dont_match));
						rightButton.setEnabled(false);
					} else {
						savePin(pinEntered);	
						setResult(Activity.RESULT_OK);
						finish();
					}
				} else if (mCurrentMode == MODE_VERIFY) {
					String entry = pinInput.getText().toString();
					// finish() only schedules the close, so the widget refresh after it still
					// runs.
					if (SenderConfig.checkPin(getApplicationContext(), entry, senderType)) {
						setResult(RESULT_OK);
						finish();
						if (refreshWidget)
							HcAppWidgetService.refreshWidgets(getApplicationContext(), false);
					} else {
						// M: Handle failed attempt
						if (++failedAttempts >= 5) {
							// M: Too many wrong attempts. Start lock out.
							long deadline = SystemClock.elapsedRealtime()
								+ 30 * 1000;
							pinInput.getText().clear();
							SenderConfig.setLockoutDeadline(getApplicationContext(), deadline);
							startLockout(deadline);
						} else {
							// Wrong entry, and not too many tries
							pinInput.getText().clear();
						}
						// The field was just cleared; updateHint() is not called here, so the hint
						// text is left as it was.
						okEnabled = false;
						
					}
				} else if (mCurrentMode == MODE_VERIFY_NO_FOOTER) {
					String entry = pinInput.getText().toString();
					if (SenderConfig.checkPin(getApplicationContext(), entry, senderType)) {
						// Right PIN! Change mode to entering a new PIN.
						mCurrentMode = MODE_ENTER;
						pinInput.getText().clear();
						updateHint();
						
						LinearLayout footerBar = (LinearLayout) findViewById(R.id.footerBar);
						if (footerBar != null) {
							footerBar.setVisibility(View.VISIBLE);
						}	
					} else {
						pinInput.getText().clear();
						okEnabled = false;
					}
				}
			}
			break;
		case R.id.BtnDel:		// Del key handling
			if (vibrateEnabled)
			vibrator.vibrate(vibratePattern, -1);
			// Deletes the character before the cursor; at position 0 nothing is removed.
			int start = pinInput.getSelectionStart();
			if ((start > 0 ) ) { // There's something to delete
				pinInput.getText().delete(start-1,start);
			}			
			updateHint();
			break;
		default:		// Handle number digit keys
			if (v instanceof Button) {
				if (vibrateEnabled)
				vibrator.vibrate(vibratePattern, -1);
				String digit = ((Button)v).getText().toString();
				start = pinInput.getSelectionStart();
				pinInput.getText().insert(start, digit);
				// In verify mode every digit triggers a check, so a correct PIN unlocks without
				// pressing OK. These partial mismatches never count toward failedAttempts.
				if (mCurrentMode == MODE_VERIFY) {
					String entry = pinInput.getText().toString();
					if (SenderConfig.checkPin(getApplicationContext(), entry, senderType)) {
						setResult(RESULT_OK);
						finish();
						if (refreshWidget)
							HcAppWidgetService.refreshWidgets(getApplicationContext(), false);

					} else {
						updateHint();
					}
				} else {
				updateHint();
				}
				
			}
			break;
		}
	}
	
	/**
	 * M: Update the hint based on current text length
	 */
	final void updateHint() {
		// MODE_ENTER by length: 0 gives the default hint, 1–3 is too short, 4–16 enables continue
		// and OK, and over 16 is too long. For example "123" shows the too-short hint, while
		// "1234" enables both. In confirm, any non-empty entry enables both. The verify modes only
		// set okEnabled, since their footer is hidden. Any other mode, such as LOCKED_OUT, just
		// shows the default hint.
		int textLength = pinInput.getText().length();
		int message = R.string.input_num_pin_hint; // Reset
		if (mCurrentMode == MODE_ENTER) {
			if (textLength == 0) { // No text
				rightButton.setEnabled(false);
				okEnabled = false;
			} else if (textLength < 4) { // Too short
				message = R.string.input_num_pin_less4;
				rightButton.setEnabled(false);
				okEnabled = false;
			} else if (textLength >= 4 && textLength <= 16) { // Good length
				message = R.string.input_num_pin_continue;
				rightButton.setEnabled(true);
				okEnabled = true;
			} else if (textLength > 16) { // too long
				message = R.string.input_num_pin_longer;
				rightButton.setEnabled(false);
				okEnabled = false;
			}
		} else if (mCurrentMode == MODE_CONFIRM) {
                if (textLength == 0) {
                    message = R.string.input_num_pin_confirm;
                    rightButton.setEnabled(false);
                    okEnabled = false;
                } else if (textLength > 0) {
                    message = R.string.input_num_pin_confirm;
                    rightButton.setEnabled(true);
                    okEnabled = true;
                }
            } else if (mCurrentMode == MODE_VERIFY
                    || (mCurrentMode == MODE_VERIFY_NO_FOOTER)) {
                message = R.string.input_num_pin_unlock;
                if (textLength == 0) {
                    okEnabled = false;
                } else {
                    okEnabled = true;
                }
            }
		    hintView.setText(titlePrefix+ getString(message));
	}

	private void savePin(String pin){
		// Lock type "2" is the value isPinRequired() compares against, and clearing the pattern
		// lets the numeric PIN replace it. Only the default store also updates the security
		// service and refreshes widgets.
		switch (senderType) {
		
		case PRIV:
			SenderConfig.setPrivacyPin(getApplicationContext(), pin);
			SenderConfig.setPrivacyLockType(getApplicationContext(), "2");
			new PatternLock(getApplicationContext(), senderType).clearPattern();
			break;

		default:
			SenderConfig.setPin(getApplicationContext(), pin);
			SenderConfig.setLockType(getApplicationContext(), "2");
			new PatternLock(getApplicationContext()).clearPattern();
			HcSecurityService.updateService(getApplicationContext());
			HcAppWidgetService.refreshWidgets(getApplicationContext(), true);
			break;
		}	
	}
	private void startLockout(long deadline) {
		mCurrentMode = MODE_LOCKED_OUT;
		long elapsedRealTime = SystemClock.elapsedRealtime();
		// The duration is the time left until the deadline: 30000 ms for a fresh lockout, less
		// when resumed. Integer division truncates, so 29400 ms left is shown as 29 seconds.
		lockTimer = new CountDownTimer(deadline - elapsedRealTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				int secondsCountdown = (int) (millisUntilFinished / 1000);
				hintView.setText(titlePrefix + getString(R.string.lockpattern_too_many_failed_confirmation_attempts_footer,
				        secondsCountdown));
			}

			@Override
			public void onFinish() {
				// Returns to verify with a fresh attempt count; the input field is left as it is.
				failedAttempts = 0;
				mCurrentMode = MODE_VERIFY;
				updateHint();
				
			}
		}.start();
	}
	/**
	 * A numeric PIN counts as active only when the stored lock type is 2 (what savePin writes) and
	 * the lock is enabled for that store.
	 */
	private boolean isPinRequired(Context context, SendPrivacy senderType) {
		switch (senderType) {
		
		case PRIV:
			return SenderConfig.getPrivacyLockType(context) == 2 && SenderConfig.isPrivacyLockEnabled(context);
			
		default:
			return SenderConfig.getLockType(context) == 2 && SenderConfig.isLockEnabled(context);
		}
	}
	
	/**
	 * Opens the screen in verify mode with back blocked. FLAG_ACTIVITY_NEW_TASK lets the start
	 * work from a Context that is not an Activity.
	 */
	public static void launchUnlock(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HcNumPinActivity.class);
		intent.putExtra(HcNumPinActivity.extraVerifyOnly, true);
		intent.putExtra(HcNumPinActivity.extraNoBack, true);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Only PIN screens for the PRIV store read a persisted deadline; for other stores the result
	 * is always 0. A deadline already past, or more than 30 s ahead (possible once elapsedRealtime
	 * restarts at boot), becomes 0. For example, with now at 100000, a stored 115000 is kept and
	 * 200000 is dropped.
	 */
	public long getLockoutEnd(){
		long lockTimeout = 0;
		switch (senderType) {
		case PRIV:
			lockTimeout = SenderConfig.getLockoutDeadline(getApplicationContext());
			long now = SystemClock.elapsedRealtime();
			if (lockTimeout < now
					|| lockTimeout > (now + 30 * 1000))
				lockTimeout = 0;
			break;
		}
		return lockTimeout;
	}
	
	private void resumeLockout() {
		long hashDeadline = getLockoutEnd();
		switch (senderType) {
		case PRIV:
			if (hashDeadline != 0) {
				startLockout(hashDeadline);
			}
			break;
		}
	}
	
}
