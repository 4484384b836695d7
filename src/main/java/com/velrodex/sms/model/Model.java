/*
 * Base model that keeps its own observer list beside the superclass's and gives subclasses hooks
 * for attach, detach and release.
 */
package com.velrodex.sms.model;

import java.util.ArrayList;
import java.util.Iterator;

public class Model extends ObservableModel
{
  protected ArrayList observers = new ArrayList();
  
  public void addObserver(IModelChangedObserver observer)
  {
    // Duplicates are skipped, so onObserverAttached runs once per observer.
    if (!this.observers.contains(observer))
    {
      this.observers.add(observer);
      onObserverAttached(observer);
    }
  }
  
  public void removeObserver(IModelChangedObserver observer)
  {
    this.observers.remove(observer);
    // Runs even when the observer was not registered.
    onObserverDetached(observer);
  }
  
  public void release()
  {
    onRelease();
    this.observers.clear();
  }
  
  protected void onRelease() {}
  
  protected void notifyObservers(boolean changed)
  {
    // Superclass observers are notified before those in this list.
    super.notifyObservers(changed);
    Iterator iterator = this.observers.iterator();
    while (iterator.hasNext()) {
      ((IModelChangedObserver)iterator.next()).onModelChanged(this, changed);
    }
  }
  
  protected void onObserverAttached(IModelChangedObserver observer) {}
  
  protected void onObserverDetached(IModelChangedObserver observer) {}
}
