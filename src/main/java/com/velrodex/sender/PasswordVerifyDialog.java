/*
 * Asks for the account password and, once it is verified, runs the action chosen by the mode
 * number: opening an activity, saving the remember choice, or calling the callback or unlink
 * listener. A blank or wrong password opens a new dialog of the same kind that carries an error
 * message and copies this one's settings. Mode, callback and listener must therefore be set before
 * the first show. Half a second after the views are bound, a handler sends a tap to the focused
 * view.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.myhc.HcBoxMainActivity;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.ui.privacy.PrivacyLockNoticeActivity;

public class PasswordVerifyDialog extends AppDialog implements DialogInterface.OnClickListener, View.OnClickListener {

    private View dialogView;
    private CheckBox showPasswordCheckBox;
    private CheckBox rememberCheckBox;
    private TextView accountNameText;
    private EditText passwordField;
    private TextView errorText;
    private PasswordVerifyCallback callback;
    private UnlinkListener unlinkListener;
    /**
     * Chooses what a successful check does; 2 is the default, and the values acted on are 1, 2, 3,
     * 5, 6, 7 and 8.
     */
    private int mode = 2;
    private String errorMessage = null;
    /**
     * When false, no negative button is added and the dialog is made non-cancelable.
     */
    private boolean cancelable = true;

    public PasswordVerifyDialog(Context context) {
        super(context);
    }

    public PasswordVerifyDialog(Context context, UnlinkListener ul) {
        this(context);
        unlinkListener = ul;
    }

    public PasswordVerifyDialog(Context context, boolean cancelable) {
        this(context);
        this.cancelable = cancelable;
        setCancelable(cancelable);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initButtons reads unlinkListener, mode, cancelable and errorMessage, so those must be
        // set before the dialog is created.
        this.initButtons();

        super.onCreate(savedInstanceState);
    }

    private void initButtons() {
        // An unlink listener switches the title and the positive label to the unlink texts.
        if (null != unlinkListener) {
            setTitle(getContext().getString(R.string.unlink_title));
            setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.unlink), this);
        } else {
            setTitle(R.string.auth_password_hint_message);
            setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.yes), this);
        }
        setIcon(android.R.drawable.ic_dialog_alert);
        setInverseBackgroundForced(true);
        setContentLayout(R.layout.account_info_verify_dialog);

        if (cancelable) {
            setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
        }
    }

    private void setContentLayout(int id) {
        dialogView = getLayoutInflater().inflate(id, null);
        setView(dialogView);
        bindViews(dialogView);
    }

    private void bindViews(View contentView) {
        ContentViewHelper.applyTheme(R.layout.account_info_verify_dialog, contentView);
        ((TextView) contentView.findViewById(R.id.accountNameHint)).setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
        accountNameText = (TextView) contentView.findViewById(R.id.accountNameTV);
        accountNameText.setText(SenderConfig.getAccountName(getContext()));
        accountNameText.setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
        passwordField = (EditText) contentView.findViewById(R.id.accountPasswordET);
        errorText = (TextView) contentView.findViewById(R.id.ErrorMessage);
        showPasswordCheckBox = (CheckBox) contentView.findViewById(R.id.displayPwdCB);
        showPasswordCheckBox.setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
        showPasswordCheckBox.setOnClickListener(this);
        rememberCheckBox = (CheckBox) contentView.findViewById(R.id.rememberPwdCB);
        rememberCheckBox.setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
        // The remember box is hidden for modes 1, 6, 7 and 8, whose success paths do not read it.
        if (mode == 1 || mode == 6 || mode == 7 || mode == 8) {
            rememberCheckBox.setVisibility(View.GONE);
        }
        // errorMessage is set by showRetryDialog on the replacement dialog before it is shown.
        if (errorMessage != null) {
            errorText.setText(errorMessage);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
        passwordField.requestFocus();

        // Message 111 makes the handler call simulateTap after 500 ms.
        handler.sendEmptyMessageDelayed(111, 500);
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Passing cancelable through the constructor gives the replacement the same Cancel button and
     * cancel behavior. The window flags of this dialog are added to the new one.
     */
    private void showRetryDialog(String message) {
        PasswordVerifyDialog dialog = new PasswordVerifyDialog(getContext(), cancelable);
        dialog.setMode(mode);
        dialog.unlinkListener = unlinkListener;
        if (callback != null) {
            dialog.setCallback(callback);
        }
        dialog.setErrorMessage(message);
        dialog.getWindow().addFlags(getWindow().getAttributes().flags);
        dialog.show();
    }

    public void onClick(DialogInterface pDlg, int pWhich) {
        switch (pWhich) {
            case DialogInterface.BUTTON_NEGATIVE:
                onCancelPressed();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                onOkPressed();
                break;
        }
    }

    private void onCancelPressed() {
        // Only modes 5 and 8 report a cancel to the callback; other modes cancel silently.
        if (mode == 5 || mode == 8) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * Checks run in order: an empty password and a failed hcautz check each open a retry dialog
     * with their own message, and only then does the mode pick the action. Modes 2, 3 and 5 store
     * the remember choice. 2 opens HcBoxMainActivity and 3 opens PrivacyConversationList. 1, 5 and
     * 8 call onPasswordVerified when a callback is set, and 6 calls the unlink listener. 7 sets
     * send privacy to PRIV and opens PrivacyLockNoticeActivity with extra mode 2.
     */
    private void onOkPressed() {
        String password = getPasswordText();
        String account = SenderConfig.getAccountName(getContext());
        if (TextUtils.isEmpty(password)) {
            showRetryDialog(getContext().getString(R.string.blank_password_error));
        } else if (!hcautz.getInstance().userInfoVerify(account, password)) {
            showRetryDialog(getContext().getString(R.string.wrong_password_error));
        } else if (mode == 2) {
            SenderConfig.setRememberPassword(getContext(), isRememberChecked());

            Intent intent = new Intent(getContext(), HcBoxMainActivity.class);
            getContext().startActivity(intent);
        } else if (mode == 1) {
            if (callback != null) {
                callback.onPasswordVerified();
            }
        } else if (mode == 5) {
            SenderConfig.setRememberPassword(getContext(), isRememberChecked());
            if (callback != null) {
                callback.onPasswordVerified();
            }
        } else if (mode == 3) {
            SenderConfig.setRememberPassword(getContext(), isRememberChecked());
            Intent intent = new Intent(getContext(), PrivacyConversationList.class);
            getContext().startActivity(intent);
        } else if (mode == 6) {
            unlinkListener.onUnlinkConfirmed();
        } else if (mode == 8) {
            if (callback != null) {
                callback.onPasswordVerified();
            }
        } else if (mode == 7) {
            SenderConfig.setSendPrivacy(getContext(), SendPrivacy.PRIV);
            Intent intent = new Intent(getContext(), PrivacyLockNoticeActivity.class);
            intent.putExtra("mode", 2);
            getContext().startActivity(intent);
        }
    }

    private boolean isRememberChecked() {
        return rememberCheckBox.isChecked();
    }

    private String getPasswordText() {
        // Returns null if the views are not bound yet; TextUtils.isEmpty treats that as blank.
        return null == passwordField ? null : passwordField.getText().toString();
    }

    public void onClick(View v) {
        setPasswordVisible(showPasswordCheckBox.isChecked());
    }

    private void setPasswordVisible(boolean visible) {
        if (passwordField != null) {
            // Input type 1 is plain text; adding 144 gives the visible-password variation and 128
            // the hidden one, so the checkbox toggles masking.
            passwordField.setInputType((visible ? 144 : 128) | 1);

        }
    }

    public void setCallback(PasswordVerifyCallback callback) {
        this.callback = callback;
    }

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    simulateTap();
            }
        }
    };

    // Sends a down/up touch pair to the focused view.
    final void simulateTap() {
        // The event coordinates come from the view's position on screen; any exception while
        // sending the events is ignored.
        View view = getCurrentFocus();
        if (view != null) {
            int[] location = new int[2];
            try {
                view.getLocationOnScreen(location);
                MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, location[0], location[1], 0);
                view.onTouchEvent(downEvent);
                MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, location[0], location[1], 0);
                view.onTouchEvent(upEvent);
            } catch (Exception ignore) {
            }
        }
    }

}
