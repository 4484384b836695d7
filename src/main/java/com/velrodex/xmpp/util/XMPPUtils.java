package com.velrodex.xmpp.util;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.xmpp.XMPPConfig;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Logging and broadcast helpers of the XMPP layer. writeLog keeps the remote SMS trail that
 * getDebugInfo hands back and reset clears; the notify methods tell the screens what changed.
 */
public class XMPPUtils {

	private static final String TAG = "Hc_Xmpp";

	private static final int MAX_TRAIL = 8192;

	private static final StringBuilder trail = new StringBuilder();

	public static void log(String msg) {
		if (XMPPConfig.debugLogging) {
			Log.d(TAG, msg);
		}
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void printLog(String msg) {
		log(msg);
	}

	public static void logWithTag(String tag, String msg) {
		if (XMPPConfig.verboseLogging || XMPPConfig.debugLogging) {
			Log.d(tag, msg);
		}
	}

	public static void printTagLog(String tag, String msg) {
		logWithTag(tag, msg);
	}

	public static void printInfoLog(String msg) {
		logInfo(msg);
	}

	/**
	 * Logs and keeps the line in the trail; the oldest half goes when the trail is full.
	 */
	public static void writeLog(String msg) {
		logInfo(msg);
		synchronized (trail) {
			if (trail.length() > MAX_TRAIL) {
				trail.delete(0, trail.length() / 2);
			}
			trail.append(System.currentTimeMillis()).append(msg).append('\n');
		}
	}

	public static String getDebugInfo() {
		synchronized (trail) {
			return trail.toString();
		}
	}

	public static void reset() {
		synchronized (trail) {
			trail.setLength(0);
		}
	}

	/**
	 * A full jid whose resource starts with "web" belongs to the web client.
	 */
	public static boolean isWebClient(String jid) {
		String resource = StringUtils.parseResource(jid);
		return !TextUtils.isEmpty(resource) && resource.toLowerCase().startsWith("web");
	}

	/**
	 * Tells the open profile what happened to jid: 1 blocked, 2 subscription removed, 3 request
	 * sent or accepted, 4 removed.
	 */
	public static void notifyContactEvent(int type, String jid) {
		Intent intent = new Intent("action_broadcast_myaction");
		intent.putExtra("key_type", type);
		intent.putExtra("key_personjid", jid);
		MmsApp.getContext().sendBroadcast(intent);
	}

	public static void logRosterEvent(int type, String jid) {
		log("roster event " + type + ":" + jid);
		notifyContactEvent(type, jid);
	}

	public static void notifyContactChanged(String jid) {
		RosterCache.getInstance().sendPresenceChanged(jid, true);
	}

	public static void onMemberInvited(String member) {
		Intent intent = new Intent("add_member_action");
		intent.putExtra("add_member_action", member);
		MmsApp.getContext().sendBroadcast(intent);
	}

	/**
	 * Announces the remote SMS link state, "link" or "unlink", to RemoteSmsReceiver.
	 */
	public static void sendLinkState(String state) {
		Intent intent = new Intent("com.velrodex.connectstatus");
		intent.putExtra("linkstatus", state);
		MmsApp.getContext().sendBroadcast(intent);
	}

	public static void notifyStatusChange(String state) {
		sendLinkState(state);
	}

	public static void notifyLinkState(String state) {
		sendLinkState(state);
	}

	/**
	 * The connection closed: no resource is online any more and the screens hear CLOSED.
	 */
	public static void onConnectionClosed() {
		RosterCache.getInstance().clearResourceStatuses();
		ImDataHelper.broadcastEvent(XmppConnectStatus.CLOSED);
	}
}
