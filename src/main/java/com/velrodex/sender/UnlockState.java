/*
 * Names three unlock states: NeedToUnlock, NeedToUnlockWrong and LockedOut.
 */
package com.velrodex.sender;

enum UnlockState {
    NeedToUnlock,

    NeedToUnlockWrong,

    LockedOut
}
