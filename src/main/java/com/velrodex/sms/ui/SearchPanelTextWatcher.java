package com.velrodex.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

class SearchPanelTextWatcher implements TextWatcher {
    final SearchPanel panel;
    final Button button;

    SearchPanelTextWatcher(SearchPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Called before each edit, with after set to the number of characters the edit inserts. A pure
     * deletion therefore hides the button.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(after > 0) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
