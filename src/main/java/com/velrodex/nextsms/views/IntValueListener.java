/*
 * Callback reporting a selected integer index.
 */
package com.velrodex.nextsms.views;

public abstract interface IntValueListener {
  public abstract void onIndexSelected(int index);
}
