/*
 * Callback that receives the new on or off state of a toggle.
 */
package com.velrodex.widget;

public interface OnToggleListener {
    public void onToggle(boolean on); 
}
