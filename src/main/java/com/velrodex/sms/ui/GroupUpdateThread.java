/*
 * Loads one group's contacts off the UI thread, then posts message 0 to the sub-group handler. The
 * message carries the group index in arg1 and the action in arg2, where GroupCheckListener sets 1
 * for checked and -1 for unchecked.
 */
package com.velrodex.sms.ui;

import android.os.Message;

class GroupUpdateThread extends Thread {
    public int groupIndex;
    final ContactListSubGroup subGroup;
    int action=0;

    GroupUpdateThread(ContactListSubGroup contactListSubGroup) {
        super();
        this.subGroup = contactListSubGroup;
    }

    @Override
    public void run() {
        ((ContactCursorTreeAdapter) this.subGroup.groupAdapter).getGroupContacts(this.groupIndex);
        // The message is built only after getGroupContacts returns, so the handler runs after the
        // load has finished.
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = this.groupIndex;
        msg.arg2 = this.action;
        this.subGroup.handler.sendMessage(msg);
        super.run();
    }
}
