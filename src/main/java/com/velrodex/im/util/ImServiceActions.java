package com.velrodex.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrodex.im.VelroDexImService;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.sms.ui.im.ProfileFriend;
import com.velrodex.sms.ui.im.ProfileSelf;
import com.velrodex.sms.ui.im.SearchResult;
import com.velrodex.sms.ui.im.SearchType;

import org.jivesoftware.smack.util.StringUtils;

/**
 * This class functions to run methods against the VelroDexImService service
 * while providing a single point in method on / offline handling will be
 * handled.
 */
public class ImServiceActions {

	/**
	 * Executes the action if the user is online
	 * 
	 * @param context the application context
	 * @param action the action to be executed
	 * @return true if the action was invoked, else false
	 */
	public static boolean execute(final Context context, ServiceAction action) {
		// The result reports only the online state, not whether the service accepted the request.
		boolean online = MyInfoManager.getInstance().isOnline();
		if (online) {
			action.execute();

		}
		return online;
	}

	/**
	 * Starts the service if enabled
	 * 
	 * @param context the application context
	 * @param alwaysStart not used; only the enabled state decides
	 */
	public static void startImService(final Context context, boolean alwaysStart) {
		// Not routed through execute, so it runs while offline too; nothing happens if the service
		// is disabled.
		if (MyInfoManager.getInstance().isServiceEnabled()) {
			Intent velrodexService = new Intent(context, VelroDexImService.class);
			velrodexService.putExtra("com.velrodex.type", -1);
			context.startService(velrodexService);
		}
	}

	/**
	 * A change of connectivity goes to the service as a network event (-1), which reconnects or
	 * stops the connection.
	 */
	public static void onNetworkChanged(final Context context, boolean connected) {
		startImService(context, connected);
	}
	/**
	 * Request intial foundation data via SYNC
	 * 
	 * @param context the application context
	 */
	public static void requestInitialSync(final Context context) {
		// Unlike the history and settings syncs below, this request is dropped when offline.
		execute(context, new ServiceAction() {
			public void execute() {
				Intent velrodexService = new Intent(context, VelroDexImService.class);
				velrodexService.putExtra("com.velrodex.type", 1);
				context.startService(velrodexService);
			}
		});
	}

	/**
	 * Request history foundation data via HistorySYNC
	 * 
	 * @param context the application context
	 */
	public static void requestHistorySync(final Context context) {

		// Sent whether or not the user is online, unlike requestInitialSync.
		Intent velrodexService = new Intent(context, VelroDexImService.class);
		velrodexService.putExtra("com.velrodex.type", 34);
		context.startService(velrodexService);

	}

	/**
	 * Request Settings foundation data via SettingsSync
	 * 
	 * @param context the application context
	 */
	public static void requestSettingsSync(final Context context) {

		// Also sent while offline.
		Intent velrodexService = new Intent(context, VelroDexImService.class);
		velrodexService.putExtra("com.velrodex.type", 36);
		context.startService(velrodexService);

	}

