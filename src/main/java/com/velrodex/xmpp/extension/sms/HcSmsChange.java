package com.velrodex.xmpp.extension.sms;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Push extension <c> that reports a change, named by mode, for the message with this id and
 * recipient.
 */
public class HcSmsChange implements PacketExtension {


	private String to = "";
	/**
	 * Starts as error, so a missing or unknown mode attribute is written back as "error".
	 */
	private Change mode = Change.error;
	private String id = "";
	private boolean hcdFlag = false;
	private String date;

	public HcSmsChange() {

	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * valueOf is case-sensitive. A null or unmatched name throws, and the exception is swallowed.
	 */
	public void setMode(String mode) {
		try {
			this.mode = Change.valueOf(mode);
		} catch (Exception e) {
			// unknown mode keeps the previous value
		}
	}

	public void setHcdFlag(boolean hcdFlag) {
		this.hcdFlag = hcdFlag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String getElementName() {
		return "c";
	}

	@Override
	public String getNamespace() {
		return "velrodex:iq:push";
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		buf.append(" to=\"").append(StringUtils.escapeForXML(to)).append("\"");
		buf.append(" mode=\"").append(mode.name()).append("\"");
		// hcd is written only in ready mode. Provider reads it in any mode, and any value other
		// than "true" (any case) leaves it false.
		if (mode == Change.ready) {
			buf.append(" hcd=\"").append(hcdFlag).append("\"");
		}
		buf.append(" id=\"").append(StringUtils.escapeForXML(id)).append("\"");
		if (StringUtils.isNotEmpty(date)) {
			buf.append(" date=\"").append(StringUtils.escapeForXML(date)).append("\"");
		}
		buf.append("/>");
		return buf.toString();

	}

	/**
	 * Names go on the wire through name() and valueOf, so renaming a constant changes the
	 * protocol.
	 */
	public enum Change {
		add, delete, sc, sf, read, delivered, error,ready,sending,
	}

	public static class Provider implements PacketExtensionProvider {

		@Override
		public PacketExtension parseExtension(XmlPullParser parser) {
			HcSmsChange change = new HcSmsChange();
			change.setTo(parser.getAttributeValue("", "to"));
			change.setMode(parser.getAttributeValue("", "mode"));
			change.setId(parser.getAttributeValue("", "id"));
			String date = parser.getAttributeValue("", "date");
			if (StringUtils.isNotEmpty(date))
				change.setDate(date);
			String flag = parser.getAttributeValue("", "hcd");
			if ("true".equalsIgnoreCase(flag)) {
				change.setHcdFlag(true);
			}
			return change;
		}

	}

}
