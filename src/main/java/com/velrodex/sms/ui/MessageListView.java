/*
 * Adds one key shortcut to the message list: C copies the preview text of the selected SMS message
 * to the clipboard. Any other key, or C when nothing suitable is selected, gets the standard
 * ListView handling.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

import com.velrodex.sms.ui.msgitem.BaseMsgItem;

public final class MessageListView extends ListView {

	public MessageListView(Context context) {
		super(context);
	}

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_C: {
                // Copy the text of the selected message to the clipboard
                BaseMsgItem mli = (BaseMsgItem) getSelectedView();
                // The selected row is cast to BaseMsgItem, so it must be one. No selection, a
                // missing message or an MMS item leaves handled false.
                if (mli != null) {
                    MessageItem msgItem = mli.getMessage();
                    if (msgItem != null && msgItem.isSms()) {
                        ClipboardManager cm = (ClipboardManager) getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(msgItem.previewText);
                        handled = true;
                    }
                }
                break;
            }
        }

        // Only a shortcut left unhandled here reaches the ListView default.
        return handled || super.onKeyShortcut(keyCode, event);
    }

}
