/*
 * Carries an XMPP connection status and login name across Parcel boundaries; CREATOR rebuilds
 * instances through the Parcel constructor, which reaches readFromParcel via the base class.
 */
package com.velrodex.im.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedXMPPConMsgArgs extends SpeedEventArgs {
	private static final String TAG = SpeedXMPPConMsgArgs.class
			.getCanonicalName();

	public static final String ACTION_XMPP_CONNECT = TAG
			+ ".ACTION_XMPPCONNECT_EVENT";

	public static final String EXTRA_MESSAGE = TAG + ".EXTRA_MSG";

	public static final Parcelable.Creator<SpeedXMPPConMsgArgs> CREATOR = new Parcelable.Creator<SpeedXMPPConMsgArgs>() {
		@Override
		public SpeedXMPPConMsgArgs createFromParcel(Parcel source) {

			return createArgs(source);
		}

		@Override
		public SpeedXMPPConMsgArgs[] newArray(int size) {

			return createArray(size);
		}

		public SpeedXMPPConMsgArgs createArgs(Parcel source) {
			return new SpeedXMPPConMsgArgs(source);
		}

		public SpeedXMPPConMsgArgs[] createArray(int size) {
			return new SpeedXMPPConMsgArgs[size];
		}
	};

	private String loginName;
	private XmppConnectStatus status;

	public SpeedXMPPConMsgArgs(XmppConnectStatus stat) {
		status = stat;
	}

	public XmppConnectStatus getStatus() {
		return status;
	}

	public SpeedXMPPConMsgArgs(Parcel in) {
		super(in);
	}

	@Override
	protected void readFromParcel(Parcel in) {
		loginName = in.readString();
		// Reads the second string written by writeToParcel; the name must match a constant
		// exactly, or valueOf throws IllegalArgumentException.
		status = XmppConnectStatus.valueOf(XmppConnectStatus.class,in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// loginName is written first and status second, and readFromParcel must read them in that
		// same order.
		dest.writeString(loginName);
		// toString gives the constant name, which valueOf turns back into the constant; a null
		// status throws here.
		dest.writeString(status.toString());

	}

}
