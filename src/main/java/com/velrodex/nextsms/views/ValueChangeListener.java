/*
 * Callback with no arguments, signalling that a value changed.
 */
package com.velrodex.nextsms.views;

public abstract interface ValueChangeListener {
  public abstract void onValueChange();
}
