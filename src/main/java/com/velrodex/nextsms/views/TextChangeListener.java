package com.velrodex.nextsms.views;

/**
 * Told when the user edits the text of a slide.
 */
public interface TextChangeListener {
    void onTextChanged(String text);
}
