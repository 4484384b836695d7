package com.velrodex.xmpp.extension.sms;

import java.io.IOException;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Push extension <s> holding one Item and an optional hash. It is also Parcelable so it can be
 * passed in a Parcel.
 */
public class HcSmsPush implements Parcelable, PacketExtension {

	private String hash;
	private Item item;

	public HcSmsPush() {

	}

	public Item createItem() {
		return new Item();
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	@Override
	public String getElementName() {
		return "s";
	}

	@Override
	public String getNamespace() {
		return "velrodex:iq:push";
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		if (!TextUtils.isEmpty(hash)) {
			buf.append(" hash=\"").append(StringUtils.escapeForXML(hash));
		}
		buf.append("\">");
		// item must be set before toXML; a null item throws NullPointerException here.
		buf.append("<item to=\"").append(StringUtils.escapeForXML(item.to)).append("\"");
		buf.append(" mode=\"").append(item.mode.name()).append("\"");
		if (!TextUtils.isEmpty(item.sendTime))
			buf.append(" sendtime=\"").append(StringUtils.escapeForXML(item.sendTime)).append("\"");
		buf.append(" id=\"").append(StringUtils.escapeForXML(item.id)).append("\"");
		buf.append(">");
		if (item.body != null) {
			buf.append("<body>").append(StringUtils.escapeForXML(item.body)).append("</body>");
		}
		buf.append("</item>");
		buf.append("</").append(getElementName()).append(">");
		return buf.toString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order is hash, then item. The HcSmsPush(Parcel) constructor reads them in the same
		// order.
		out.writeString(hash);
		out.writeParcelable(item, 0);

	}

	public static final Parcelable.Creator<HcSmsPush> CREATOR = new HcSmsPushCreator();

	public HcSmsPush(Parcel in) {
		hash = in.readString();
		item = in.readParcelable(Item.class.getClassLoader());
	}

	public enum Mode {
		/**
		 * Mode names are sent in XML and stored in parcels via name(), so renaming a constant
		 * breaks both.
		 */
		sms, mms, none,call
	}

	public static class Provider implements PacketExtensionProvider {

		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
			HcSmsPush push = new HcSmsPush();
			boolean done = false;
			// hash is read before next() because attributes belong to the current start tag.
			push.setHash(parser.getAttributeValue("", "hash"));
			Item item = null;
			// Reads until </s>. Item attributes are taken at <item>, and the body comes from
			// nextText. The item is attached only at </item>, so with several items the last one
			// wins. A <body> before any <item> throws NullPointerException.
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					item = push.createItem();
					item.setId(parser.getAttributeValue("", "id"));
					item.setTo(parser.getAttributeValue("", "to"));
					item.setMode(parser.getAttributeValue("", "mode"));
					item.setSendTime(parser.getAttributeValue("", "sendtime"));
				} else if (eventType == XmlPullParser.START_TAG && "body".equals(parser.getName())) {
					item.setBody(parser.nextText());
				} else if (eventType == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
					push.setItem(item);
				} else if (eventType == XmlPullParser.END_TAG && "s".equals(parser.getName())) {
					done = true;
				}
			}
			return push;
		}

	}
}
