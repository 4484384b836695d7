package com.velrodex.nextsms.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes the user's edits of the slide text on to the editor view's listener; text the view puts in
 * itself (ignoreTextChange false) is not passed on.
 */
class EditorTextWatcher implements TextWatcher {
    private final BasicSlideEditorView view;

    EditorTextWatcher(BasicSlideEditorView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (view.ignoreTextChange && view.textChangeListener != null) {
            view.textChangeListener.onTextChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
