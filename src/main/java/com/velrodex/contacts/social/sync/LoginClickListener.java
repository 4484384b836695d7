/*
 * Login button handler that opens the friend list when a valid session already exists and
 * otherwise starts FBMain's authorization.
 */
package com.velrodex.contacts.social.sync;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final FBMain main;

    LoginClickListener(FBMain activity) {
        main = activity;
    }

    @Override
    public void onClick(View v) {
        if (main.facebook.isSessionValid()) {
            main.openFriendList();
        } else {
            main.login();
        }
    }
}
