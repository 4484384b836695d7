/*
 * Callback contract whose single no-argument method signals that a refresh is wanted.
 */
package com.velrodex.nextsms.views;

public abstract interface ActionListener2 {
  public abstract void onRefresh();
}
