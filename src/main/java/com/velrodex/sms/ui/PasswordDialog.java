/*
 * Shows a password dialog in one of five modes: setting, changing or clearing the app password, or
 * checking it before a guarded preference action or a confirm callback. The mode chosen before the
 * dialog is created decides the title, the layout and which fields exist, and the positive button
 * then validates those fields for that mode. A failed check does not reuse this dialog but shows a
 * new one of the same mode carrying the error text. A valid entry saves an encoded password under
 * hc_password, clears the password, or dispatches to the target or the confirm listener.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.preference.IndicatorPreference;
import com.velrodex.sender.HcPreferenceActivity;
import com.velrodex.sender.HcSecurityPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class PasswordDialog extends AppDialog implements DialogInterface.OnClickListener {
    /**
     * A mode outside 1 to 5 sets no title or layout, binds no fields, and its confirm does
     * nothing.
     */
    public static int MODE_SET_PASSWORD = 1;
    public static int MODE_MODIFY_PASSWORD = 2;
    public static int MODE_CLEAR_PASSWORD = 3;
    public static int MODE_AUTH_PREF = 4;
    public static int MODE_AUTH_CONFIRM = 5;
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private IndicatorPreference preferences;
    private int mode;
    private View contentView;
    /**
     * Receives a successful MODE_AUTH_PREF check; only HcPreferenceActivity, HcSecurityPreference
     * and SelectedNumbersPreference targets are acted on.
     */
    private Object target;
    /**
     * Shown in the error view when the dialog is built; showError sets it on the replacement
     * dialog.
     */
    private String errorMessage = null;
    private String attentionText = null;
    private TextView errorView;
    /**
     * Called with a null dialog and which 0 after a successful MODE_AUTH_CONFIRM check.
     */
    private DialogInterface.OnClickListener onConfirmListener = null;

    public PasswordDialog(Context context, IndicatorPreference preference) {
        super(context);
        this.preferences = preference;
        // New dialogs start in MODE_SET_PASSWORD until setMode is called.
        this.mode = MODE_SET_PASSWORD;
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setAttentionText(String text) {
        this.attentionText = text;
    }

    /**
     * Has to be called before the dialog is first shown, because the title and layout are only
     * chosen when onCreate runs.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title, content view and buttons are set before the base onCreate runs, so they are
        // already in place when the base dialog builds itself.
        initDialog();
        super.onCreate(savedInstanceState);
    }

    private void initDialog() {
        // Setting and modifying share a title but use different layouts below.
        if (mode == MODE_SET_PASSWORD || mode == MODE_MODIFY_PASSWORD) {
            setTitle(R.string.set_password_dialog_title);
        } else if (mode == MODE_CLEAR_PASSWORD) {
            setTitle(R.string.clear_password_dialog_title);
        } else if (mode == MODE_AUTH_PREF) {
            setTitle(R.string.auth_password_dialog_title);
        } else if (mode == MODE_AUTH_CONFIRM) {
            setTitle(R.string.confirm);
            setIcon(android.R.drawable.ic_dialog_alert);
        }

        if (mode == MODE_SET_PASSWORD) {
            setContentLayout(R.layout.new_password_dialog);
        } else if (mode == MODE_MODIFY_PASSWORD) {
            setContentLayout(R.layout.modify_password_dialog);
        } else if (mode == MODE_CLEAR_PASSWORD) {
            setContentLayout(R.layout.clear_password_dialog);
        } else if (mode == MODE_AUTH_PREF || mode == MODE_AUTH_CONFIRM) {
            setContentLayout(R.layout.auth_password_dialog);
        }
        // Both buttons report to onClick, which acts only on the positive one.
        setButton(getContext().getString(R.string.yes), this);
        setButton2(getContext().getString(R.string.no), this);
    }

    private void setContentLayout(int id) {
        // The layout is inflated without a parent and handed to setView, and its fields are bound
        // from this view right away.
        this.setView(this.contentView = getLayoutInflater().inflate(id, null));
        bindViews(contentView);
    }

    private void bindViews(View v) {
        // Only MODE_SET_PASSWORD sets its labels and their theme colour here; the other modes pass
        // the view to ContentViewHelper with their own layout.
        if (mode == MODE_SET_PASSWORD) {
            TextView newPasswordTitle;
            newPasswordTitle = (TextView) v.findViewById(R.id.TextView02);
            newPasswordTitle.setText(R.string.new_password_title);
            newPasswordTitle.setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
            TextView confirmPasswordTitle;
            confirmPasswordTitle = (TextView) v.findViewById(R.id.TextView03);
            confirmPasswordTitle
                    .setText(R.string.confirm_password_title);
            confirmPasswordTitle.setTextColor(SenderUtils
                    .getThemeColor("dialog_color_text"));
        } else if (mode == MODE_MODIFY_PASSWORD) {
            ContentViewHelper.applyLayout(R.layout.modify_password_dialog, v);
        } else if (mode == MODE_CLEAR_PASSWORD) {
            ContentViewHelper.applyLayout(R.layout.clear_password_dialog, v);
        } else if (mode == MODE_AUTH_PREF || mode == MODE_AUTH_CONFIRM) {
            ContentViewHelper.applyLayout(R.layout.auth_password_dialog, v);
        }

        // A layout lacking one of these fields leaves it null; the matching getter then returns
        // null, which the blank checks treat as empty.
        currentPasswordField = (EditText) v.findViewById(R.id.CurrentPassword);
        newPasswordField = (EditText) v.findViewById(R.id.NewPassword);
        confirmPasswordField = (EditText) v
                .findViewById(R.id.ConfirmNewPassword);
        errorView = (TextView) v.findViewById(R.id.ErrorMessage);
        // The error view is shown only when a message was passed in, which is how a replacement
        // dialog from showError displays its error.
        if (errorMessage != null) {
            errorView.setText(errorMessage);
            errorView.setVisibility(View.VISIBLE);
        } else
            errorView.setVisibility(View.GONE);
        // Only MODE_AUTH_CONFIRM reveals the attention line, showing whatever setAttentionText
        // supplied.
        if (mode == MODE_AUTH_CONFIRM) {
            TextView attentionTextView = (TextView) v
                    .findViewById(R.id.AttentionTV);
            attentionTextView.setVisibility(View.VISIBLE);
            attentionTextView.setText(attentionText);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button, reported as BUTTON1, runs the checks; any other button does
        // nothing here.
        switch (which) {
        case DialogInterface.BUTTON1:

            onConfirm();
            break;
        }
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    // Re-opens the dialog in the same mode with the given error shown
    private void showError(String error) {
        // Only the mode, the error, the target and, for MODE_AUTH_CONFIRM, the attention text and
        // listener carry over.
        PasswordDialog dialog = new PasswordDialog(getContext(), null);
        dialog.setMode(mode);
        dialog.setTarget(target);
        dialog.setErrorMessage(error);
        if (mode == MODE_AUTH_CONFIRM) {
            dialog.setAttentionText(attentionText);
            dialog.setOnConfirmListener(onConfirmListener);
        }
        dialog.show();
    }

    /**
     * Each mode checks for blank fields first, then the stored password where needed, then whether
     * the new and confirm entries match; the first failing check shows its error in a fresh dialog
     * and stops. E.g. in MODE_MODIFY_PASSWORD with the right current password but new "abc" and
     * confirm "abd", the third check fails and ne_new_confirm_password_error is shown.
     */
    private void onConfirm() {
        if (mode == MODE_SET_PASSWORD) {
            String password = getNewPassword();
            String confirmPassword = getConfirmPassword();

            if (TextUtils.isEmpty(password)
                    || TextUtils.isEmpty(confirmPassword))
                showError(getContext().getString(R.string.blank_password_error));
            else if (!password.equalsIgnoreCase(confirmPassword))
                showError(getContext().getString(
                        R.string.ne_new_confirm_password_error));
            else
                savePassword(password);
        } else if (mode == MODE_MODIFY_PASSWORD) {
            String currentPassword = getCurrentPassword();
            String password = getNewPassword();
            String confirmPassword = getConfirmPassword();
            if (TextUtils.isEmpty(currentPassword)
                    || TextUtils.isEmpty(password)
                    || TextUtils.isEmpty(confirmPassword))
                showError(getContext().getString(R.string.blank_password_error));
            else if (!SenderConfig.getStoredPassword(getContext())
                    .equalsIgnoreCase(SenderUtils.encodePassword(currentPassword)))
                showError(getContext().getString(R.string.wrong_password_error));
            else if (!password.equalsIgnoreCase(confirmPassword))
                showError(getContext().getString(
                        R.string.ne_new_confirm_password_error));
            else
                savePassword(password);

        } else if (mode == MODE_CLEAR_PASSWORD) {
            String currentPassword = getCurrentPassword();
            // Clearing requires the current password; on success it calls
            // SenderConfig.clearPassword and shows nothing further.
            if (TextUtils.isEmpty(currentPassword))
                showError(getContext().getString(R.string.blank_password_error));
            else if (!checkPassword(currentPassword))
                showError(getContext().getString(R.string.wrong_password_error));
            else
                SenderConfig.clearPassword(getContext());
        } else if (mode == MODE_AUTH_PREF) {
            String currentPassword = getCurrentPassword();
            if (TextUtils.isEmpty(currentPassword))
                showError(getContext().getString(R.string.blank_password_error));
            else if (!checkPassword(currentPassword))
                showError(getContext().getString(R.string.wrong_password_error));
            else {
                // A null target makes a correct password a no-op, while an HcSecurityPreference
                // target either opens the blacklist manager or resets its check, depending on
                // isBlacklistOpened.
                if (target != null) {
                    if (target instanceof HcPreferenceActivity)
                        ((HcPreferenceActivity) target).onThemeChanged();
                    else if (target instanceof HcSecurityPreference) {
                        if (((HcSecurityPreference) target).isBlacklistOpened())
                            ((HcSecurityPreference) target).openBlacklistManager();
                        else
                            ((HcSecurityPreference) target).resetBlacklistChecked();
                    } else if (target instanceof SelectedNumbersPreference)
                        ((SelectedNumbersPreference) target)
                                .reopenWithoutCheck();
                }
            }
        } else if (mode == MODE_AUTH_CONFIRM) {
            String currentPassword = getCurrentPassword();
            if (TextUtils.isEmpty(currentPassword))
                showError(getContext().getString(R.string.blank_password_error));
            else if (!checkPassword(currentPassword))
                showError(getContext().getString(R.string.wrong_password_error));
            else {
                // Without a listener, a correct password has no effect.
                if (onConfirmListener != null)
                    onConfirmListener.onClick(null, 0);
            }
        }
    }

    /**
     * Compares the stored value with the encoded entry, so a stored password only matches an entry
     * run through the same encodePassword that savePassword uses.
     */
    private boolean checkPassword(String password) {
        return (SenderConfig.getStoredPassword(getContext()).equalsIgnoreCase(SenderUtils
                .encodePassword(password)));
    }

    private void savePassword(String password) {
        // Only the encoded form is stored under hc_password, and commit writes it synchronously
        // before returning.
        SharedPreferences.Editor editor = SenderUtils.getPreferences(getContext()).edit();
        editor.putString("hc_password", SenderUtils.encodePassword(password));
        editor.commit();
    }

    /**
     * Returns null when the layout has no such field, so the blank checks reject it.
     */
    private String getCurrentPassword() {
        return currentPasswordField != null ? currentPasswordField.getText()
                .toString() : null;
    }

    private String getNewPassword() {
        return newPasswordField != null ? newPasswordField.getText().toString()
                : null;
    }

    private String getConfirmPassword() {
        return confirmPasswordField != null ? confirmPasswordField.getText()
                .toString() : null;
    }
}
