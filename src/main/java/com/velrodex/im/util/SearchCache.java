/*
 * Holds one search result (keyword, title, subtitle, jid, avatar, address, count, extra text, type
 * and flags) and carries it across a Parcel. writeToParcel writes the ten fields in a fixed order
 * and the CREATOR reads them back in that same order, so adding or moving a field means changing
 * both together.
 */
package com.velrodex.im.util;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCache implements Parcelable {

	public static final Parcelable.Creator<SearchCache> CREATOR = new Parcelable.Creator<SearchCache>() {
		public SearchCache createFromParcel(final Parcel in) {
			return readFromParcel(in);
		}

		public SearchCache[] newArray(final int size) {
			return newCacheArray(size);
		}

		// Reads the six strings first, then the int count, the extra string, and the type and
		// flags ints, matching the write order exactly.
		private SearchCache readFromParcel(final Parcel in) {
			SearchCache cache = new SearchCache();
			cache.keyword = in.readString();
			cache.title = in.readString();
			cache.subtitle = in.readString();
			cache.jid = in.readString();
			cache.avatarUrl = in.readString();
			cache.address = in.readString();
			cache.count = in.readInt();
			cache.extra = in.readString();
			cache.type = in.readInt();
			cache.flags = in.readInt();
			return cache;
		}

		private SearchCache[] newCacheArray(final int size) {
			return new SearchCache[size];
		}
	};

	String keyword;
	String title;
	String subtitle;
	String jid;
	String avatarUrl;
	String address;
	int count;
	String extra;
	int type = 0;
	int flags = 0;

	public SearchCache() {
		super();
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String groupAvatar) {
		this.avatarUrl = groupAvatar;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Type becomes 1 when the type code is B or T, or the address group is O or B, ignoring case;
	 * for example ("t", null) gives 1 and ("X", null) gives 0, since a null argument never equals
	 * the literal.
	 */
	public void setTypeFromCodes(String type, String addressGroup) {
		if ("B".equalsIgnoreCase(type) || "T".equalsIgnoreCase(type)
				|| "O".equalsIgnoreCase(addressGroup) || "B".equalsIgnoreCase(addressGroup)) {
			this.type = 1;
		} else {
			this.type = 0;
		}
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int describeContents() {
		return 0;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * The flags parameter shadows the field of the same name; the last write uses this.flags, so
	 * the parcel carries the stored field value, not the parcel flags.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.keyword);
		dest.writeString(this.title);
		dest.writeString(this.subtitle);
		dest.writeString(this.jid);
		dest.writeString(this.avatarUrl);
		dest.writeString(this.address);
		dest.writeInt(this.count);
		dest.writeString(this.extra);
		dest.writeInt(this.type);
		dest.writeInt(this.flags);
	}
}
