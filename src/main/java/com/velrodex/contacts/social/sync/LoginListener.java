/*
 * Receives the outcome of FBMain's authorization. Success stores the new token and expiry before
 * opening the friend list, so a later start of FBMain finds a valid session, while every error or
 * cancel shows a message.
 */
package com.velrodex.contacts.social.sync;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.velrodex.nextsms.R;

class LoginListener implements Facebook.DialogListener {
    final FBMain main;

    LoginListener(FBMain activity) {
        main = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        main.saveSession();
        main.openFriendList();
    }

    @Override
    public void onFacebookError(FacebookError e) {
        // The message is the failure text followed, on a new line, by the error details in
        // parentheses.
        PictureUtil.showMessage((new StringBuilder()).append(main.getString(R.string.fb_login_failed_text)).append("\n(").append(e.toString()).append(")").toString(), main);
    }

    @Override
    public void onError(DialogError e) {
        PictureUtil.showMessage((new StringBuilder()).append(main.getString(R.string.fb_login_failed_text)).append("\n(").append(e.toString()).append(")").toString(), main);
    }

    @Override
    public void onCancel() {
        PictureUtil.showMessage((new StringBuilder()).append(main.getString(R.string.fb_login_failed_text)).append("\n(").append(main.getString(R.string.fb_login_canceled_text)).append(")").toString(), main);
    }
}
