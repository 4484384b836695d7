/*
 * Receives notice that a Model changed, and whether its data changed.
 */
package com.velrodex.sms.model;

public interface IModelChangedObserver {  
    void onModelChanged(Model model, boolean dataChanged);   
}
