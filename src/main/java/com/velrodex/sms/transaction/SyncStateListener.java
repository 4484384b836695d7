package com.velrodex.sms.transaction;

public abstract interface SyncStateListener
{
  public abstract void onStateChanged(SyncState oldState, SyncState newState);
}
