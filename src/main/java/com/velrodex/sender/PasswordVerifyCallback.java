/*
 * Called by PasswordVerifyDialog after a successful check or a reported cancel.
 */
package com.velrodex.sender;

public interface PasswordVerifyCallback {
    void onPasswordVerified();
    void onCancel();
}
