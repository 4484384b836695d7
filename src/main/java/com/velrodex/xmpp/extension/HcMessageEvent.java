package com.velrodex.xmpp.extension;

import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.xevent.packet.MessageEvent;
import org.xmlpull.v1.XmlPullParser;

/**
 * Message event (jabber:x:event) that also knows "offdelivered", the server's notice that a
 * message stored while its receiver was offline has been handed over.
 */
public class HcMessageEvent extends MessageEvent {

	public static final String OFFDELIVERED = "offdelivered";

	private boolean offDelivered = false;

	public HcMessageEvent() {
		super();
	}

	/**
	 * Marks the delivered event; with a packet id this is the receipt for that message.
	 */
	public void setDeliveredRequest(boolean delivered) {
		setDelivered(delivered);
	}

	public void setOffDelivered(boolean offDelivered) {
		this.offDelivered = offDelivered;
	}

	@Override
	public List<String> getEventTypes() {
		List<String> types = super.getEventTypes();
		if (offDelivered) {
			types.add(OFFDELIVERED);
		}
		return types;
	}

	@Override
	public String toXML() {
		String xml = super.toXML();
		if (offDelivered) {
			int end = xml.lastIndexOf("</x>");
			xml = xml.substring(0, end) + "<" + OFFDELIVERED + "/>" + xml.substring(end);
		}
		return xml;
	}

	public static class Provider implements PacketExtensionProvider {

		public Provider() {
		}

		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			HcMessageEvent event = new HcMessageEvent();
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("id".equals(name)) {
						event.setPacketID(parser.nextText());
					} else if (MessageEvent.COMPOSING.equals(name)) {
						event.setComposing(true);
					} else if (MessageEvent.DELIVERED.equals(name)) {
						event.setDelivered(true);
					} else if (MessageEvent.DISPLAYED.equals(name)) {
						event.setDisplayed(true);
					} else if (MessageEvent.OFFLINE.equals(name)) {
						event.setOffline(true);
					} else if (OFFDELIVERED.equals(name)) {
						event.setOffDelivered(true);
					}
				} else if (eventType == XmlPullParser.END_TAG && "x".equals(parser.getName())) {
					done = true;
				}
			}
			return event;
		}
	}
}
