/*
 * Callback pair for item selection and deselection, each receiving a MessageListAdapter.
 */
package com.velrodex.sms.ui;

public interface MessageActionListener {
    void onItemSelected(MessageListAdapter messlistadapter);

    void onItemDeselected(MessageListAdapter messlistadapter);
}
