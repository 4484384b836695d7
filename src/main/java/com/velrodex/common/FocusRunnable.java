/*
 * Posted by MultiSelectListActivity.initListView to report the list view as focusable once it is
 * wired.
 */
package com.velrodex.common;

class FocusRunnable implements Runnable {

    final MultiSelectListActivity activity;

    FocusRunnable(MultiSelectListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.listView.focusableViewAvailable(activity.listView);
    }
}
