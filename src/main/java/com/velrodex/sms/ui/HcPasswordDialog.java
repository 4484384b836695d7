/*
 * A password dialog that, depending on its mode, sets a new password, changes it after checking
 * the old one, or checks the stored one before unlocking the app, a preference or a callback.
 * Mode, message, description, listener and target must be set before the dialog is shown, because
 * onCreate picks the title, layout and buttons from them. A positive click runs verifyInput.
 * verifyInput reads the EditText fields, hashes the input with AppUtils.hashPassword, and then
 * either compares it with the hash from AccountInfo or stores it as the new hash. Each failure
 * opens a fresh copy of the dialog carrying the error text.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodex.common.AppLog;
import com.velrodex.preference.PasswordPreference;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sender.HcPreferenceActivity;
import com.velrodex.sender.HcSecurityPreference;

public class HcPasswordDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	/**
	 * Mode codes checked in configureDialog and verifyInput. A mode outside 1 to 5 gets no title
	 * or layout, so bindViews never runs and OK does nothing.
	 */
	public static int MODE_SET_PASSWORD = 1;
	public static int MODE_CHANGE_PASSWORD = 2;
	public static int MODE_VERIFY = 3;
	public static int MODE_AUTH_PREFERENCE = 4;
	public static int MODE_AUTH_CALLBACK = 5;
	
	private int mode;
	private View mView;
	private PasswordPreference prefHolder;
	/**
	 * Notified after a correct password in MODE_AUTH_PREFERENCE. Only HcSecurityPreference and
	 * HcBackListPreference instances are notified; null and other objects are ignored.
	 */
	private Object authTarget;
	private EditText firstInput;
	private EditText secondInput;
	private EditText thirdInput;
	/**
	 * Error or hint text for tv_info. bindViews reads it, so it only takes effect when set before
	 * the dialog is created.
	 */
	private String message = null;
	private String description = null;
	/**
	 * In MODE_AUTH_CALLBACK it is called with a null dialog and which 0 after a correct password.
	 * It is not attached to the dialog's own buttons.
	 */
	private DialogInterface.OnClickListener mOnClickListener=null;
	private TextView messageView;

	public HcPasswordDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Starts in MODE_SET_PASSWORD; other modes are chosen afterwards with setMode.
	 */
	public HcPasswordDialog(Context context, PasswordPreference prefHolder) {
		super(context);
		this.prefHolder = prefHolder;
		mode = MODE_SET_PASSWORD;
	}

	public HcPasswordDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public void setOnClickListener(DialogInterface.OnClickListener l){
		mOnClickListener=l;
		
	}
	public void setDescription(String msg){
		description=msg;
	}
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	

	public void setAuthTarget(Object target) {
		this.authTarget = target;
	}

	/**
	 * configureDialog runs before super.onCreate because AlertDialog installs its view and buttons
	 * there. Calls made after that point would not be shown.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		configureDialog();
		super.onCreate(savedInstanceState);

	}

	private void configureDialog() {
		if (mode == MODE_SET_PASSWORD || mode == MODE_CHANGE_PASSWORD) {
			setTitle(R.string.edit_text);

		} else if (mode == MODE_VERIFY) {
			setTitle(2131231336);

		} else if (mode == MODE_AUTH_PREFERENCE) {
			setTitle(2131231337);

		} else if (mode == MODE_AUTH_CALLBACK) {
			setTitle(R.string.operate_text);
			
			setIcon(android.R.drawable.ic_dialog_alert);

		}
		setInverseBackgroundForced(true);
		if (mode == MODE_SET_PASSWORD) {
			inflateLayout(R.layout.del_newpass_qust);
		} else if (mode == MODE_CHANGE_PASSWORD) {
			inflateLayout(R.layout.del_newpass_cfm);
		} else if (mode == MODE_VERIFY) {
			inflateLayout(R.layout.del_yuanpass);
		} else if (mode == MODE_AUTH_PREFERENCE
				|| mode == MODE_AUTH_CALLBACK) {
			inflateLayout(R.layout.del_confirm);

		}

		// Both buttons route to this object's onClick. AlertDialog button handling dismisses the
		// dialog after the click, which is why errors open a new dialog instead of staying in this
		// one.
		setButton("ok", this);
		setButton2("cancel", this);
	}

	private void inflateLayout(int layoutId) {
		LayoutInflater inflater = getLayoutInflater();
		mView = inflater.inflate(layoutId, null);
		setView(mView);
		bindViews(mView);
	}

	private void bindViews(View mView) {
		// A layout may hold only some of these fields; absent ones stay null and the getters below
		// turn them into null strings. tv_info, by contrast, must exist in every layout used here.
		firstInput = ((EditText) mView.findViewById(R.id.edit_yuan));
		secondInput = ((EditText) mView.findViewById(R.id.del_edit_newpass));
		thirdInput = ((EditText) mView.findViewById(R.id.del_edit_confirm));
		messageView = ((TextView) mView.findViewById(R.id.tv_info));
		
		if(message!=null){
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}else{
			messageView.setVisibility(View.GONE);
		}
		// The tip line appears only in callback mode and shows description, which stays empty when
		// description is null.
		if(mode==MODE_AUTH_CALLBACK){
			TextView tipText = (TextView) mView.findViewById(R.id.tv_tip);
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(description);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON1: // "OK" button
			AppLog.d("", "button1 click");
			verifyInput();

			break;
		case DialogInterface.BUTTON2: // "Cancel" button
			AppLog.d("", "button2 click");
			break;

		case DialogInterface.BUTTON3: // "Neutral" button
			AppLog.d("", "button3 click");
			break;
		}

	}
	
	public void setMessage(String inMessage){
		message=inMessage;
	}
	private void showErrorDialog(String inMessage) {
		// The copy keeps the mode and target, and in callback mode also the description and
		// listener, so a retry behaves like the first attempt. prefHolder is passed as null.
		HcPasswordDialog errer = new HcPasswordDialog(getContext(), null);
		errer.setMode(mode);
		errer.setMessage(inMessage);
		errer.setAuthTarget(authTarget);
		if(mode==MODE_AUTH_CALLBACK){
			errer.setDescription(description);
			errer.setOnClickListener(mOnClickListener);
		}
		errer.show();
	}

	/**
	 * Empty or missing fields are reported before any mismatch. For example, in change mode an
	 * empty old field gives the "cannot be null" text even when new and confirm differ.
	 * Comparisons use equalsIgnoreCase, so "Abc" and "abc" match for new against confirm, and hash
	 * strings are compared the same way.
	 */
	private void verifyInput() {
		if (mode == MODE_SET_PASSWORD) {
			String newPasswordString = getSecondInput();
			String confirmPasswordString = getThirdInput();

			if (TextUtils.isEmpty(newPasswordString)
					|| TextUtils.isEmpty(confirmPasswordString)) {
				showErrorDialog(getContext().getString(R.string.input_cannotnull_text));
			} else {
				if (!newPasswordString
						.equalsIgnoreCase(confirmPasswordString)) {
					showErrorDialog(getContext().getString(R.string.new_and_confirm_message));
				} else {
					AppLog.d("", "save password");
					savePassword(newPasswordString);

				}

			}

		} else if (mode == MODE_CHANGE_PASSWORD) {
			String oldPasswordString = getFirstInput();
			String newPasswordString = getSecondInput();
			String confirmPasswordString = getThirdInput();

			if (TextUtils.isEmpty(oldPasswordString)
					|| TextUtils.isEmpty(newPasswordString)
					|| TextUtils.isEmpty(confirmPasswordString)) {
				showErrorDialog(getContext().getString(R.string.input_cannotnull_text));
			} else {
				if (!AccountInfo.getPasswordHash(getContext())
						.equalsIgnoreCase(
								AppUtils.hashPassword(oldPasswordString))) {
					showErrorDialog(getContext().getString(R.string.wrong_password_text));
				} else if (!newPasswordString
						.equalsIgnoreCase(confirmPasswordString)) {
					showErrorDialog(getContext().getString(R.string.new_and_confirm_message));
				} else {
					// save
					AppLog.d("", "save password");
					
					savePassword(newPasswordString);


				}
			}

		} else if (mode == MODE_VERIFY) {
			String oldPasswordString = getFirstInput();
			if (TextUtils.isEmpty(oldPasswordString)) {
				showErrorDialog(getContext().getString(R.string.input_cannotnull_text));
			} else {
				if (!checkPassword(oldPasswordString)) {
					showErrorDialog(getContext().getString(R.string.wrong_password_text));
				} else {
					AccountInfo.onPasswordConfirmed(getContext());

				}
			}

		} else if (mode == MODE_AUTH_PREFERENCE) {
			String oldPasswordString = getFirstInput();
			if (TextUtils.isEmpty(oldPasswordString)) {
				showErrorDialog(getContext().getString(R.string.input_cannotnull_text));
			} else {
				if (!checkPassword(oldPasswordString)) {
					showErrorDialog(getContext().getString(R.string.wrong_password_text));
				} else {
					AppLog.d("", "auth ok");
					if (authTarget != null) {
						if (authTarget instanceof com.velrodex.sender.HcSecurityPreference) {
							((HcSecurityPreference)authTarget).onPasswordVerified();
						}else if (authTarget instanceof HcBackListPreference) {
							((HcBackListPreference)authTarget).onPasswordVerified();
						}
					}

				}
			}

		} else if (mode == MODE_AUTH_CALLBACK) {
			String oldPasswordString = getFirstInput();
			if (TextUtils.isEmpty(oldPasswordString)) {
				showErrorDialog(getContext().getString(R.string.input_cannotnull_text));
			} else {
				if (!checkPassword(oldPasswordString)) {
					showErrorDialog(getContext().getString(R.string.wrong_password_text));
				} else {
					AppLog.d("", "auth ok");
					
					if(mOnClickListener!=null){
						mOnClickListener.onClick(null, 0);
					}
				}
			}

		}

	}

	/**
	 * True when the input's hash equals, ignoring case, the hash returned by
	 * AccountInfo.getPasswordHash. The change-password branch repeats this check inline.
	 */
	private boolean checkPassword(String oldPasswordString) {
		return AccountInfo.getPasswordHash(getContext())
				.equalsIgnoreCase(
						AppUtils.hashPassword(oldPasswordString));
	}

	private void savePassword(String password) {
		SharedPreferences.Editor editor = AppUtils.getPreferences(getContext())
				.edit();
		// Only the hash is stored, under key hc_password, and commit writes it synchronously.
		editor.putString("hc_password", AppUtils.hashPassword(password));
		editor.commit();
	}

	private String getFirstInput() {
		// Null when the current layout lacks the field; TextUtils.isEmpty treats that null as
		// empty.
		return firstInput == null ? null : firstInput.getText().toString();
	}

	private String getSecondInput() {
		return secondInput == null ? null : secondInput.getText().toString();
	}

	private String getThirdInput() {
		return thirdInput == null ? null : thirdInput.getText().toString();
	}

}
