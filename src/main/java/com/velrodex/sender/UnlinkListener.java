/*
 * Receives the confirmation PasswordVerifyDialog sends in mode 6 after the password checks out.
 */
package com.velrodex.sender;

public interface UnlinkListener {
    void onUnlinkConfirmed();
}
