package com.velrodex.xmpp.extension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Group-chat invitation that also carries a password and a reason split into text, detail and a
 * numeric code.
 */
public class HcGroupChatInvitation extends GroupChatInvitation {

	private String roomJid;
	private String password;
	private String reason;
	private String reasonDetail;
	private int reasonCode;

	public HcGroupChatInvitation(String roomJid, String password, String reason, String reasonDetail, int reasonCode) {
		// The room JID goes to the superclass and is also kept here; getRoomAddress returns this
		// copy.
		super(roomJid);
		this.roomJid = roomJid;
		this.password = password;
		this.reason = reason;
		this.reasonDetail = reasonDetail;
		this.reasonCode = reasonCode;
	}

	@Override
	public String getRoomAddress() {
		return roomJid;
	}

	public String getReason() {
		return reason;
	}

	public String getReasonDetail() {
		return reasonDetail;
	}

	public String getPassword() {
		return password;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		if (this.roomJid != null) {
			buf.append(" jid=\"").append(StringUtils.escapeForXML(this.roomJid)).append("\"");
		}

		buf.append(" password=\"").append(StringUtils.escapeForXML(getPassword())).append("\"");
		// Reason, detail and code share one attribute joined by "^^". Provider splits on the same
		// separator and parses the third part as an int.
		buf.append(" reason=\"").append(StringUtils.escapeForXML(getReason())).append("^^").append(StringUtils.escapeForXML(getReasonDetail())).append("^^").append(getReasonCode()).append("\"");
		buf.append("/>");
		return buf.toString();
	}

	public static class Provider implements PacketExtensionProvider {

		public Provider() {
		}

		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
			String password = parser.getAttributeValue("", "password");
			// reason, detail and code are joined by "^^"; the first two are Base64 encoded
			String rawReason = parser.getAttributeValue("", "reason");
			String[] reasons = rawReason == null ? null : rawReason.split("\\^\\^");
			String reason = null;
			String reasonDetail = null;
			int resaonCode = 0;
			if (reasons != null) {
				reason = new String(Base64.decode(reasons[0]));
				// A missing detail stays null and a missing code stays 0. A non-numeric code
				// throws NumberFormatException.
				if (reasons.length > 1) {
					reasonDetail = new String(Base64.decode(reasons[1]));
				}

				if (reasons.length > 2) {
					resaonCode = Integer.parseInt(reasons[2]);
				}

			}
			String roomAddress = parser.getAttributeValue("", "jid");

			// The parser moves one event on, which reaches the element's end tag when it has no
			// content.
			parser.next();
			// Return the invitation this parser has parsed
			return new HcGroupChatInvitation(roomAddress, password, reason, reasonDetail, resaonCode);
		}

	}
}
