package com.velrodex.nextsms.views;

/**
 * Callback reporting which index is now selected in a CheckableGroup.
 */
public abstract interface CheckableGroupSelectListener {
  public abstract void onSelectionChanged(CheckableGroup source, int index);
}
