/*
 * Implements every LifecycleListener callback as an empty method, so a subclass overrides only the
 * host events it needs.
 */
package com.velrodex.sms.ui;

public class LifecycleAdapter
        implements LifecycleListener {
    public void onHostCreate(LifecycleActivity lifecycleactivity) {
    }

    public void onHostStart(LifecycleActivity lifecycleactivity) {
    }

    public void onHostStop(LifecycleActivity lifecycleactivity) {
    }

    public void onHostDestroy(LifecycleActivity lifecycleactivity) {
    }
}
