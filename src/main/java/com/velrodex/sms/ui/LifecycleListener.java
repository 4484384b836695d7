/*
 * Callbacks that a LifecycleActivity calls on each registered listener after the matching
 * lifecycle step, passing itself.
 */
package com.velrodex.sms.ui;

public abstract interface LifecycleListener
{
  public abstract void onHostCreate(LifecycleActivity activity);
  
  public abstract void onHostStart(LifecycleActivity activity);
  
  public abstract void onHostStop(LifecycleActivity activity);
  
  public abstract void onHostDestroy(LifecycleActivity activity);
}
