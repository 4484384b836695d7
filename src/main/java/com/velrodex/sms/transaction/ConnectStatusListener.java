package com.velrodex.sms.transaction;

public interface ConnectStatusListener {
    public void onConnectStatusChanged();
}
