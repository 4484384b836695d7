/*
 * Keeps a list of ModelChangeListener observers and, when a subclass calls notifyObservers, calls
 * each one's onModelChanged with this model and a localOnly flag. Subclasses may override three
 * empty hooks to react when observers are added, removed or cleared.
 */
package com.velrodex.sms.model;

import java.util.ArrayList;
import java.util.Iterator;

public class ObservableModel
{
    protected ArrayList<ModelChangeListener> observers = new ArrayList<>();

    public void addObserver(ModelChangeListener listener)
    {
        // A listener that is already present is ignored, so onObserverAdded runs only for a new
        // one.
        if (!observers.contains(listener))
        {
            observers.add(listener);
            onObserverAdded(listener);
        }
    }

    public void removeObserver(ModelChangeListener listener)
    {
        observers.remove(listener);
        // onObserverRemoved runs even if the listener was never registered.
        onObserverRemoved(listener);
    }

    public void removeAllObservers()
    {
        // The hook runs before the list is emptied, so overrides still see every observer.
        onObserversCleared();
        observers.clear();
    }

    protected void notifyObservers(boolean localOnly)
    {
        // A listener that adds or removes observers during its callback makes this ArrayList
        // iterator throw ConcurrentModificationException on the next step.
        Iterator<ModelChangeListener> iter = observers.iterator();
        while (iter.hasNext())
        {
            iter.next().onModelChanged(this, localOnly);
        }
    }

    protected void onObserverAdded(ModelChangeListener listener)
    {
    }

    protected void onObserverRemoved(ModelChangeListener listener)
    {
    }

    protected void onObserversCleared()
    {
    }
}
