package com.velrodex.xmpp.extension.sms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind HcSmsPush.CREATOR. Both interface methods delegate to the typed helpers below.
 */
final class HcSmsPushCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newHcSmsPushArray(size);
	}

	public HcSmsPush[] newHcSmsPushArray(int size) {
		return new HcSmsPush[size];
	}

	public HcSmsPush fromParcel(Parcel in) {
		return new HcSmsPush(in);
	}

}
