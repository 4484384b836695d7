package com.velrodex.xmpp.extension.sms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind Item.CREATOR. Both interface methods delegate to Item(Parcel) or a typed array.
 */
final class ItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}

	public Item[] newItemArray(int size) {
		return new Item[size];
	}

	public Item fromParcel(Parcel in) {
		return new Item(in);
	}

}
