package com.velrodex.nextsms.views;

/** Told each time a NumberPicker's value changes. */
public interface OnChangeListener {
    void onChanged(NumberPicker picker, int oldValue, int newValue);
}
