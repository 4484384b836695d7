package com.velrodex.sms.transaction;

public abstract interface SyncStateListener
{
  public abstract void onStateChanged(SyncState paramSyncState1, SyncState paramSyncState2);
}
