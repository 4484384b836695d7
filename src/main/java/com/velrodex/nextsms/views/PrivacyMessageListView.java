/*
 * A ListView whose keyboard shortcut for the C key copies the selected SMS message's preview text
 * to the clipboard. Any other key, or a selection that is not an SMS, goes to the normal ListView
 * handling.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.msgitem.BaseMsgItem;

/**
 * Implement a custom ListView so that we can support copying SMS messages to
 * your clipboard.
 */
public final class PrivacyMessageListView extends ListView {
	public PrivacyMessageListView(Context context) {
		super(context);
	}

	public PrivacyMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_C:
			// Assumes every row view is a BaseMsgItem; a different view type would fail this cast.
			BaseMsgItem mbi = (BaseMsgItem) getSelectedView();
			if (mbi != null) {
				MessageItem msgItem = mbi.getMessage();
				if (msgItem != null && msgItem.isSms()) {

					// Handle copy
					ClipboardManager clipboard = (ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(msgItem.previewText);
					handled = true;
					break;
				}
			}
		// When the selection is missing or is not an SMS, there is no break, so the C key falls
		// through to here.
		default:
			handled = super.onKeyShortcut(keyCode, event);
			break;
		}
		return handled;
	}
}
