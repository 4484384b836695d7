/*
 * Handles clicks for LocalChoose's search box: a click on the ts_img_search view deletes one
 * character from the end of searchEdit, and clicks from any other view are ignored.
 */
package com.velrodex.sms.ui.im;

import android.text.Editable;
import android.view.View;

import com.velrodex.nextsms.R;

class SearchClearListener implements android.view.View.OnClickListener {
    final LocalChoose chooser;

    SearchClearListener(final LocalChoose owner) {
        chooser = owner;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.ts_img_search:
            // removes the last character of the search text
            Editable editable = chooser.searchEdit.getText();
            int input = editable.length();
            // An empty field is left as is, since delete(-1, 0) would be out of range.
            if (input > 0) {

                editable.delete(input - 1, input);

            }
            break;

        default:
            break;
        }

    }
}
