/*
 * Forwards long clicks on list items to the activity's onListItemLongClick, casting the parent to
 * ListView, and always returns true to mark the event consumed.
 */
package com.velrodex.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MultiSelectListActivity activity;

    ItemLongClickListener(MultiSelectListActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        activity.onListItemLongClick((ListView) parent, view, position, id);
        return true;
    }
}
