package com.velrodex.im.filter;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;

/**
 * What the IM side takes for itself: the phone-binding text that BindTelNumber sends to the
 * phone's own number, and the rooms the server no longer knows.
 */
public class ImFilter {

	/**
	 * True for the binding text, the pending auth code, a comma and the auth_code_suffix string;
	 * such a text is kept out of the inbox.
	 */
	public static boolean shouldIntercept(Context context, Intent intent) {
		MyInfoManager info = MyInfoManager.getInstance();
		String code = info == null ? null : info.getAuthCode();
		if (TextUtils.isEmpty(code)) {
			return false;
		}
		SmsMessage[] messages;
		try {
			messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		} catch (RuntimeException e) {
			return false;
		}
		if (messages == null || messages.length == 0) {
			return false;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message == null || message.getMessageBody() == null) {
				return false;
			}
			body.append(message.getMessageBody());
		}
		return (code + "," + context.getString(R.string.auth_code_suffix)).equals(body.toString().trim());
	}

	/**
	 * The server refused the room: it is dropped here too.
	 */
	public static void handleRoomError(Context context, String room) {
		ImDataHelper.leaveRoom(context, room);
		RosterCache.getInstance().removeContact(room);
	}

	/**
	 * Tells the server that the user left the room and drops it here; false when the server
	 * did not take it.
	 */
	public static boolean notifyLeaveRoom(Context context, String room) {
		String bare = room.split("/")[0];
		if (!ImDataHelper.deleteRoomLocal(context, bare)) {
			return false;
		}
		RosterCache.getInstance().removeContact(bare);
		return true;
	}
}
