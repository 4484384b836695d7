/*
 * Minimal observer registry; notifyObservers calls update2 on each registered observer in
 * insertion order.
 */
package com.velrodex.sms.rcsp;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ObservableSubject {
    private final ArrayList<Observer> mObservers = new ArrayList<Observer>();
    private Iterator<Observer> iterator;
    
    public void addObserver(Observer obs) {
        mObservers.add(obs);
    }

    public void removeObserver(Observer obs) {
        // During notification this removes the observer last passed to update2, ignoring obs,
        // which avoids ConcurrentModificationException.
        if (iterator != null) {
            iterator.remove();
        } else {
            mObservers.remove(obs);
        }
    }

    public void notifyObservers() {
        iterator = mObservers.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().update2(this);
            }
        } finally {
            iterator = null;
        }
    }
}
