/*
 * Callback that ObservableSubject.notifyObservers invokes, passing the notifying subject.
 */
package com.velrodex.sms.rcsp;

public interface Observer {
    void update2(ObservableSubject subject);
}