	/**
	 * Add a friend to the current friend list
	 * 
	 * @param context the application context
	 * @param jid the JID of the friend to add
	 * @param name the Nickname of the friend
	 * @return true if the request was queued
	 */
	public static boolean addFriendWithContacts(final Context context, final String jid, final String name,
			final boolean fromcontacts) {
		// Same request code as addFriend, plus the fromcontacts flag.
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent addFriend = new Intent(context, VelroDexImService.class);
				addFriend.putExtra("com.velrodex.type", 4);
				addFriend.putExtra("com.velrodex.jid", jid);
				addFriend.putExtra("com.velrodex.name", name);
				// Key spelled with a con. prefix; any change must be mirrored where the service
				// reads it.
				addFriend.putExtra("con.velrodex.contacts", fromcontacts);
				context.startService(addFriend);
			}
		});
	}

	/**
	 * Add a friend to the current friend list
	 * 
	 * @param context the application context
	 * @param jid the JID of the friend to add
	 * @param name the Nickname of the friend
	 * @return true if the request was queued
	 */
	public static boolean addFriend(final Context context, final String jid, final String name) {
		// Same request code 4 as addFriendWithContacts, without the contacts flag.
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent addFriend = new Intent(context, VelroDexImService.class);
				addFriend.putExtra("com.velrodex.type", 4);
				addFriend.putExtra("com.velrodex.jid", jid);
				addFriend.putExtra("com.velrodex.name", name);
				context.startService(addFriend);
			}
		});
	}

	/**
	 * Update the nickname of the friend on the current friend list
	 * 
	 * @param context the application context
	 * @param jid the JID of the friend
	 * @param name the Nickname of the friend
	 * @return true if the request was queued
	 */
	public static boolean updateFriendName(final Context context, final String jid, final String name) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent updateName = new Intent(context, VelroDexImService.class);
				updateName.putExtra("com.velrodex.type", 6);
				updateName.putExtra("com.velrodex.jid", jid);
				updateName.putExtra("com.velrodex.name", name);
				context.startService(updateName);
			}
		});
	}

	/**
	 * Joins a room
	 * 
	 * @param context the application context
	 * @param roomid the id of the room
	 * @param secret the JID sent with the request
	 * 
	 * @return true if the request was queued
	 */
	public static boolean joinRoom(final Context context, final String roomid, final String secret) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent joinRoom = new Intent(context, VelroDexImService.class);
				joinRoom.putExtra("com.velrodex.type", 18);
				joinRoom.putExtra("com.velrodex.roomid", roomid);
				// The secret travels under the jid key, not a key of its own.
				joinRoom.putExtra("com.velrodex.jid", secret);
				context.startService(joinRoom);
			}
		});
	}

	/**
	 * Queued only when online. The region goes under the roomid key and allowquery as an int.
	 */
	public static boolean createRoom(final Context context, final String region, final String roomname,
			final String roomDesc, final int allowquery) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent roomCreate = new Intent(context, VelroDexImService.class);
				roomCreate.putExtra("com.velrodex.type", 27);
				roomCreate.putExtra("com.velrodex.roomid", region);
				roomCreate.putExtra("com.velrodex.roomname", roomname);
				roomCreate.putExtra("com.velrodex.roomdesc", roomDesc);
				roomCreate.putExtra("com.velrodex.roomallowquery", allowquery);
				context.startService(roomCreate);
			}
		});
	}

	/**
	 * Leaves a room
	 * 
	 * @param context the application context
	 * @param roomid the id of the room
	 * 
	 * @return true if the request was queued
	 */
	public static boolean leaveRoom(final Context context, final String roomid) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent leaveRoom = new Intent(context, VelroDexImService.class);
				leaveRoom.putExtra("com.velrodex.type", 10);
				leaveRoom.putExtra("com.velrodex.roomid", roomid);
				context.startService(leaveRoom);
			}
		});
	}

	/**
	 * Truly stops the service
	 * 
	 * @param context the application context
	 */
	public static void stopImService(Context context) {
		// Uses stopService and is not gated by the online check.
		Intent stopService = new Intent(context, VelroDexImService.class);
		stopService.putExtra("com.velrodex.stopservice", true);
		stopService.putExtra("com.velrodex.type", 13);
		context.stopService(stopService);
	}

	/**
	 * Request a roster fetch
	 * 
	 * @param context the application context
	 */
	public static void requestRoster(final Context context) {
		execute(context, new ServiceAction() {
			public void execute() {
				Intent rosterIntent = new Intent(context, VelroDexImService.class);
				rosterIntent.putExtra("com.velrodex.type", 17);
				context.startService(rosterIntent);
			}
		});
	}

	/**
	 * Does nothing for a null cache. The context must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public static void openGroupAddMember(final Context context, GroupInfoCache gic) {

		if (gic != null) {
			Intent groupadd = new Intent(context, SearchResult.class);
			groupadd.putExtra("key_searchmode", SearchType.GroupAddMember.toString());
			// The whole GroupInfoCache goes as a Parcelable extra under the key_groupname key.
			groupadd.putExtra("key_groupname", gic);
			((Activity) context).startActivity(groupadd);
		}
	}

	/**
	 * Request a presence update
	 * 
	 * @param context the application context
	 */
	public static void requestPresence(final Context context) {
		execute(context, new ServiceAction() {
			public void execute() {
				Intent statusIntent = new Intent(context, VelroDexImService.class);
				statusIntent.putExtra("com.velrodex.type", 22);
				context.startService(statusIntent);
			}
		});
	}

	/**
	 * Request a delayed presence update
	 * 
	 * @param context the application context
	 */
	public static void requestPresenceDelayed(final Context context, final long delaytime) {
		// Same request code as requestPresence with a delay added; DelayedMessageQueue passes the
		// delay in milliseconds.
		execute(context, new ServiceAction() {
			public void execute() {
				Intent statusIntent = new Intent(context, VelroDexImService.class);
				statusIntent.putExtra("com.velrodex.type", 22);
				statusIntent.putExtra("com.velrodex.delaytime", delaytime);
				context.startService(statusIntent);
			}
		});
	}

	/**
	 * Sends packet id and jid with request code 29; returns false and sends nothing when offline.
	 */
	public static boolean sendPacket(final Context context, final String packetId, final String jid) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent packetIntent = new Intent(context, VelroDexImService.class);
				packetIntent.putExtra("com.velrodex.type", 29);
				packetIntent.putExtra("com.velrodex.packetid", packetId);
				packetIntent.putExtra("com.velrodex.jid", jid);
				context.startService(packetIntent);
			}
		});
	}

	/**
	 * Acknowledges a packet with code 30; same extras and offline behavior as sendPacket.
	 */
	public static boolean sendPacketAck(final Context context, final String packetId, final String jid) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent ackIntent = new Intent(context, VelroDexImService.class);
				ackIntent.putExtra("com.velrodex.type", 30);
				ackIntent.putExtra("com.velrodex.packetid", packetId);
				ackIntent.putExtra("com.velrodex.jid", jid);
				context.startService(ackIntent);
			}
		});
	}

	/**
	 * Remove a contact
	 * 
	 * @param context the application context
	 * @param jid friend jid
	 * @return true if the request was queued
	 */
	public static boolean removeContact(final Context context, final String jid) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent removeContact = new Intent(context, VelroDexImService.class);
				removeContact.putExtra("com.velrodex.type", 23);
				removeContact.putExtra("com.velrodex.jid", jid);
				context.startService(removeContact);
			}
		});
	}

	/**
	 * Delete a friend from the roster, with its conversation
	 * 
	 * @param context the application context
	 * @param jid friend jid
	 * @param name friend name
	 * @return true if the request was queued
	 */
	public static boolean deleteRoster(final Context context, final String jid, final String name) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent deleteRoster = new Intent(context, VelroDexImService.class);
				deleteRoster.putExtra("com.velrodex.type", 6);
				deleteRoster.putExtra("com.velrodex.jid", jid);
				deleteRoster.putExtra("com.velrodex.name", name);
				context.startService(deleteRoster);
			}
		});
	}

	/**
	 * Block a contact
	 * 
	 * @param context the application context
	 * @param jid friend jid
	 * @param action the block action
	 * @return true if the request was queued
	 */
	public static boolean setBlockAction(final Context context, final String jid, final String action) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent blockContact = new Intent(context, VelroDexImService.class);
				blockContact.putExtra("com.velrodex.type", 24);
				// The action string is passed on unchanged for the service to interpret.
				blockContact.putExtra("com.velrodex.blockaction", action);
				blockContact.putExtra("com.velrodex.jid", jid);
				context.startService(blockContact);
			}
		});
	}

	/**
	 * Request a contact list
	 * 
	 * @param context the application context
	 * @return true if the request was queued
	 */
	public static boolean requestContactList(final Context context) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent refreshList = new Intent(context, VelroDexImService.class);
				refreshList.putExtra("com.velrodex.type", 25);
				context.startService(refreshList);
			}
		});
	}

	/**
	 * Cancels an action that is currently being executed by the service
	 * 
	 * @param context the application context
	 * @param actionCode the action code for current action
	 */
	public static void cancelAction(final Context context, int actionCode) {
		// No request type is set; the service gets only the action code to cancel. Runs while
		// offline too.
		Intent propertyIntent = new Intent(context, VelroDexImService.class);
		propertyIntent.putExtra("com.velrodex.actioncancel", actionCode);
		context.startService(propertyIntent);
	}

	/**
	 * Update the profile picture of the contact
	 * 
	 * @param context the application context
	 * @param jid the JID of the contact
	 * @param avatarPath the path of the avatar picture
	 * 
	 * @return true if the request was queued
	 */
	public static boolean updateAvatar(final Context context, final String jid, final String avatarPath) {

		return execute(context, new ServiceAction() {
			public void execute() {
				Intent avatarIntent = new Intent(context, VelroDexImService.class);
				avatarIntent.putExtra("com.velrodex.type", 31);
				avatarIntent.putExtra("com.velrodex.jid", jid);
				// Key spelled with a con. prefix, like the contacts flag in addFriendWithContacts.
				avatarIntent.putExtra("con.velrodex.avatarpath", avatarPath);
				context.startService(avatarIntent);
			}
		});
	}

	/**
	 * Request the vcard of a user
	 * 
	 * @param context - the application context
	 * @param jid - user jid
	 * @return true if the request was queued
	 */
	public static boolean requestVCard(final Context context, final String jid) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent vcardIntent = new Intent(context, VelroDexImService.class);
				vcardIntent.putExtra("com.velrodex.type", 32);
				vcardIntent.putExtra("com.velrodex.jid", jid);
				context.startService(vcardIntent);
			}
		});
	}

	/**
	 * Opens a contact's profile page
	 * 
	 * @param context the application context
	 * @param jid the JID of the contact
	 */
	public static void openProfile(final Context context, String jid) {
		// getUserName() must not return null here, since equals is called on it. A jid whose lB
		// form matches the own user name leads to the self profile.
		if (MyInfoManager.getInstance().getUserName().equals(StringUtils.parseName(jid))) {
			// If this check fails, the login screen opens instead of the self profile.
			if (hcautz.getInstance().checkAppAUTZ(context,
					"5")) {
				Intent intent = new Intent(context, ProfileSelf.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, Login.class);
				context.startActivity(intent);
			}

		} else {
			Intent intent = new Intent(context, ProfileFriend.class);
			intent.putExtra("key_personmode", 1);
			intent.putExtra("key_personjid", jid);
			context.startActivity(intent);
		}

	}

	/**
	 * Sends an SMS-related packet with code 33; the sms extras use bare keys without the
	 * com.velrodex. prefix.
	 */
	public static boolean sendSmsPacket(final Context context, final String packId, final String smsMode,
			final String smsId, final long smsTime) {
		return execute(context, new ServiceAction() {
			public void execute() {
				Intent packetIntent = new Intent(context, VelroDexImService.class);
				packetIntent.putExtra("com.velrodex.type", 33);
				packetIntent.putExtra("com.velrodex.packetid", packId);
				packetIntent.putExtra("smsid", smsId);
				packetIntent.putExtra("smsmode", smsMode);
				// The time goes as a decimal string, e.g. 1500L becomes "1500".
				packetIntent.putExtra("smsts", "" + smsTime);
				context.startService(packetIntent);
			}
		});
	}
}
