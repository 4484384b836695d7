/*
 * Holds the data for one list row: the view holder, status, type, title, subtitle and the owning
 * adapter.
 */
package com.velrodex.sms.ui.myhc;

class BoxItem {
    public BoxViewHolder holder;
    public int status;
    public String subtitle;
    public int type;
    public String title;
    final ValidateFriendAdapter adapter;

    BoxItem(ValidateFriendAdapter adapter1) {
        super();
        adapter = adapter1;
    }
}
