/*
 * Activity base class that forwards its create, start, stop and destroy callbacks to registered
 * LifecycleListener objects. Each listener is notified after the superclass has run its own step.
 * Listeners are notified in the order they were added.
 */
package com.velrodex.sms.ui;

import android.os.Bundle;

import com.velrodex.common.TopBarActivity2;

import java.util.ArrayList;
import java.util.Iterator;

public class LifecycleActivity extends TopBarActivity2 {
    /**
     * Holds each listener at most once, because addLifecycleListener checks contains, which uses
     * equals.
     */
    private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList();

    public void addLifecycleListener(LifecycleListener lifecyclelistener) {
        if (!this.lifecycleListeners.contains(lifecyclelistener)) {
            this.lifecycleListeners.add(lifecyclelistener);
        }
    }

    public void removeLifecycleListener(LifecycleListener lifecyclelistener) {
        this.lifecycleListeners.remove(lifecyclelistener);
    }

    /**
     * A listener added after onCreate has run never gets onHostCreate, but it still receives the
     * later callbacks.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A listener must not add or remove listeners inside a callback: the ArrayList iterator
        // would then throw ConcurrentModificationException.
        Iterator iterator = this.lifecycleListeners.iterator();
        while (iterator.hasNext()) {
            ((LifecycleListener) iterator.next()).onHostCreate(this);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        Iterator iterator = this.lifecycleListeners.iterator();
        while (iterator.hasNext()) {
            ((LifecycleListener) iterator.next()).onHostDestroy(this);
        }
    }

    protected void onStart() {
        super.onStart();
        Iterator iterator = this.lifecycleListeners.iterator();
        while (iterator.hasNext())
            ((LifecycleListener) iterator.next()).onHostStart(this);
    }

    protected void onStop() {
        super.onStop();
        Iterator iterator = this.lifecycleListeners.iterator();
        while (iterator.hasNext()) {
            ((LifecycleListener) iterator.next()).onHostStop(this);
        }
    }
}
