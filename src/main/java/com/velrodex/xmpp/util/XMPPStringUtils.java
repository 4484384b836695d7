package com.velrodex.xmpp.util;

import android.text.TextUtils;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Jid helpers. Users live on the chat domain and rooms on its "g." sub-domain; a name without a
 * domain is given the one it belongs to.
 */
public class XMPPStringUtils {

	public static final String DOMAIN = "chat.example";

	public static final String ROOM_DOMAIN = "g.my." + DOMAIN;

	public static boolean isGroupJid(String jid) {
		return !TextUtils.isEmpty(jid) && jid.indexOf("@g.") != -1;
	}

	public static boolean isRoomJid(String jid) {
		return isGroupJid(jid);
	}

	public static String toJid(String name) {
		return normalizeJid(name);
	}

	public static String toRoomJid(String name) {
		if (TextUtils.isEmpty(name) || name.indexOf('@') != -1) {
			return name;
		}
		return name.toLowerCase() + "@" + ROOM_DOMAIN;
	}

	/**
	 * Bare, lower-case, and on the chat domain when it has none: "Bob/x" gives "bob@chat.example".
	 */
	public static String normalizeJid(String jid) {
		if (TextUtils.isEmpty(jid)) {
			return jid;
		}
		String bare = StringUtils.parseBareAddress(jid.trim()).toLowerCase();
		return bare.indexOf('@') == -1 ? bare + "@" + DOMAIN : bare;
	}

	/**
	 * Same bare jid, resources and case aside.
	 */
	public static boolean isSameJid(String a, String b) {
		if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
			return false;
		}
		return normalizeJid(a).equals(normalizeJid(b));
	}

	/**
	 * Whether jid names the user userName.
	 */
	public static boolean isUserJid(String userName, String jid) {
		return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(jid)
				&& userName.equalsIgnoreCase(StringUtils.parseName(normalizeJid(jid)));
	}
}
