/*
 * Empties the search field when the close button is clicked; the empty edit reaches the text
 * watcher with nothing inserted, which hides the button.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.EditText;

class SearchPanelClearClickListener implements android.view.View.OnClickListener {
    final SearchPanel panel;
    final EditText searchEdit;

    SearchPanelClearClickListener(SearchPanel panel, EditText searchEdit) {
        this.panel = panel;
        this.searchEdit = searchEdit;
    }

    @Override
    public void onClick(View v) {
        searchEdit.setText("");
    }
}
