/*
 * Forwards list item clicks to the activity's onListItemClick, casting the parent to ListView;
 * initListView attaches it to the list.
 */
package com.velrodex.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final MultiSelectListActivity activity;

    ItemClickListener(MultiSelectListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        activity.onListItemClick((ListView) parent, view, position, id);
    }
}
