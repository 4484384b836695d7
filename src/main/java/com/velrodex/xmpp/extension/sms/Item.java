package com.velrodex.xmpp.extension.sms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message entry of an HcSmsPush: recipient, body, mode, send time and id.
 */
public class Item implements Parcelable {
	String to;
	String body;
	/**
	 * Defaults to none. setMode keeps the current value when given a bad name.
	 */
	HcSmsPush.Mode mode = HcSmsPush.Mode.none;
	String sendTime;
	String id="";

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public HcSmsPush.Mode getMode() {
		return mode;
	}

	public void setMode(String mode) {
		try {
			this.mode = HcSmsPush.Mode.valueOf(mode);
		} catch (Exception e) {
			// unknown mode keeps the previous value
		}
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(to);
		out.writeString(body);
		out.writeString(mode.name());
		out.writeString(sendTime);
		out.writeString(id);
	}

	public static final Parcelable.Creator<Item> CREATOR = new ItemCreator();

	public Item(Parcel in) {
		to = in.readString();
		body = in.readString();
		// valueOf throws on a null or unknown name. It round-trips because writeToParcel stores
		// mode.name().
		mode = HcSmsPush.Mode.valueOf(in.readString());
		sendTime = in.readString();
		id = in.readString();
	}

	public Item() {

	}

}
