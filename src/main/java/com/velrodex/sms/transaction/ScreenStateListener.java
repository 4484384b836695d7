package com.velrodex.sms.transaction;

public interface ScreenStateListener {
    public void onScreenStateChanged(boolean screenOn);
}
