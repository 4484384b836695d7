package com.velrodex.sms.model;

/**
 * Told by an ObservableModel when it changes.
 */
public interface ModelChangeListener {
    void onModelChanged(ObservableModel model, boolean dataChanged);
}
