/*
 * Executes one service command per Message on the worker looper, choosing the call on the
 * service's XMPP object by msg.what and reading its arguments from an Intent in msg.obj. The
 * handler shares state with the service: it writes workerState to the running command code and
 * resets it to -100 afterwards. For start, network-change and logout commands it also clears the
 * worker interrupt flag and pending messages on the service's handler before calling into the XMPP
 * layer. Several commands broadcast a completion Intent once their work returns, so other
 * components can refresh.
 */
package com.velrodex.im;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.xmpp.BlockContactEvent;
import com.velrodex.xmpp.util.XMPPUtils;

import org.jivesoftware.smack.packet.Presence;

/**
 * Runs service commands on the worker looper. {@code msg.what} is the command
 * code and {@code msg.obj}, when set, is an Intent carrying the arguments.
 */
class CommandHandler extends Handler {

	/**
	 * Owning service; every command reads its xmppService, mContext and handler and writes its
	 * workerState.
	 */
	final VelroDexImService service;

	/**
	 * The looper decides which thread runs the commands; blocking XMPP calls made here run on that
	 * thread.
	 */
	public CommandHandler(final VelroDexImService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {

		if (null == msg) {
			return;
		}
		super.handleMessage(msg);
		int cmd = msg.what;
		Intent i = null;
		if (null != msg.obj) {
			i = (Intent) msg.obj;
		}
		// Publishes the running command code on the service until the reset to -100 at the end.
		service.workerState = cmd;

		// With no XMPP object there is nothing to dispatch to, so the message is dropped without
		// running any case.
		if (service.xmppService == null) {
			XMPPUtils.log("mXmppService is null in handleMessage");
			return;
		}
		try {
			switch (cmd) {
			case 1:
				service.xmppService.syncAll();
				break;
			// Full start: queued messages on the service handler are discarded and configuration
			// is reloaded before start(). Clearing the interrupt flag first keeps start() from
			// being cut short by an earlier interrupt.
			case 0:
				service.clearMessages(service.handler);
				ImDataHelper.refreshConfig(service.mContext);
				service.clearWorkerInterrupt();
				service.xmppService.start();
				break;
			// Network change uses the same clearing steps as a start, but asks the XMPP layer to
			// react instead of starting again.
			case -1:
				service.clearWorkerInterrupt();
				service.clearMessages(service.handler);
				service.xmppService.onNetworkChange();
				break;
			case 4:
				if (null != i) {
					service.xmppService.subscribeContact(
							i.getStringExtra("com.velrodex.jid"),
							i.getStringExtra("com.velrodex.name"),
							i.getBooleanExtra("con.velrodex.contacts", false));
				}
				break;
			case 5:
				if (null != i) {
					service.xmppService.subscribeContacts(
							i.getStringArrayListExtra("com.velrodex.jidlist"),
							i.getBooleanExtra("con.velrodex.contacts", false));
				}
				break;
			case 6:
				if (null != i) {
					service.xmppService.removeContact(
							i.getStringExtra("com.velrodex.jid"),
							i.getStringExtra("com.velrodex.name"));
					// Sent only after removeContact returns, so listeners see the updated roster.
					service.mContext.sendBroadcast(new Intent(
							"com.velrodex.complete.refreash"));
				}
				break;
			case 7:
				if (null != i) {
					// The extra must hold the exact name of a Presence.Type constant; Enum.valueOf
					// throws IllegalArgumentException for any other name and NullPointerException
					// when the extra is missing.
					Presence.Type loginStatus = Presence.Type.valueOf(i
							.getStringExtra("com.velrodex.presencestatus"));
					service.xmppService.sendPresence(
							i.getStringExtra("com.velrodex.jid"),
							loginStatus);
				}
				break;
			case 8:
				if (null != i) {
					service.xmppService.removeContact(
							i.getStringExtra("com.velrodex.jid"),
							i.getStringExtra("com.velrodex.roomname"));

				}
				break;
			case 10:
				if (null != i) {
					service.xmppService.leaveRoom(i.getStringExtra("com.velrodex.roomid"));
					service.mContext.sendBroadcast(new Intent(
							"com.velrodex.complete.refreash"));
				}
				break;
			case 12:
				if (null != i) {
					Presence.Type loginStatus = Presence.Type.valueOf(i
							.getStringExtra("com.velrodex.presencestatus"));
					service.xmppService.sendStatusPresence(
							loginStatus,
							i.getStringExtra("com.velrodex.presencesignature"));
				}
				break;
			case 13:
				// The interrupt flag is cleared before logout so stopXmpp is not cut short. The service
				// stops itself only after logout has run.
				service.clearWorkerInterrupt();
				service.xmppService.stopXmpp();
				service.stopSelf();
				break;
			case 14:
				service.xmppService.syncLastActivity();
				break;
			case 15:
				if (null != i) {
					service.xmppService.updateGroupMember(
							i.getStringExtra("com.velrodex.roomid"),
							i.getStringExtra("com.velrodex.roomname"),
							i.getStringExtra("com.velrodex.roomdesc"),
							i.getIntExtra("com.velrodex.roomallowquery",0));
				}
				break;
			case 17:
				service.xmppService.sendInfoChangePresence();
				break;
			case 18:
				if (null != i) {
					service.xmppService.joinGroup(
							i.getStringExtra("com.velrodex.roomid"),
							i.getStringExtra("com.velrodex.jid"));
				}
				break;
			case 19:
				if (null != i) {
					service.xmppService.joinGroupMembers(
							i.getStringExtra("com.velrodex.roomid"),
							i.getStringArrayListExtra("com.velrodex.jid"));
				}
				break;
			case 20:
				if (null != i) {
					service.xmppService.joinGroups(i.getStringArrayListExtra("com.velrodex.roomlist"));
				}
				break;

			// Restart without reloading configuration; start() runs only when an Intent came with
			// the message, though pending messages are cleared either way.
			case 21:
				service.clearMessages(service.handler);
				service.clearWorkerInterrupt();
				if (null != i) {
					service.xmppService.start();
				}
				break;
			case 22:
				// Drops any further queued refresh requests, so a burst of them results in one
				// refresh.
				removeMessages(22);
				service.xmppService.refreshGroupCache();
				break;
			case 23:
				// An empty or missing jid means a full roster and block-list fetch. A non-empty
				// jid refreshes only that entry, then resyncs the privacy list and sends an xa
				// presence to it.
				if (i != null) {
					String roomID = i.getStringExtra("com.velrodex.jid");
					if (TextUtils.isEmpty(roomID)) {
						service.xmppService.fetchRosterAndBlocks();
					} else {
						ImDataHelper.fetchAndSaveRoster(service.mContext,
								roomID);
						service.xmppService.syncPrivacyList();
						service.xmppService.sendPresenceMode(roomID, false, Presence.Mode.xa, "refreash");
					}
					service.mContext.sendBroadcast(new Intent(
							"com.velrodex.complete.refreash"));
				}
				break;
			case 24:
				if (i != null) {
					// The blockaction extra must name a BlockAction constant exactly, or valueOf
					// throws before updateBlockList runs.
					service.xmppService.updateBlockList(BlockContactEvent.Item.BlockAction.valueOf((i.getStringExtra("com.velrodex.blockaction"))),i.getStringExtra("com.velrodex.jid"));
				}
				break;
			case 25:
				service.xmppService.fetchRosterAndBlocks();
				break;
			// Same group update as command 15, followed by a group-built broadcast once the update
			// returns.
			case 27:
				if (null != i) {
					service.xmppService.updateGroupMember(
							i.getStringExtra("com.velrodex.roomid"),
							i.getStringExtra("com.velrodex.roomname"),
							i.getStringExtra("com.velrodex.roomdesc"),
							i.getIntExtra("com.velrodex.roomallowquery",0));
					service.mContext.sendBroadcast(new Intent(
							"com.velrodex.complete.buildgroup"));
				}
				break;
			case 28:
				if (null != i) {
					service.xmppService.removeSubscriber(
							i.getStringExtra("com.velrodex.packetid"),
							i.getStringExtra("com.velrodex.jid"));
				}
				break;
			case 29:
				if (null != i) {
					service.xmppService.acceptSubscription(
							i.getStringExtra("com.velrodex.packetid"),
							i.getStringExtra("com.velrodex.jid"));
				}
				break;
			case 30:
				if (null != i) {
					service.xmppService.rejectSubscription(
							i.getStringExtra("com.velrodex.packetid"),
							i.getStringExtra("com.velrodex.jid"));
				}
				break;
			case 31:
				if (null != i) {
					service.xmppService.enqueueTask(i.getStringExtra("com.velrodex.jid"),i.getStringExtra("con.velrodex.avatarpath"));
				}
				break;
			case 32:
				if (null != i) {
					service.xmppService.unsubscribeFrom(i.getStringExtra("com.velrodex.jid"));
				}
				break;
			case 33:
				if (null != i) {
					service.xmppService.sendSmsChange(i.getStringExtra("com.velrodex.packetid"),
							i.getStringExtra("smsmode"),
							i.getStringExtra("smsid"),
							i.getStringExtra("smsts"));
				}
				break;
			case 34:
				service.xmppService.sendUnlink();
				break;
			case 35:
				service.xmppService.clearUnlinkState();
				break;
			case 36:
				service.xmppService.sendCud();
				break;
			// Unknown command codes do nothing apart from setting and resetting workerState.
			default:
				break;
			}

		} catch (InterruptedException e) {
			// interrupted commands are dropped; the state is still reset below
		}
		// -100 marks the worker as idle. It is reached after a case finishes normally or after an
		// InterruptedException.
		service.workerState = -100;
	}

}
