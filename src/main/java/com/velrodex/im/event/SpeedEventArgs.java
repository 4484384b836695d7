/*
 * Base for parcelable event payloads whose Parcel constructor hands reading to the subclass hook
 * readFromParcel.
 */
package com.velrodex.im.event;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SpeedEventArgs implements Parcelable {

	public static final String EXTRA_ARGS_KEY = "EXTRA_"
			+ SpeedEventArgs.class.getCanonicalName();

	@Override
	public int describeContents() {

		return 0;
	}

	public SpeedEventArgs() {

	}

	public SpeedEventArgs(Parcel in) {
		// Runs before subclass field initializers execute.
		readFromParcel(in);
	}

	protected abstract void readFromParcel(Parcel in);
}
