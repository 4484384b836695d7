package com.velrodex.sms.ui.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ImageCache;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Forgotten password ("key_mail" 1: a reset mail goes to the account's address) or forgotten
 * user name ("key_mail" 0: the server names the account of the given address or number).
 * ForgetResetTask sends the request.
 */
public class Forget extends TopBarActivity2 {

    LoadingDialog progressDialog;
    ForgetResetTask resetTask;
    ImageView iconView;
    String iconKey;
    ResetName resetName;

    private boolean emailMode;
    private EditText inputEdit;

    /**
     * The server's answer: success is 1 or 0 when it acted, -1 when no such account exists; name
     * is the account found.
     */
    public static class ResetName {
        private int success = -2;
        private String name;

        public int getSuccess() {
            return success;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget);
        emailMode = getIntent().getIntExtra("key_mail", 1) == 1;

        iconKey = SenderConfig.accountPicturePath;
        iconView = (ImageView) findViewById(R.id.forget_icon);
        Bitmap icon = BitmapFactory.decodeFile(iconKey);
        if (icon != null) {
            ImageCache.getInstance().put(icon, iconKey);
        }
        iconView.setImageBitmap(icon);

        TextView tipsText = (TextView) findViewById(R.id.forget_tips);
        tipsText.setText(emailMode ? R.string.forget_pwd_tips : R.string.forget_username_tips);
        inputEdit = (EditText) findViewById(R.id.forget_input);

        Button sendButton = (Button) findViewById(R.id.forget_send);
        sendButton.setText(R.string.forget_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(getInputText())) {
                    inputEdit.setError(getString(R.string.checkinput));
                    return;
                }
                if (resetTask == null) {
                    resetTask = new ForgetResetTask(Forget.this);
                    resetTask.execute();
                }
            }
        });
        setTopBarTitleRes(emailMode ? R.string.forget_pwd : R.string.forget_username);
        setViewSkin();
    }

    Activity getHostActivity() {
        return this;
    }

    boolean isEmailMode() {
        return emailMode;
    }

    String getInputText() {
        return inputEdit.getText().toString().trim();
    }

    /**
     * A mail went out, or the account was found and is shown.
     */
    void onResetSuccess() {
        if (emailMode) {
            Toast.makeText(this, R.string.forget_sendmail_ok, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.forget_username);
        builder.setMessage(resetName.getName());
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    static String resetByEmail(String email) {
        return requestReset("fp", email);
    }

    static String resetByName(String name) {
        return requestReset("fn", name);
    }

    /**
     * The server's reply, or "" when the request failed.
     */
    private static String requestReset(String type, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", type);
        params.put("v", value);
        try {
            return HttpHelper.postFormBody(HttpHelper.altUrlPrefixB + "/hipf", params);
        } catch (Exception e) {
            return "";
        }
    }
}
