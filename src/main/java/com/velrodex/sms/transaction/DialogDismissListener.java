package com.velrodex.sms.transaction;

/**
 * needFinish tells the implementer whether to close; SystemDialogReceiver always passes true.
 */
public interface DialogDismissListener {
    void onHomeOrRecentKey(boolean needFinish);
    void onScreenOff(boolean needFinish);
}
