package com.velrodex.nextsms.views;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows the clear icon while the focused field holds text. */
class ClearTextWatcher2 implements TextWatcher {
    final HcClearEditText editText;

    ClearTextWatcher2(HcClearEditText editText) {
        this.editText = editText;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editText.setClearIconVisible(editText.hasFocus() && s.length() > 0);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
