/*
 * Holds a group's jid, name, avatar, member count and timestamp and carries them across a Parcel,
 * so a group can be passed as an Intent extra. writeToParcel and the CREATOR's reader must visit
 * the five fields in the same order and with the same types, or each later value is read from the
 * wrong bytes.
 */
package com.velrodex.im.util;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfoCache implements Parcelable {

	public static final Parcelable.Creator<GroupInfoCache> CREATOR = new Parcelable.Creator<GroupInfoCache>() {
		public GroupInfoCache createFromParcel(final Parcel in) {
			return readFromParcel(in);
		}

		public GroupInfoCache[] newArray(final int size) {
			return newCacheArray(size);
		}

		// Builds an empty cache and fills the package-visible fields directly: three strings, then
		// the long timestamp, then the int count, mirroring writeToParcel.
		private GroupInfoCache readFromParcel(final Parcel in) {
			GroupInfoCache cache = new GroupInfoCache();
			cache.groupJid = in.readString();
			cache.groupName = in.readString();
			cache.groupAvatar = in.readString();
			cache.timestamp = in.readLong();
			cache.memberCount = in.readInt();
			return cache;
		}

		private GroupInfoCache[] newCacheArray(final int size) {
			return new GroupInfoCache[size];
		}
	};

	String groupJid;
	String groupName;
	String groupAvatar;
	int memberCount;
	/**
	 * Timestamp has no accessor here; it is only carried through the parcel.
	 */
	long timestamp;

	public GroupInfoCache() {
		super();
	}

	public String getGroupJid() {
		return groupJid;
	}

	public void setGroupJid(String groupJid) {
		this.groupJid = groupJid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String name) {
		this.groupName = name;
	}

	public String getGroupAvatar() {
		return groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.groupJid);
		dest.writeString(this.groupName);
		dest.writeString(this.getGroupAvatar());
		dest.writeLong(this.timestamp);
		dest.writeInt(this.memberCount);
	}
}
