/*
 * Plain text message item: it adds nothing to BaseMsgItem and only forwards each constructor, so
 * the base layout and binding are used unchanged.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodex.sms.ui.MessageItem;

public class MsgItem_Sms extends BaseMsgItem {

	public MsgItem_Sms(Context context, MessageItem message) {
		super(context, message);

	}

	public MsgItem_Sms(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgItem_Sms(Context context) {
		super(context);
	}
}
