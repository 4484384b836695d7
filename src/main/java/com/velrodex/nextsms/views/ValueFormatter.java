package com.velrodex.nextsms.views;

/** Turns a NumberPicker value into the text it shows. */
public interface ValueFormatter {
    String toString(int value);
}
