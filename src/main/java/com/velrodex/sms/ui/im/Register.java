/*
 * Collects an account name, password and email for a new IM account, checks them locally and, on a
 * debounced tap, registers and logs in on a background task. The register button stays disabled
 * until the agreement box is ticked and all three fields hold text; text edits and the checkbox
 * re-run that check. The background step calls ImDataHelper.registerAccount, then login, which
 * resets local session state, authenticates through hcautz and a signed form post, and can then
 * activate IM. The integer result picks the outcome: finish, hand off to Login with the entered
 * credentials, or show an error toast.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.AppLogger;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TaskCallback;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.VelroDexImService;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.providers.DatabaseHelper;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.ActionListener;
import com.velrodex.nextsms.views.ActionListener2;
import com.velrodex.nextsms.views.CleanableEditText;
import com.velrodex.nextsms.views.RightDrawableEditText;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.SmsCodeSync;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.widget.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class Register extends TopBarActivity2 implements TextWatcher, ActionListener2 {
    private CheckBox agreeCheckBox;
    private Button registerButton;
    private CleanableEditText accountNameEdit;
    RightDrawableEditText passwordEdit;
    private CleanableEditText emailEdit;
    /**
     * Time in milliseconds of the last accepted register tap; doRegister ignores taps within 1500
     * ms of it.
     */
    private long lastClickTime;
    CheckBox activeCheckBox;
    /**
     * True when the caller started this screen for a result; each outcome then sets a result code
     * instead of only finishing.
     */
    boolean needRegisterResult = false;
    /**
     * Set once onResult has called setResult, so onDestroy leaves that result in place rather than
     * replacing it with RESULT_CANCELED.
     */
    boolean resultSet = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);

        // A restored instance takes the flag from the saved bundle; a fresh start reads the Intent
        // extra, which defaults to false when absent.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("need_login_result")) {
            needRegisterResult = savedInstanceState
                    .getBoolean("need_register_result");
        } else {
            Intent vinten = this.getIntent();
            if (vinten != null) {
                try {
                    needRegisterResult = vinten.getBooleanExtra(
                            "need_register_result", false);
                } catch (Exception e) {
                }
            }
        }
        // Touching the content area hides the keyboard; returning false lets the touch carry on to
        // the views underneath.
        this.findViewById(R.id.content).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                SenderUtils.hideSoftInput(Register.this);
                return false;
            }
        });
        accountNameEdit = (CleanableEditText) findViewById(R.id.reg_edt_name);
        passwordEdit = (RightDrawableEditText) findViewById(R.id.reg_edt_pwd);
        emailEdit = (CleanableEditText) findViewById(R.id.reg_edt_email);

        accountNameEdit.setHint(R.string.account_name_title);
        passwordEdit.setHint(R.string.account_password_title);
        emailEdit.setHint(R.string.key_email);

        accountNameEdit.setTextColor(SenderUtils.getSkinColor("activity_edittext_text_color"));
        passwordEdit.setTextColor(SenderUtils.getSkinColor("activity_edittext_text_color"));
        emailEdit.setTextColor(SenderUtils.getSkinColor("activity_edittext_text_color"));

        // The name and email fields are given this activity through setDoTextChange as an
        // ActionListener2, while the password field uses the plain TextWatcher; both routes end in
        // updateRegisterButton.
        accountNameEdit.setDoTextChange(this);
        emailEdit.setDoTextChange(this);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.addTextChangedListener(this);

        // The right-hand icon toggles visibility: a field in hidden-password mode is switched to
        // visible with the abc icon, any other state goes back to hidden with the 123 icon.
        passwordEdit.setRightClick(new ActionListener() {

            @Override
            public void onAction() {

                if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {

                    setPasswordVisible(true);
                    passwordEdit.setRightDrawable(getDrawable("btn_change_abc"));

                } else {
                    setPasswordVisible(false);
                    passwordEdit.setRightDrawable(getDrawable("btn_change_123"));

                }
            }
        });

        agreeCheckBox = (CheckBox) findViewById(R.id.reg_chk_agree);
        agreeCheckBox.setText(R.string.agree);
        agreeCheckBox.setTextColor(getWidthValue());
        TextView agreementText = (TextView) findViewById(R.id.reg_txt_agreement);
        agreementText.setText(R.string.agreement);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setTextColor(getWidthValue());
        agreementText.setTextSize(SenderUtils.getSkinTextSize("reg_agreement"));
        registerButton = (Button) findViewById(R.id.reg_btn_register);
        registerButton.setText(R.string.key_register);
        activeCheckBox = (CheckBox) findViewById(R.id.reg_chk_active);
        activeCheckBox.setText(getString("key_go_active"));
        activeCheckBox.setTextColor(getWidthValue());
        // Ticking or unticking the agreement re-evaluates whether the register button may be
        // enabled.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                updateRegisterButton();
            }
        });
        setTopBarTitleRes(R.string.key_register);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
        // The top bar login icon swaps this screen for Login and finishes, so Back does not return
        // here.
        setTopBarImage1("ic_login", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Register.this, Login.class));
                finish();
            }

        });
        setViewSkin();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a true flag is written; when it is false nothing is saved.
        if (needRegisterResult) {
            outState.putBoolean("need_register_result", needRegisterResult);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        accountNameEdit.setBackgroundDrawable(getDrawable("stab_edt"));
        emailEdit.setBackgroundDrawable(getDrawable("stab_edt"));
        passwordEdit.setBackgroundDrawable(getDrawable("stab_edt"));
        registerButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        agreeCheckBox.setButtonDrawable(getDrawable("checkbox"));
        activeCheckBox.setButtonDrawable(getDrawable("checkbox"));
    }

    /**
     * Builds the input type from raw bits: 1 is TYPE_CLASS_TEXT, 128 is
     * TYPE_TEXT_VARIATION_PASSWORD, and adding 16 gives 144, TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
     * So show=true yields 145 (visible) and false yields 129, the exact value the right-click
     * handler compares against to choose the next toggle.
     */
    final void setPasswordVisible(boolean show) {

        if (passwordEdit != null) {
            int typeface = 1;
            int extra = (show ? 16 : 0) | 128;
            passwordEdit.setInputType(typeface | extra);
            passwordEdit.setSelection(passwordEdit.getText().length());            // keep the cursor at the end of the text
        }
    }

    /**
     * Returns the name lowercased, trimmed and stripped of newlines, e.g. " Alice.B\n" becomes
     * "alice.b"; this form, not the raw text validated in doRegister, is what gets registered and
     * passed to Login.
     */
    final String getAccountName() {

        return accountNameEdit != null ? accountNameEdit.getText().toString().toLowerCase().trim().replaceAll("\n", "") : null;
    }

    final String getPassword() {

        return passwordEdit != null ? (passwordEdit.getText().toString()) : null;
    }

    private String getEmail() {

        return emailEdit != null ? (emailEdit.getText().toString()) : null;
    }

    final Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {

        // A caller that asked for a result but got none by the time the screen closes receives
        // RESULT_CANCELED.
        if (needRegisterResult && resultSet == false) {
            setResult(RESULT_CANCELED);
        }
        super.onDestroy();
    }

    final void doRegister() {
        // A second tap within 1500 ms of the last accepted one is dropped, so a burst of taps
        // starts one registration request.
        if (System.currentTimeMillis() - lastClickTime < 1500)
            return;
        lastClickTime = System.currentTimeMillis();

        SenderUtils.hideSoftInput(this);

        // Checks run on the raw field text in order and stop at the first failure with a toast:
        // name length 5 to 20, name pattern, password length 5 to 20, password pattern, then
        // email.
        String account = accountNameEdit.getText().toString();
        if (account.length() < 5 || account.length() > 20) {
            Toast.makeText(this, getString(R.string.name_len_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The name must start with a letter, end with a letter or digit, and hold only letters,
        // digits, underscore, dot or hyphen between; "abc.1" passes, while "1abcd" and "abcd_"
        // fail.
        if (!account.matches("^[a-zA-Z][-\\.\\w]+[a-zA-Z0-9]$")) {
            Toast.makeText(this, getString(R.string.invalid_char_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = passwordEdit.getText().toString();
        if (password.length() < 5 || password.length() > 20) {
            Toast.makeText(this, getString(R.string.password_len_limit), Toast.LENGTH_SHORT).show();
            return;
        }

        // The password may hold only letters, digits, underscore, dot and hyphen, so "pass word"
        // is rejected for its space.
        if (!password.matches("^[-\\.\\w]+$")) {
            Toast.makeText(this, getString(R.string.invalid_char_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        String mail = emailEdit.getText().toString();
        // The email check only requires an "@"; on failure the field is also emptied.
        if (mail == null || !mail.contains("@")) {
            Toast.makeText(this, getString("email_error"), Toast.LENGTH_SHORT).show();
            emailEdit.setText("");
            return;
        }
        // The three trailing arguments reach doInBackground as params[0] to params[2]: the
        // normalized name, the password and the email.
        RequestTaskManager.getInstance().executeTaskNoCancel(this, new TaskCallback() {

            @Override
            public void onResult(Integer rc) {
                // 0 means registered and logged in: the caller gets RESULT_OK if it asked, command
                // 5 is sent through SenderUtils, and the IM alarm is rescheduled after finishing.
                if (rc == 0) {
                    if (needRegisterResult) {
                        setResult(RESULT_OK);
                        resultSet = true;
                    }
                    SenderUtils.sendCommand(Register.this, 5);
                    finish();
                    VelroDexImService.rescheduleAlarm();
                } else if (rc == -10) {

                    // -10 comes from login, so registration succeeded but sign-in did not; the
                    // entered name and password go to Login, either as result code 1 for the
                    // caller or by starting Login directly.
                    if (needRegisterResult) {
                        Intent intent = new Intent(getContext(), Login.class);
                        intent.putExtra("loginname", getAccountName());
                        intent.putExtra("loginpwd", getPassword());
                        setResult(1, intent);
                        resultSet = true;
                    } else {
                        Intent intent = new Intent(getContext(), Login.class);
                        intent.putExtra("loginname", getAccountName());
                        intent.putExtra("loginpwd", getPassword());
                        startActivity(intent);
                    }
                    finish();
                } else if (rc == 1) {
                    ToastHelper.showFailRes(getContext(), R.string.has_register);
                } else if (rc == 2) {
                    ToastHelper.showFailRes(getContext(), R.string.bad_request);
                }
            }

            @Override
            public Integer doInBackground(Object... params) {
                int result;

                // Registration must return 0 before login is tried; a login failure (-10) is
                // returned as is, so activation is skipped.
                result = ImDataHelper.registerAccount(getContext(), (String) params[0], (String) params[1], (String) params[2]);
                if (result == 0) {
                    result = login((String) params[0], (String) params[1]);
                    if (result != 0) {
                        return result;
                    }
                    // Activation runs only after a successful login and only when the box is
                    // ticked; an exception here is logged and the result stays 0, so the screen
                    // still closes as a success.
                    if (activeCheckBox.isChecked()) {
                        try {
                            MyInfoManager.getInstance().activateIm();

                            ImDataHelper.broadcastEvent(XmppConnectStatus.IMACTIVED);

                        } catch (Exception e) {
                            AppLogger.logMessage("", "Activeim:" + e.getLocalizedMessage());
                        }
                    }
                }

                return result;
            }
        }, getAccountName(), getPassword(), getEmail());
    }

    /**
     * Returns 0 only when every step through alarm scheduling completes; it starts at -10 and
     * stays there if no sign info is obtained or any step from the form post on throws.
     */
    final int login(String account, String password) {
        int result = -10;
        // The session end, privacy database dirty flag, database recreate flag and SMS code reset
        // all happen before authentication, so they take effect even when the sign-in that follows
        // fails.
        VelroDexImService.handleSessionEnd(1);
        PrivacyDatabase privacyDatabase = PrivacyDatabase.getInstance();
        if (privacyDatabase != null) {
            privacyDatabase.setDirty(true);
        }
        DatabaseHelper databaseHelper = DatabaseHelper.getExistingInstance();
        if (databaseHelper != null) databaseHelper.setNeedsRecreate(true);

        // reset sync code
        SmsCodeSync.resetCodes(getContext());
        hcautz.getInstance().getUserLoginInfo(account, password, SenderUtils.getAuthDeviceId(getContext()), SenderUtils.getAuthDeviceInfo(getContext()));
        String mac = hcautz.getInstance().getMac();
        SenderConfig.setMac(getContext(), mac);
        // A null or empty sign info ends the attempt with -10 before the account name is stored.
        String userSignInfo = hcautz.getInstance().getUserSignInfo(account, SenderUtils.getAuthDeviceId(getContext()), SenderUtils.getAuthDeviceInfo(getContext()));
        if (userSignInfo == null || "".equals(userSignInfo)) {
            return result;
        }

        // The sign info is saved under the key sign_info, and the same map is posted as the form
        // body to the /ig endpoint with the stored server credentials.
        SenderConfig.setAccount(getContext(), account);
        Map<String, String> aa = new HashMap<>();
        aa.put("sign_info", userSignInfo);
        SenderUtils.saveSignInfo(getApplicationContext(), aa);
        try {
            String response = HttpHelper.postForm(HttpHelper.hostUrlPrefixB + "/ig", SenderConfig.getServerUser(getContext()), SenderConfig.getServerPassword(getContext()), aa);
            String sign = hcautz.getInstance().transformText(
                    "22E22E7A0BEAECE769E03CC06A6B3ABFEC6E2A863DD1AA2EFFB07B0EFC577801BADC3A76E2977AD4CACBAFEECFE7E74DBC2F3F8A9356526A9346A00C860B508CE69D17BF784EEC7C0B97EE77E060CD5D5F659B92495E43E472193F6DCBEEAA683674D08AF1FD9C6B71F45817B9D69D6A2A936A18F2B6D1F1F6F27BE38E9D8862D880186C4D2F56681E543ADAD0CB36690AF4EFE2729CDE60415FF21A107A521EE3DACA2485FE4D0834417E600D7CA2F29D553C712DB8B3FD494993DAACE246C22446BE180BBD777F1FFDB0CBB971CAF6398EC53B22BE9A4FD6EC0FDF96744F74E8BFF136EC44BED5A6DEBF8C620BA3640259AE6F78A8DD84F4CC147FBFCBA12602B6E261719DC1F36589D1CF391E398DF04499B53E75571F")
                    .replace(' ', (char) 0);
            // The server response and the transformed constant feed userAUTZVerify; the mac is
            // then read again and stored, replacing the value saved after getUserLoginInfo.
            hcautz.getInstance().userAUTZVerify(SenderUtils.getAuthDeviceId(getContext()), SenderUtils.getAuthDeviceInfo(getContext()),
                    account, response, sign, SenderConfig.getAuthToken(getContext()));

            mac = hcautz.getInstance().getMac();
            SenderConfig.setMac(getContext(), mac);

            ImDataHelper.broadcastEvent(XmppConnectStatus.LOGINSUCESS);
            MyInfoManager.getInstance().syncRemoteSettings();

            // The self photo is loaded at 56 dp converted to pixels, e.g. 112 px at density 2.0.
            SenderUtils.setSelfPhoto(SenderUtils.loadSelfPhoto(getContext(), (int) (56 * SenderUtils.getDensity()), SenderConfig.selfPhotoPath));

            // Alarms are scheduled here only if IM is already active; the activation in
            // doInBackground runs after login returns.
            if (MyInfoManager.getInstance().isImActive()) {
                VelroDexImService.scheduleAlarms(0);
            }
            result = 0;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Enabled only when the agreement is ticked and name, password and email are all non-empty;
     * whitespace-only text counts as non-empty here, since the stricter checks wait for
     * doRegister.
     */
    final void updateRegisterButton() {
        if (!agreeCheckBox.isChecked()
                || TextUtils.isEmpty(accountNameEdit.getText())
                || TextUtils.isEmpty(passwordEdit.getText())
                || TextUtils.isEmpty(emailEdit.getText())) {
            registerButton.setEnabled(false);
        } else {
            registerButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        updateRegisterButton();
    }

    /**
     * Hook for the fields given this activity through setDoTextChange; it re-runs the same button
     * check as afterTextChanged does for the password field.
     */
    @Override
    public void onRefresh() {
        updateRegisterButton();
    }

}
