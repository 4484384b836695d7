/*
 * Carries one recent-call row's id and number as a check box tag, which the adapter's check
 * listener reads.
 */
package com.velrodex.sms.ui;

class RecentCallInfo {
    public int position;
    public String number;
    final ContactListSubRecent recentList;

    RecentCallInfo(ContactListSubRecent contactListSubRecent) {
        this.recentList = contactListSubRecent;
    }
}
