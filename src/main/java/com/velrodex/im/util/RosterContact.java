/*
 * RosterContact is one cached roster or room entry, built by RosterCache from database rows. Its
 * presence is worked out by combining its own fields with the owner's per-resource status map.
 * Display name and picture come from the phone address book when a matching entry exists, and
 * otherwise from the roster's own name and avatar file. The avatar bitmap is decoded lazily and
 * kept until clearAvatar.
 */
package com.velrodex.im.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.ThumbnailHelper;
import com.velrodex.sms.util.ContactCache;

import java.util.Iterator;
import java.util.Map;

public class RosterContact {

	Bitmap avatar;
	public long rowId;
	public String jid;
	public int statusOverride;
	public String displayName;
	public String roomDescription;
	public String phone;
	public String email;
	public String signature;
	public String avatarPath;
	public String country;
	public int state;
	public int ipushCount;
	public int wpushCount;
	final RosterCache owner;

	public int getState() {
		return state;
	}

	/**
	 * rowId -1 marks a contact not read from a row, statusOverride -1 turns the override off, and
	 * state 1 is needed for any online status.
	 */
	public RosterContact(RosterCache owner) {
		this.owner = owner;
		this.avatar = null;
		this.rowId = -1;
		statusOverride = -1;
		state = 1;
	}

	/**
	 * Checked in order: an override returns the user's own status; state other than 1 gives 0; any
	 * resource value above 0 gives 4; then pending pushes give 6 if ipush is larger, otherwise 7;
	 * else 0. For example, ipush 1 and wpush 3 gives 7.
	 */
	public int getStatus() {
		if (this.statusOverride > -1) {
			return MyInfoManager.getInstance().getStatus();
		}

		if (this.state != 1) {
			return 0;
		}

		Map<String, Integer> resources = this.owner.resourceStatuses.get(jid);

		if (resources != null) {
			Iterator<Integer> iter = resources.values().iterator();

			while (iter.hasNext()) {
				if (iter.next() > 0) {
					return 4;
				}
			}
		}

		if (this.ipushCount + this.wpushCount > 0) {
			if (this.ipushCount > this.wpushCount) {
				return 6;
			} else {
				return 7;
			}
		}
		return 0;
	}

	/**
	 * The stored phone has no plus sign, so "15551234" becomes "+15551234", the form
	 * findContactJid compares against.
	 */
	public String getPhoneWithPlus() {
		if (TextUtils.isEmpty(phone)) {
			return null;
		}
		return "+" + phone;
	}

	public void clearAvatar() {
		avatar = null;
	}

	/**
	 * A path outside the app's avatar folder makes the service fetch it, and returns null for now.
	 * Otherwise the thumbnail is decoded once and reused. With an override and no path, the preset
	 * avatar is returned.
	 */
	public Bitmap loadAvatar() {
		if (!TextUtils.isEmpty(avatarPath) || statusOverride >= 0) {
			if (avatarPath != null
					&& !avatarPath.contains("/velrodex/.avatars")) {
				this.avatar = null;
				ImServiceActions.updateAvatar(owner.mContext, jid, avatarPath);
			} else {
				if (avatar == null) {
					avatar = ThumbnailHelper.getFileThumbnail(avatarPath, 3);
					 if (avatar != null)
	                       avatar=SenderUtils.processAvatar(avatar);
				}
				return avatar;
			}
		}
		return null;
	}

	public boolean isGroup() {
		if (TextUtils.isEmpty(jid))
			return false;
		return jid.indexOf("@g.") != -1;
	}

	/**
	 * Typing is recorded as resource status 4, which getStatus then reports as online.
	 */
	public void markTyping(String resource) {
		if ((!this.isOnline()) && this.state == 1) {
			this.owner.setResourceStatus(this.jid, 4, resource);
		}
	}

	public boolean isOnline() {
		return getStatus() > 0;
	}
	
	public boolean isRosterMember(){
	    return this.owner.isRosterContact(jid);
	}

	public boolean hasPhone() {
		return !TextUtils.isEmpty(phone);
	}

	public String getDisplayName() {
		if (this.hasPhone()) {
			ContactInfo ci = ContactCache.getInstance().getContactInfoByNumber(
					this.owner.mContext,
					phone,
					true);
			// An address-book name that just repeats the number is ignored in favour of the roster
			// name.
			if (ci != null && !this.phone.equals(ci.name)) {
				return ci.name;
			}

		}
		return this.displayName;
	}

	public String getSignature() {
		// The literal text "null", in any case, is treated like an empty signature.
		if (TextUtils.isEmpty(signature) || "null".equalsIgnoreCase(signature) )
			return "";
		return signature;
	}
	
	public String getRoomDescription(){
	    if (TextUtils.isEmpty(roomDescription) || "null".equalsIgnoreCase(roomDescription) )
            return "";
        return roomDescription;
	}

	public Bitmap getBitmap() {
		if (this.hasPhone()) {
			ContactInfo ci = ContactCache.getInstance().getContactInfoByNumber(
					this.owner.mContext,
					phone,
					true);
			if (ci != null && ci.getBitmap() != null) {
				return ci.getBitmap();
			}
		}
		return this.loadAvatar();
	}
}
